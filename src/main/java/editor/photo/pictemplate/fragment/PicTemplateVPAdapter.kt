/*
 * Pager adapter that builds one horizontal RecyclerView page per group and keeps one
 * PicTemplateAdapter per group gid, so a page shown again reuses its adapter. A page fills from
 * the repo's list for its group, or loads the list asynchronously and sets it on the UI thread. A
 * pending last item is applied once, to the first page created for its group, and then cleared.
 * setSelect selects an item in its group's adapter and clears the selection in every other cached
 * adapter.
 */
package editor.photo.pictemplate.fragment

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.build.ResourceIds
import app.media.picker.util.ToastUtils
import com.jd.lib.lorretia.editer.video.view.LinearLayoutManagerWrap
import com.jd.lib.lorretia.pub.data.ReBean
import com.jd.lib.lorretia.pub.data.ReGroup
import com.jd.lib.lorretia.pub.widget.ViewPagerTab

class PicTemplateVPAdapter(
    mContext: Context?,
    mLastItem: ReBean?,
    repo: PicTemplateRepo,
    mGroupList: List<ReGroup>,
    mListener: PicTemplateAdapter.PicTemplateAdapterListener
) : PagerAdapter(), ViewPagerTab.LineTextProvider {

    private val mContext: Context?
    private var mLastItem: ReBean?
    private val repo: PicTemplateRepo
    private val mListener: PicTemplateAdapter.PicTemplateAdapterListener

    private val mGroupList: List<ReGroup>
    /**
     * Adapters are keyed by gid and outlive their pages, because destroyItem only removes the
     * view, so selection state survives paging away and back.
     */
    private val mAdapterHashMap = HashMap<String, PicTemplateAdapter>()
    override fun destroyItem(viewGroup: ViewGroup, position: Int, obj: Any) {
        (viewGroup as ViewPager).removeView((obj as View))
    }

    override fun getCount(): Int {
        return mGroupList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mGroupList[position].title
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val recyclerView = RecyclerView(viewGroup.context)
        val reGroup = mGroupList[position]
        val id = reGroup.gid
        val listByGid = repo.listByGid(id)
        // A new adapter starts with a copy of the repo's list, or an empty list when the repo
        // returns null.
        val picTemplateAdapter = mAdapterHashMap[id]
            ?: createAdapter(mContext, reGroup, listByGid ?: ArrayList()).also { mAdapterHashMap[id] = it }
        // Nothing cached for this group yet: load it and fill the adapter on the UI thread
        if (listByGid == null || listByGid.isEmpty()) {
            // An adapter whose list is still empty starts another load each time its page is
            // instantiated; results reach the adapter only when the context is an Activity.
            repo.loadData(id, object : ListLoadCallback {
                override fun onSuccess(itemList: List<ReBean>) {
                    val context = mContext
                    if (context is Activity) {
                        context.runOnUiThread {
                            picTemplateAdapter.setList(itemList)
                        }
                    }
                }

                override fun onFailed() {
                    val context = mContext
                    if (context is Activity) {
                        context.runOnUiThread {
                            ToastUtils.show(mContext, mContext?.getString(ResourceIds.string.load_failed))
                        }
                    }
                }
            })
        }
        // Apply the pending selection once the page of its group is created
        val lastBean = mLastItem
        // Clearing mLastItem makes the selection apply once; if its group's page is never created,
        // it stays pending.
        if (lastBean != null && lastBean.group !=null && id == lastBean.group?.gid) {
            picTemplateAdapter.selectLast(lastBean)
            mLastItem = null
        }
        val linearLayoutManagerWrap = LinearLayoutManagerWrap(mContext, 0, false)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.layoutManager = linearLayoutManagerWrap
        recyclerView.adapter = picTemplateAdapter
        (viewGroup as ViewPager).addView(recyclerView, ViewGroup.LayoutParams(-1, -1))
        return recyclerView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The RecyclerView returned by instantiateItem is both the page view and its key object.
        return view === obj
    }

    private fun createAdapter(context: Context?, reGroup: ReGroup, list: List<ReBean>): PicTemplateAdapter {
        val picTemplateAdapter = PicTemplateAdapter(context, reGroup, ArrayList(list), mListener)
        return picTemplateAdapter
    }

    /**
     * Only adapters already created are cleared; groups whose page was never instantiated have no
     * adapter yet.
     */
    fun clearSelectWithoutGid(gid: String) {
        for (key in mAdapterHashMap.keys) {
            if (key != gid) {
                mAdapterHashMap[key]?.clearSelect()
            }
        }
    }

    /**
     * Items without a group are ignored; if the group has no adapter yet, nothing is selected but
     * the other groups are still cleared.
     */
    fun setSelect(item: ReBean) {
        val group = item.group
        if (group != null) {
            val gid = group.gid
            mAdapterHashMap[gid]?.select(item)
            clearSelectWithoutGid(gid)
        }
    }

    init {
        this.mContext = mContext
        this.mLastItem = mLastItem
        this.repo = repo
        this.mListener = mListener
        this.mGroupList = mGroupList
    }
}
