/*
 * Shows the channel's templates as a horizontal row of text items and loads a tapped template into
 * the preview. createView requests the list and adds one item per entry. A tap requests that
 * template's detail, parks it in pending and starts the resource download. The shared
 * downloadCallback then either applies pending to the view model and preview, or clears it and
 * shows a failure toast. pending and currentSelectedTpId together decide which taps are ignored.
 */
package com.jd.lib.lorretia.arch.easyclip.component

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import app.build.ResourceIds
import app.image.util.DensityUtils
import app.media.api.ApiCallback
import app.media.api.ContentApi
import app.media.picker.util.ToastUtils
import app.media.session.JdmmSessionFragment
import app.registry.component.BaseComponent
import app.video.kit.maker.template.model.TemplateDetail
import download.template.DownloadCallback
import download.template.TemplateDownloader
import download.template.TemplateUtils
import lorretia.arch.easyclip.EasyClipViewModel
import org.json.JSONObject

/**
 * The template list from the content API. Choosing one fetches its detail, downloads its files and
 * shows it on the preview.
 */
class EasyClipBottomComponent(private val viewModel: EasyClipViewModel, private val fragment: JdmmSessionFragment) :
    BaseComponent() {

    private lateinit var list: LinearLayout
    private val downloader = TemplateDownloader()
    // The downloader keeps its first callback, so that one callback applies whichever template waits.
    private var pending: TemplateDetail? = null

    private val downloadCallback = object : DownloadCallback {
        override fun onSuccess(result: Any?) {
            // All UI work is posted to the main thread. With no activity the fragment is detached,
            // and the result is dropped, including the loading state.
            fragment.activity?.runOnUiThread {
                // A null pending means the wait was already cleared, so a late success changes
                // nothing.
                val detail = pending ?: return@runOnUiThread
                pending = null
                viewModel.hideLoading()
                viewModel.currentTemplateDetail = detail
                // The id is recorded only on success, so a template that failed can be tapped
                // again.
                viewModel.currentSelectedTpId = detail.id
                viewModel.easyClipPreviewService.changeTemplateInfo(TemplateUtils.getEffects(detail), detail)
                viewModel.easyClipPreviewService.startGenerate(true)
            }
        }

        override fun onError(message: String?) {
            fragment.activity?.runOnUiThread {
                pending = null
                viewModel.hideLoading()
                // The message is not shown; every failure, whether of the list or a template,
                // gives the same toast.
                ToastUtils.show(fragment.context, fragment.getString(ResourceIds.StringRes.templateLoadFailed))
            }
        }
    }

    override fun createView(): View {
        val scroll = HorizontalScrollView(fragment.requireContext())
        scroll.id = ResourceIds.IdRes.easyClipBottom
        list = LinearLayout(fragment.requireContext())
        scroll.addView(list)
        ContentApi.getInstance().queryTemplateList(viewModel.channel, object : ApiCallback {
            override fun onSuccess(jsonString: String?) {
                // A null body becomes "{}", and a missing rv or list returns without adding items
                // or showing a toast.
                val templates = JSONObject(jsonString ?: "{}").optJSONObject("rv")?.optJSONArray("list") ?: return
                fragment.activity?.runOnUiThread {
                    for (i in 0 until templates.length()) {
                        val template = templates.getJSONObject(i)
                        addItem(template.optString("id"), template.optString("name"))
                    }
                }
            }

            override fun onError(error: String?) {
                // A failed list request reuses the template failure path: pending is cleared,
                // loading is hidden and the toast is shown.
                downloadCallback.onError(error)
            }
        })
        return scroll
    }

    private fun addItem(id: String, name: String) {
        val item = TextView(fragment.requireContext())
        item.text = name
        item.tag = id
        val padding = DensityUtils.dpToPx(fragment.context, 12f)
        item.setPadding(padding, padding, padding, padding)
        item.setOnClickListener { choose(id) }
        list.addView(item)
    }

    private fun choose(id: String) {
        // Ignores a tap on the applied template, or while a downloaded detail is still pending;
        // pending is set only after the detail has been parsed.
        if (id == viewModel.currentSelectedTpId || pending != null) return
        viewModel.showLoading(fragment)
        ContentApi.getInstance().queryTemplateDetail(id, object : ApiCallback {
            override fun onSuccess(jsonString: String?) {
                val rv = JSONObject(jsonString ?: "{}").optJSONObject("rv")
                val detail = rv?.let { TemplateDownloader.parseTemplate(it) }
                if (detail == null) {
                    // An unparseable detail takes the same failure path, clearing the loading
                    // shown for this tap.
                    downloadCallback.onError("bad template")
                    return
                }
                // Set before the download starts, so the callback finds the detail when it fires.
                pending = detail
                downloader.downloadResources(detail, downloadCallback)
            }

            override fun onError(error: String?) {
                downloadCallback.onError(error)
            }
        })
    }

    override fun onDestroy() {
        downloader.release()
    }
}
