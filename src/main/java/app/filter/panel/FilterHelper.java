/*
 * Fetches filter groups and each group's filter items from the content service, caches them in
 * shared thread-safe collections, and renders lookup-table filters onto bitmaps. loadGroups
 * records the app id and, while either config flag is still unset, also requests the flags; a
 * non-empty cached group list is reused instead of a new request. loadPropList later sends that
 * recorded app id, so loadGroups or setGroupId must run before it. Groups, flags and errors reach
 * the panel through the single FilterCallback set with setCallback, while item lists go to a
 * PropListCallback given with each call.
 */
package app.filter.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.filter.panel.lookup.LookupFilter;
import app.filter.panel.lookup.LookupRenderer;
import app.image.util.Logger2;
import app.media.api.ApiCallback;
import app.media.api.ContentApi;
import app.media.parse.ResponseParser;

import camera.ratio.prop.PropListCallback;

import com.jd.lib.lorretia.pub.data.ReBean;
import com.jd.lib.lorretia.pub.data.ReGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterHelper {

    /**
     * Raw config strings from the server, where null means not fetched yet and makes loadGroups
     * request them; after a response with data they are non-null even when a key is absent,
     * because optString yields an empty string.
     */
    private String applyAll = null;
    private String filterStrength = null;

    /**
     * Public so the pager adapter can read groups and cached item lists directly, while the
     * network callbacks write them.
     */
    public final List<ReGroup> groups = Collections.synchronizedList(new ArrayList<ReGroup>());
    public final ConcurrentHashMap<String, List<ReBean>> propsByGroup = new ConcurrentHashMap<>();
    private FilterCallback callback;
    /**
     * Holds the app id passed to loadGroups, not a group id; loadPropList sends it with every item
     * request.
     */
    private String groupId;

    // Filter apply all strength
    private void requestConfig(String appId) {
        ContentApi.getInstance().getIconSwitch(appId, new ApiCallback() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject json = new JSONObject(response);

                    // Only a response whose code is 0 is used; a missing code defaults to -1 and
                    // is dropped.
                    if (0 == json.optInt("code", -1)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            applyAll = data.optString("applyAll");
                            filterStrength = data.optString("filterStrength");
                        }

                        // The listener is told the flags even when data is absent, in which case
                        // they keep their previous values and unset ones read as false.
                        if (callback != null) {
                            callback.onApplyFlagsChanged(isApplyAll(), isStrengthEnabled());
                        }
                    }
                } catch (Throwable e) {
                    // A malformed response is only logged; flags not yet assigned stay null, so
                    // the next loadGroups asks again.
                    e.printStackTrace();
                }
            }

            // Errors are ignored; flags that were never set remain null, so a later loadGroups
            // repeats the request.
            @Override
            public void onError(String response) {

            }
        });
    }

    /**
     * Times the render and retries it once when the result is null or recycled; the second result
     * is returned whatever it is, and i is passed on as the filter strength.
     */
    public static Bitmap applyLookupFilter(Context c, Bitmap old, String path, float i) {
        long t = System.currentTimeMillis();

        Bitmap bitmap = renderLookupFilter(c, old, path, i);
        // retry once when the first render gave no usable bitmap
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = renderLookupFilter(c, old, path, i);
        }

        Logger2.logDebugTag("LookupFilterHelper", "filter cost：" + (System.currentTimeMillis() - t));

        return bitmap;
    }

    public static Bitmap renderLookupFilter(Context context, Bitmap inBitmap, String filterPath, float strength) {
        if (inBitmap != null && !inBitmap.isRecycled()) {
            // Empty paths and the literal string "null" mean no filter, so the input bitmap is
            // returned unchanged; a null or recycled input is also returned as is.
            if (TextUtils.isEmpty(filterPath) || "null".equals(filterPath)) {
                return inBitmap;
            } else {
                long t = System.currentTimeMillis();
                // A new renderer and filter are built on each call, so nothing is shared between
                // renders.
                LookupRenderer renderer = new LookupRenderer(context);
                renderer.setBitmap(inBitmap);

                LookupFilter filter = new LookupFilter(context, filterPath);
                filter.setStrength(strength);
                renderer.setFilter(filter);

                Bitmap bitmap = renderer.render();

                Logger2.logDebugTag("LookupFilterHelper", "filter cost：" + (System.currentTimeMillis() - t));

                return bitmap;
            }
        }
        return inBitmap;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Exact, case-sensitive match: "True" or an empty string count as false.
     */
    public boolean isApplyAll() {
        return "true".equals(applyAll);
    }

    public boolean isStrengthEnabled() {
        return "true".equals(filterStrength);
    }

    //请求一级风格数据
    public void loadGroups(final String appId) {
        // The config request runs alongside the group request and may finish after onGroupsLoaded,
        // so the panel then gets the real flags through onApplyFlagsChanged.
        if (applyAll == null || filterStrength == null) {
            requestConfig(appId);
        }
        groupId = appId;

        // A non-empty cache is delivered at once with the current flags, which still read false if
        // config has not arrived.
        if (null != groups && groups.size() > 0) {
            if (callback != null) {
                callback.onGroupsLoaded(groups, isApplyAll(), isStrengthEnabled());
            }
            return;
        }

        ContentApi.getInstance().getIconByAppId(appId, "2", new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                boolean parseSuccess = false;
                try {
                    // Cleared before parsing, so a failed parse leaves the list empty and the next
                    // loadGroups fetches again.
                    groups.clear();
                    JSONObject j = new JSONObject(response);
                    ArrayList<ReGroup> g = ResponseParser.parseReGroups(j);
                    if (g != null) {
                        groups.addAll(g);
                        parseSuccess = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block reports once: the groups on success, otherwise a parse
                    // error, also when a non-JSON exception escapes the try.
                    if (parseSuccess) {
                        if (callback != null) {
                            callback.onGroupsLoaded(groups, isApplyAll(), isStrengthEnabled());
                        }
                    } else {
                        if (callback != null) {
                            callback.showError("loadGroupData onCompleted error: Parse data error!!");
                        }
                    }
                }
            }

            @Override
            public void onError(String response) {
                if (callback != null) {
                    callback.showError(response);
                }
            }
        });
    }

    /**
     * A cached list is served only when it has more than one item; an empty or single-item list
     * causes a new request made with the app id recorded by loadGroups plus this theme group id.
     */
    public void loadPropList(final String groupId, final PropListCallback callback) {

        ConcurrentHashMap<String, List<ReBean>> p = this.propsByGroup;
        List<ReBean> r = p != null ? p.get(groupId) : null;
        if (r != null && r.size() > 1) {
            if (callback != null) {
                callback.onPropsLoaded(groupId, r);
            }
            return;
        }

        ContentApi.getInstance().getIconByAppIdAndTheme(this.groupId, "2", groupId, new ApiCallback() {
            @Override
            public void onSuccess(String response) {

                boolean parseSuccess = false;
                List<ReBean> result = new ArrayList<>();
                try {
                    JSONObject j = new JSONObject(response);
                    result = ResponseParser.parseReBeans(j, ReBean.Type.FILTER);
                    // ConcurrentHashMap rejects null values, so a null parse result throws here
                    // and the finally block reports a load failure.
                    propsByGroup.put(groupId, result);
                    parseSuccess = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (parseSuccess) {
                        if (callback != null) {
                            callback.onPropsLoaded(groupId, result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadFailed("loadPropListByGroupId onCompleted error: Parse data error!!");
                        }
                    }
                }
            }

            @Override
            public void onError(String response) {
                if (callback != null) {
                    callback.onLoadFailed(response);
                }
            }
        });
    }

    /**
     * Forwards a per-group item load error to the panel; the pager adapter calls it when a list
     * fails to load.
     */
    public void notifyParamChanged(String groupId, String error) {
        if (callback != null) {
            callback.onParamChanged(groupId, error);
        }
    }

    /**
     * Only one listener is held: a new one replaces the old, and null silences all reports.
     */
    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }
}
