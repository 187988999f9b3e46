/*
 * Builds a gift card on a RelativeLayout by adding one image or text view for each TemplateInfo
 * material. Sizes, margins and font size are given in template units and scaled by parent.width /
 * units, so the parent must already be laid out; a width of 0 yields zero sizes. drawText writes
 * the filled-in placeholder text back into the material, so the substitution lasts for that
 * material object.
 */
package lorretia.editor.photo.gift

import android.graphics.Color
import android.util.TypedValue
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import app.media.maker.sdk.edit.music.template.TemplateInfo

class GiftTemplate(
    val data: TemplateInfo,
    val title: String?,
    val subTitle: String?
) {

    /**
     * These are matched against MaterialsBean.align; any other value adds no centering rule.
     */
    private val alignCenterX = "CenterX"
    private val alignCenterY = "CenterY"
    private val alignNone = "None"

    private fun drawImage(data: TemplateInfo.MaterialsBean, parent: RelativeLayout) {
        val image = SimpleDraweeView(parent.context)
        image.setImageURI(data.imageUrl)
        parent.addView(image, getLayoutParam(data, parent))
    }

    private fun drawText(data: TemplateInfo.MaterialsBean, parent: RelativeLayout) {
        val text = TextView(parent.context)
        // Only one placeholder is filled per material: the sender title is checked first, and the
        // expiration notice only when the title placeholder is absent. A null value is replaced
        // with an empty string.
        if (data.text.contains("%giftSenderTitle%")) {
            if (title == null) {
                data.text = data.text.replace("%giftSenderTitle%", "")
            } else {
                data.text = data.text.replace("%giftSenderTitle%", title)
            }
        } else if (data.text.contains("%expirationNotice%")) {
            if (subTitle == null) {
                data.text = data.text.replace("%expirationNotice%", "")
            } else {
                data.text = data.text.replace("%expirationNotice%", subTitle)
            }
        }
        text.text = data.text
        // Example: fontSize 32, units 750 and a 375 px parent give 16 px; COMPLEX_UNIT_PX skips
        // density scaling.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.fontSize * parent.width.toFloat() / data.units)
        // fontColor must be a string Color.parseColor accepts, such as #RRGGBB, or it throws.
        text.setTextColor(Color.parseColor(data.fontColor))

        //加粗处理
        if (data.fontWeight == 600) {
            text.paint.isFakeBoldText = true
        }
        parent.addView(text, getLayoutParam(data, parent))
    }

    private fun getLayoutParam(
        data: TemplateInfo.MaterialsBean,
        parent: RelativeLayout
    ): RelativeLayout.LayoutParams {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        if (data.align == alignCenterX) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        } else if (data.align == alignCenterY) {
            params.addRule(RelativeLayout.CENTER_VERTICAL)
        }
        // A negative value keeps WRAP_CONTENT or a zero margin. Example: width 300 with units 750
        // on a 1080 px parent gives 432 px.
        if (data.width >= 0) {
            params.width = (parent.width * data.width / data.units).toInt()
        }
        if (data.height >= 0) {
            // Height is also scaled by the parent's width, which keeps the template's aspect
            // ratio.
            params.height = (parent.width * data.height / data.units).toInt()
        }
        if (data.x >= 0) {
            params.leftMargin = (parent.width * data.x / data.units).toInt()
        }
        if (data.y >= 0) {
            params.topMargin = (parent.width * data.y / data.units).toInt()
        }
        return params
    }

    fun addView(parent: RelativeLayout) {
        // Views are added in list order, so later materials draw on top; types other than Image
        // and Text are skipped.
        for (data in this.data.materials) {
            if (data.type == "Image") {
                drawImage(data, parent)
            } else if (data.type == "Text") {
                drawText(data, parent)
            }
        }
        parent.requestLayout()
    }
}
