/*
 * Process-wide single instance holding the capture page's prop data. initData picks the category,
 * loadData fills groups from the tag list, and loadProps fetches each group's props and caches
 * them by group id. ContentApi answers are posted to the main thread before groups or flags change
 * or a caller is told. propEnable turns on only when a tag list with at least one group loads
 * while the AR engine is usable, and a change of category turns it off. The beauty and filter
 * flags start on, and nothing here changes them.
 */
package com.jd.lib.lorretia.maker.prop;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jd.lib.lorretia.pub.data.ReBean;
import com.jd.lib.lorretia.pub.data.ReGroup;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.media.api.ApiCallback;
import app.media.api.ContentApi;
import app.media.parse.ResponseParser;

/**
 * The capture page's props: the prop groups of a category (tags) and each group's props, loaded
 * from ContentApi, and which side-bar panels are on. Props need the AR engine.
 */
public class PropPresenter {
    private static final PropPresenter INSTANCE = new PropPresenter();

    public interface PropsListener {
        void onPropsLoaded(ReGroup group, List<ReBean> props);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Changed by initData and loadData; the prop panel iterates it directly.
     */
    public final List<ReGroup> groups = new ArrayList<>();
    /**
     * Keyed by group id; written from the ContentApi callback's thread and read by whoever calls
     * loadProps.
     */
    private final ConcurrentHashMap<String, List<ReBean>> propsByGroup = new ConcurrentHashMap<>();
    public boolean beautyEnable = true;
    public boolean filterEnable = true;
    public boolean propEnable;
    private String cate3Id = "";
    private boolean arvrUsable;

    public static PropPresenter getInstance() {
        return INSTANCE;
    }

    /**
     * A new category drops the groups and props of the last one.
     */
    public void initData(String cate3Id, boolean canUseArvr, ReBean defaultProp) {
        // TextUtils.equals treats two nulls as equal. A repeat call with the same category keeps
        // the cached groups and props but still updates the AR flag, and propEnable is not
        // recomputed until the next loadData.
        if (!TextUtils.equals(this.cate3Id, cate3Id)) {
            groups.clear();
            propsByGroup.clear();
            propEnable = false;
        }
        this.cate3Id = cate3Id;
        this.arvrUsable = canUseArvr;
    }

    /**
     * Loads the category's prop groups; props are on when there is at least one group and the AR
     * engine can be used. done runs on the main thread, also after a failure.
     */
    public void loadData(String cate3Id, String channel, final Runnable done) {
        // Queries the cate3Id passed in, not the one stored by initData.
        ContentApi.getInstance().getTagList(ContentApi.TYPE_ONE, cate3Id, new ApiCallback() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    ArrayList<ReGroup> loaded = ResponseParser.parseReGroupTags(new JSONObject(jsonString));
                    // Parsing runs on the callback's thread, and only the swap of groups, the flag
                    // update and done run on the main thread, so main-thread readers never see a
                    // half-filled list.
                    mainHandler.post(() -> {
                        groups.clear();
                        groups.addAll(loaded);
                        propEnable = arvrUsable && !groups.isEmpty();
                        done.run();
                    });
                } catch (JSONException e) {
                    // A parse failure takes the error path, so done still runs and the earlier
                    // groups stay.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                mainHandler.post(done);
            }
        });
    }

    /**
     * A group's props, from the cache or ContentApi; the listener runs on the main thread, with an
     * empty list after a failure.
     */
    public void loadProps(final ReGroup group, final PropsListener listener) {
        // group.id must not be null, because ConcurrentHashMap throws on a null key.
        List<ReBean> cached = propsByGroup.get(group.id);
        if (cached != null) {
            // On a cache hit the listener runs at once on the caller's thread, before loadProps
            // returns; on a miss it runs later through the main thread.
            listener.onPropsLoaded(group, cached);
            return;
        }
        ContentApi.getInstance().getContentByTagId(group.id, new ApiCallback() {
            @Override
            public void onSuccess(String jsonString) {
                List<ReBean> props = new ArrayList<>();
                try {
                    props = ResponseParser.parsePropBeans(new JSONObject(jsonString));
                    for (ReBean bean : props) {
                        // Each parsed prop is tagged with the group it was loaded for.
                        bean.group = group;
                    }
                    // An empty answer is not kept, so the group is asked again next time.
                    if (!props.isEmpty()) {
                        propsByGroup.put(group.id, props);
                    }
                } catch (JSONException e) {
                    // A parse error leaves props as the empty list, and that empty list is still
                    // delivered.
                    e.printStackTrace();
                }
                final List<ReBean> result = props;
                mainHandler.post(() -> listener.onPropsLoaded(group, result));
            }

            @Override
            public void onError(String error) {
                mainHandler.post(() -> listener.onPropsLoaded(group, new ArrayList<>()));
            }
        });
    }
}
