/*
 * A bottom-docked panel whose tabs are decal groups and whose pages are four-column grids of
 * decals. It depends on newInstance to supply the presenter and listener. Groups load when the
 * view is created, each page's decals load when the pager builds that page, and a tapped decal's
 * file is fetched before the listener hears of it. Presenter answers are posted through a
 * main-looper handler before any view is touched.
 */
package com.jd.lib.lorretia.editer.photo.paste.decals

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.R
import base.build.host.AppContext
import com.jd.lib.lorretia.arch.edit.EditParam
import com.jd.lib.lorretia.pub.data.ReBean
import com.jd.lib.lorretia.pub.data.ReGroup
import com.jd.lib.lorretia.pub.widget.ViewPagerTab

/**
 * The decal panel: a page of decals for each group; a tapped decal is fetched and handed to the
 * listener, which also hears when the panel goes away.
 */
class DecalsDialogFragment : DialogFragment() {
    private lateinit var presenter: DecalsPresenter
    private var listener: DecalsContract.DecalsSelectListener? = null
    private val main = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window exists by this point, so it can be docked at the bottom with content height
        // and the panel's animation style.
        dialog?.window?.let {
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.windowAnimations = R.style.pic_template_bottom_anim
            it.attributes = params
        }
        return inflater.inflate(R.layout.decals_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // presenter is set only as a plain field by newInstance, so a fragment that the framework
        // recreates from saved state has none and closes itself at once.
        if (!::presenter.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        view.findViewById<View>(R.id.decals_close).setOnClickListener { dismissAllowingStateLoss() }
        val pager = view.findViewById<ViewPager>(R.id.decals_pager)
        val tab = view.findViewById<ViewPagerTab>(R.id.decals_tab)
        presenter.loadGroups(object : DecalsContract.GroupsCallback {
            override fun onGroups(groups: List<ReGroup>) {
                main.post {
                    // The answer can arrive after the panel is gone; isAdded keeps the adapter off
                    // a detached fragment.
                    if (!isAdded) return@post
                    pager.adapter = GroupPagerAdapter(groups)
                    tab.setViewPager(pager)
                }
            }

            override fun onFailed() {
                main.post { view.findViewById<View>(R.id.decals_failed).visibility = View.VISIBLE }
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, including the close button and the early close in
        // onViewCreated.
        listener?.onDecalsDismiss()
    }

    private inner class GroupPagerAdapter(private val groups: List<ReGroup>) : PagerAdapter() {
        override fun getCount(): Int = groups.size

        override fun getPageTitle(position: Int): CharSequence? = groups[position].title

        /**
         * Each page is the RecyclerView itself, and instantiateItem returns it as the page's key.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val list = RecyclerView(container.context)
            list.layoutManager = GridLayoutManager(container.context, 4)
            val adapter = DecalAdapter()
            list.adapter = adapter
            // This runs every time the pager rebuilds a page. A group the presenter has already
            // cached is answered at once without a network call, and the answer is still posted to
            // the main thread.
            presenter.loadDecals(groups[position], object : DecalsContract.DecalsCallback {
                override fun onDecals(list: List<ReBean>) {
                    main.post { adapter.setList(list) }
                }

                // On failure the page's grid simply stays empty.
                override fun onFailed() {}
            })
            // -1 is MATCH_PARENT for both the width and the height.
            container.addView(list, ViewGroup.LayoutParams(-1, -1))
            return list
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    private inner class DecalAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<ReBean> = emptyList()

        fun setList(list: List<ReBean>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.decals_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bean = items[position]
            holder.itemView.findViewById<TextView>(R.id.decals_name).text = bean.name
            // With no app config available, the thumbnail is not loaded and only the name shows.
            AppContext.getAppConfig()?.loadImage(bean.imageUrl, holder.itemView.findViewById<ImageView>(R.id.decals_image), 0)
            holder.itemView.setOnClickListener {
                // The listener is called only after the file has been downloaded to bean.path. The
                // call comes straight from the download callback, not through main, and a failed
                // download calls nothing.
                presenter.fetch(bean) { listener?.onDecalSelected(it) }
            }
        }
    }

    companion object {
        fun newInstance(
            editParam: EditParam,
            presenter: DecalsPresenter,
            listener: DecalsContract.DecalsSelectListener
        ): DecalsDialogFragment = DecalsDialogFragment().also {
            // The presenter and listener are plain fields, not arguments, so they are lost if the
            // framework recreates the fragment; onViewCreated checks for this.
            presenter.setEditParam(editParam)
            it.presenter = presenter
            it.listener = listener
        }
    }
}
