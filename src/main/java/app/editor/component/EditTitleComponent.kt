/*
 * Builds the editor's title bar view, which holds a back button and a music title strip that is
 * shown or hidden at runtime. createView inflates the bar, binds the included music layout through
 * its root container, keeps the views in fields and hides the strip. updateMusicTitle then shows
 * or hides the strip. When showing it, updateMusicTitle starts the title animation and wires
 * throttled clicks into two open hooks that subclasses fill in. The view fields are lateinit, so
 * createView must run before updateMusicTitle or any read of those fields.
 */
package app.editor.component

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.build.ResourceIds
import app.media.binding.EditTitleBinding
import app.media.binding.MusicTitleBinding
import app.media.params.ThrottledClickListener
import app.media.session.MediaSessionFragment
import app.music.picker.MusicPickerDialog
import app.registry.component.BaseComponent

/**
 * 编辑器标题组件。
 *
 * 功能：
 * - 返回按钮
 * - 音乐标题选择器显示/隐藏
 *
 * 子类通过 [onMusicTitleClicked] / [onMusicDialogClosed] 定制音乐选择器交互。
 */
abstract class EditTitleComponent(protected val fragment: MediaSessionFragment) : BaseComponent() {

    companion object {
        const val COMPONENT_NAME = "EDIT_TITLE_COMPONENT"
    }

    override fun getName(): String = "EditTitleComponent"

    // UI 组件
    lateinit var backBtn: ImageView

    // 音乐相关
    var musicDialogFragment: MusicPickerDialog? = null
    var adjustMusicVolume = false
    var musicDialogV2Shown = false // 音乐弹窗V2是否已经显示

    // 音乐标题选择器视图
    private lateinit var musicTitleLayoutSum: LinearLayout
    /**
     * These views are public so subclasses and callers can reach them, while the sum layout,
     * animation image and close icon stay private and change only through updateMusicTitle.
     */
    lateinit var musicTitleLayout: RelativeLayout
    lateinit var musicTitleSelectLayout: RelativeLayout
    lateinit var musicTitleText: TextView
    private lateinit var musicTitleSelectGif: ImageView
    private lateinit var musicTitleSelectClose: ImageView

    override fun createView(): View {
        val binding = EditTitleBinding.inflate(fragment.layoutInflater)
        val containerView = binding.root

        backBtn = binding.btnBack
        musicTitleLayoutSum = binding.musicTitleLayoutSum

        // 音乐标题 include — 从容器 ViewGroup 中绑定
        val musicContainer = containerView.findViewById<ViewGroup>(ResourceIds.IdRes.musicLayoutRoot)!!
        val musicBinding = MusicTitleBinding.bind(musicContainer)
        musicTitleLayout = musicBinding.musicTitleLayout
        musicTitleSelectLayout = musicBinding.musicTitleSelectLayout
        musicTitleText = musicBinding.musicTitleSelectText
        musicTitleSelectGif = musicBinding.musicTitleSelectGif
        musicTitleSelectClose = musicBinding.musicTitleSelectClose

        // The strip starts hidden, and a later updateMusicTitle(true) reveals it.
        updateMusicTitle(false)

        return containerView
    }

    /**
     * 更新音乐标题区域
     * @param selectState true=显示音乐标题区域，false=隐藏音乐标题区域
     */
    fun updateMusicTitle(selectState: Boolean) {
        if (selectState) {
            musicTitleLayoutSum.visibility = View.VISIBLE
            musicTitleLayout.visibility = View.VISIBLE
            musicTitleSelectLayout.visibility = View.GONE
            // Any failure while loading or starting the animation is swallowed, so the strip still
            // shows and the listeners below still get attached.
            try {
                musicTitleSelectGif.setImageResource(ResourceIds.DrawableIds.musicTitleSelectAnim)
                val musicDrawable = musicTitleSelectGif.drawable
                if (musicDrawable is AnimationDrawable) {
                    musicDrawable.start()
                }
                musicTitleText.isSelected = true
            } catch (e: Throwable) {
            }

            // 点击音乐标题 → 打开音乐选择弹窗
            musicTitleLayout.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    onMusicTitleClicked()
                }
            })

            // 点击音乐选择区域 → 打开音乐选择弹窗
            musicTitleSelectLayout.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    onMusicTitleClicked()
                }
            })

            musicTitleSelectClose.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    // The dialog's selection is cleared only while the dialog is visible, and
                    // errors are only printed, so onMusicDialogClosed runs afterwards in every
                    // case.
                    try {
                        if (musicDialogFragment?.isVisible == true) {
                            musicDialogFragment?.clearSelection()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                    onMusicDialogClosed()
                }
            })
        } else {
            // Only the outer sum layout is hidden, so the inner layouts keep their visibility and
            // listeners from the last call with true.
            musicTitleLayoutSum.visibility = View.GONE
        }
    }

    // 音乐标题点击处理（子类重写，默认空实现）
    open fun onMusicTitleClicked() {}
    // 点击关闭按钮后的处理（子类重写，默认空实现）
    open fun onMusicDialogClosed() {}
}
