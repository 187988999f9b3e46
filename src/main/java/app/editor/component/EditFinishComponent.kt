/*
 * Builds the editor page's finish button as a component. createView makes a FrameLayout padded 12
 * dp on each side, holding one bold, centered TextView sized 64 by 40 dp. It picks a dark or light
 * background from the host's dark-mode flag and stores the TextView in finishBtn so other code can
 * reach it. getName and the companion constant supply string identifiers.
 */
package app.editor.component

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.R
import base.build.host.AppContext
import app.image.util.DensityUtils
import app.media.session.JdmmSessionFragment
import app.registry.component.BaseComponent

open class EditFinishComponent(val fragment: JdmmSessionFragment) : BaseComponent() {

    /**
     * Set only by createView, so reading it before a successful createView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var finishBtn: View

    override fun createView(): View? {
        // Returns null without building anything when the fragment has no context, and finishBtn
        // then stays unset.
        val context = fragment.context ?: return null
        val top = FrameLayout(context)
        top.id = R.id.edit_finish_container
        top.setPadding(
                DensityUtils.dpToPx(fragment.context, 12F),
                0,
                DensityUtils.dpToPx(fragment.context, 12F),
                0
        )
        val finishText = TextView(fragment.context)
        finishText.id = View.generateViewId()
        val lp = FrameLayout.LayoutParams(
                DensityUtils.dpToPx(fragment.context, 64f),
                DensityUtils.dpToPx(fragment.context, 40f)
        )
        finishText.layoutParams = lp
        finishText.gravity = Gravity.CENTER
        // Uses the light background when AppContext has no instance, as well as when dark mode is
        // off.
        finishText.setBackgroundResource(if (AppContext.getInstance() != null && AppContext.getInstance().isDarkMode) R.drawable.finish_button_bg_dark else R.drawable.finish_button_bg)
        finishText.setTypeface(null, Typeface.BOLD)
        finishText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        finishText.setText(R.string.finish)
        finishText.setTextColor(
                ContextCompat.getColor(
                        context,
                        R.color.finish_button_text
                )
        )
        finishText.isSelected = true
        top.addView(finishText)
        finishBtn = finishText
        return top
    }

    override fun getName(): String {
        return "EditFinishComponent"
    }

    companion object {
        const val EDIT_FINISH_COMPONENT: String = "EDIT_FINISH_COMPONENT"
    }
}
