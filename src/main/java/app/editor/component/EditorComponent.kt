/*
 * Builds a centred horizontal row of editor buttons from the list a subclass supplies.
 * buildEditorContainer creates one item per EditorInfo through createEditorView and wires each
 * click to that entry's action. It then resizes every item so the row fits the screen width, and
 * finally appends a flexible spacer. createEditorView is open, so subclasses can change how an
 * item looks, and the width sizing still applies as long as the item is a LinearLayout.
 */
package app.editor.component

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import app.build.ResourceIds
import app.image.util.DensityUtils
import app.media.params.ThrottledClickListener
import app.media.session.MediaSessionFragment
import app.registry.component.BaseComponent
import app.media.base.util.ScreenUtils
import arch.edit.model.EditorInfo
import kotlin.math.min

abstract class EditorComponent(protected val fragment: MediaSessionFragment) : BaseComponent() {
    companion object {
        const val COMPONENT_NAME = "EDITOR_COMPONENT"
    }

    override fun getName(): String = "EditorComponent"

    override fun createView(): View {
        return buildEditorContainer()
    }

    /**
     * 编辑器列表
     */
    protected abstract fun getEditors(): List<EditorInfo>

    /**
     * Builds the whole row and is called from createView, so each call produces a fresh set of
     * views.
     */
    private fun buildEditorContainer(): ViewGroup {
        val editorContainer: ViewGroup = LinearLayout(fragment.context).apply {
            id = ResourceIds.IdRes.editorContainer
            // 设置为水平线性布局，所有元素横向排列
            orientation = LinearLayout.HORIZONTAL
            // 整体居中
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // The same 12dp value pads all four sides, top and bottom included.
        val horizontalPadding = DensityUtils.dpToPx(fragment.context, 12f)
        editorContainer.setPadding(
            horizontalPadding,
            horizontalPadding,
            horizontalPadding,
            horizontalPadding
        )
        val editors = getEditors()
        // 动态创建编辑项
        for (editor in editors) {
            val item = createEditorView(editor.textRes, editor.iconRes)
            item.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    // The listener captures this loop's editor, so each item runs its own entry's
                    // action.
                    editor.action.run()
                }
            })
            // 添加到容器
            editorContainer.addView(item)
        }

        val context = fragment.context
        // 按屏幕宽度计算每个元素的宽度，避免超出屏幕宽度
        if (editors.isNotEmpty() && context != null) {
            val maxSpace = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(fragment.context, 112f)
            val itemWidth = maxSpace.toFloat() / editors.size
            // 一个元素理想的宽度
            val desiredItemWidth = DensityUtils.dpToPx(fragment.context, 82f).toFloat()
            val layoutWidth = min(itemWidth, desiredItemWidth).toInt()
            // Only LinearLayout children are resized, and the spacer is added after this loop, so
            // it is never touched here.
            editorContainer.children.forEach { child ->
                if (child is LinearLayout) {
                    child.layoutParams = LinearLayout.LayoutParams(
                        layoutWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }
        }

        // 添加占位空元素
        val spacerView = View(fragment.context)
        // A zero-size view with weight 1 receives any leftover horizontal space the row hands out
        // by weight.
        spacerView.layoutParams = LinearLayout.LayoutParams(0, 0, 1f)
        editorContainer.addView(spacerView)
        return editorContainer
    }

    /**
     * Builds one item, a 36dp icon above a 50dp-wide centred label, stacked in a vertical
     * LinearLayout whose width buildEditorContainer may later override.
     */
    open fun createEditorView(textRes: Int, iconRes: Int): LinearLayout {
        val context = fragment.context

        val icon = ImageView(context).apply {
            setImageResource(iconRes)
            val iconSize = DensityUtils.dpToPx(context, 36f)
            layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
        }

        val textView = TextView(context).apply {
            setText(textRes)
            // COMPLEX_UNIT_DIP keeps the label at 12dp whatever the user's font scale setting is.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(resources.getColor(ResourceIds.ColorIds.editorItemText))
            layoutParams = LinearLayout.LayoutParams(
                DensityUtils.dpToPx(context, 50f),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(0, DensityUtils.dpToPx(context, 2f), 0, 0)
            gravity = Gravity.CENTER
        }

        val containerLayout: LinearLayout = LinearLayout(context).apply {
            // A generated id gives each item its own id, distinct from other generated view ids.
            id = View.generateViewId()
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The label text doubles as the item's accessibility description, so screen readers
            // announce the same words shown on screen.
            contentDescription = textView.text.toString()
        }

        containerLayout.addView(icon)
        containerLayout.addView(textView)
        return containerLayout
    }
}
