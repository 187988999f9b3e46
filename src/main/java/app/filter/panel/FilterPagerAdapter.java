/*
 * Builds one horizontal RecyclerView page per filter group for a ViewPager, backed by one
 * FilterItemAdapter per group id kept in pageMap. When a page is instantiated with no cached
 * items, it asks the helper to load them; the result is posted to the UI thread and pushed into
 * that group's adapter. A bean passed at construction becomes the initial selection once its
 * group's page is first built. Dispatching a bean selects it in its group's page and clears
 * selection in every other page.
 */
package app.filter.panel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import camera.ratio.prop.PropListCallback;

import com.jd.lib.lorretia.editer.video.view.LinearLayoutManagerWrap;
import com.jd.lib.lorretia.pub.data.ReBean;
import com.jd.lib.lorretia.pub.data.ReGroup;
import com.jd.lib.lorretia.pub.widget.ViewPagerTab;

import java.util.HashMap;
import java.util.List;

public class FilterPagerAdapter extends PagerAdapter implements ViewPagerTab.LineTextProvider {
    private FilterHelper helper;
    private final List<ReGroup> groups;
    private Context context;
    /**
     * Adapters keyed by group id; destroyItem never removes them, so an adapter and its selection
     * outlive its page view.
     */
    private HashMap<String, FilterItemAdapter> pageMap = new HashMap<>();
    private FilterItemAdapter.ItemListener listener;
    /**
     * Initial selection waiting for its group's page; set to null once applied so it is used only
     * once.
     */
    private ReBean pendingBean;

    public FilterPagerAdapter(Context context, ReBean bean, FilterHelper helper, List<ReGroup> groups, FilterItemAdapter.ItemListener listener) {
        this.pendingBean = bean;
        this.helper = helper;
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object returned by instantiateItem is the RecyclerView itself.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal failures are only logged.
        try {
            ((ViewPager) container).removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return groups.get(position).name;
    }

    /**
     * A null bean or bean without a group does nothing; if its group's page was not built yet,
     * nothing is selected but other pages are still cleared.
     */
    public void dispatchBean(final ReBean bean) {

        runOnUi(new Runnable() {
            public void run() {
                if (bean != null) {
                    ReGroup reGroup = bean.group;
                    if (reGroup != null) {

                        String groupId = reGroup.id;
                        if (pageMap != null) {
                            FilterItemAdapter adapter = pageMap.get(groupId);

                            if (adapter != null) {
                                adapter.select(bean);
                            }

                            pauseOtherPages(groupId);
                        }

                    }
                }
            }
        });
    }

    public void pauseOtherPages(String groupId) {
        if (pageMap != null) {
            // Every page whose key differs from groupId loses its selection, so only the given
            // group's page can keep a selected item.
            for (String k : pageMap.keySet()) {
                if (!k.equals(groupId)) {
                    if (pageMap.get(k) != null) {
                        pageMap.get(k).clearSelection();
                    }
                }
            }
        }
    }

    public void runOnUi(Runnable o) {
        // The context must be an Activity or this cast throws ClassCastException; tasks for a
        // finishing activity are dropped.
        Activity activity = (Activity) context;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(o);
        }
    }

    public Object instantiateItem(ViewGroup container, int position) {

        RecyclerView recyclerView = new RecyclerView(container.getContext());

        final ReGroup reGroup = groups.get(position);
        String groupId = reGroup.id;
        // Items already cached by the helper seed a new adapter; otherwise it starts without data
        // and is filled by loadProps.
        List<ReBean> filterList = helper.propsByGroup.get(groupId);

        // Reusing the stored adapter keeps its selection when the ViewPager recreates a page.
        FilterItemAdapter adapter = pageMap.get(groupId);
        if (adapter == null) {
            adapter = createPage(context, reGroup, filterList);
            pageMap.put(groupId, adapter);
        }
        // Requested again on each instantiation while the cache stays empty, for example after a
        // failed load.
        if (filterList == null || filterList.size() <= 0) {
            loadProps(groupId, adapter);
        }
        // Matched by group id; a pending bean without a group never matches and stays pending.
        if (pendingBean != null && groupId.equals(pendingBean.group == null ? null : pendingBean.group.id)) {
            adapter.setInitialSelection(pendingBean);
            pendingBean = null;
        }
        LinearLayoutManagerWrap manager = new LinearLayoutManagerWrap(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        ((ViewPager) container).addView(recyclerView, new ViewGroup.LayoutParams(-1, -1));
        return recyclerView;
    }

    public FilterItemAdapter createPage(Context context, @NonNull ReGroup reGroup, List<ReBean> filterList) {
        return new FilterItemAdapter(context, reGroup, filterList, listener);
    }

    private void loadProps(final String groupId, final FilterItemAdapter adapter) {
        if (helper != null) {
            helper.loadPropList(groupId, new PropLoadCallback(this, adapter, groupId));
        }
    }

    /**
     * Carries the target adapter and group id of one item request so the loaded list reaches the
     * right page.
     */
    public class PropLoadCallback implements PropListCallback {
        public final FilterPagerAdapter pager;
        public final FilterItemAdapter adapter;
        public final String groupId;

        PropLoadCallback(FilterPagerAdapter pager, FilterItemAdapter adapter, String groupId) {
            this.pager = pager;
            this.adapter = adapter;
            this.groupId = groupId;
        }

        /**
         * Failure goes to the panel through the helper's FilterCallback rather than to the page
         * adapter.
         */
        @Override
        public void onLoadFailed(String error) {
            if (helper != null) {
                //error in groupId
                helper.notifyParamChanged(this.groupId, error);
            }
        }

        @Override
        public void onPropsLoaded(String groupId, List<ReBean> props) {
            // The helper may call back off the UI thread, so delivery to the adapter is posted
            // through runOnUi and skipped when the activity is finishing.
            pager.runOnUi(new PropDeliverTask(this, props));
        }

        public class PropDeliverTask implements Runnable {
            public final List<ReBean> props;
            public final PropLoadCallback loadCallback;

            PropDeliverTask(PropLoadCallback loadCallback, List<ReBean> props) {
                this.loadCallback = loadCallback;
                this.props = props;
            }

            @Override
            public void run() {
                PropLoadCallback cb = this.loadCallback;
                if (cb.adapter != null) {
                    // setData gets the same list the helper cached in propsByGroup for this group.
                    cb.adapter.setData(pager.context, this.props);
                }
            }
        }
    }
}
