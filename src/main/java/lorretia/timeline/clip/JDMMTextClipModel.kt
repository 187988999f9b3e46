package lorretia.timeline.clip

import app.timeline.effect.EffectModel

/**
 * A text clip: the text, its style and its effects.
 */
class JDMMTextClipModel : TimelineItemModel() {
    var textId: String = ""
    var reBeanId: String? = null
    var styleId: String? = null
    var text: String = ""
    var textColor: Int = 0
    var backgroundColor: Int = 0
    var shadowColor: Int = 0
    var shadowBlur: Float = 0f
    var shadowOffset: String = ""
    var edgeColor: Int = 0
    var fontPath: String? = null
    var fontId: String? = null
    var fontSize: Float = 0f
    var alignment: Int = 0
    var strokeWidth: Float = 0f
    var letterSpacing: Float = 0f
    var effects: List<EffectModel> = ArrayList()

    override fun clone(): TimelineItemModel {
        val clip = copy(JDMMTextClipModel()) as JDMMTextClipModel
        clip.textId = textId
        clip.reBeanId = reBeanId
        clip.styleId = styleId
        clip.text = text
        clip.textColor = textColor
        clip.backgroundColor = backgroundColor
        clip.shadowColor = shadowColor
        clip.shadowBlur = shadowBlur
        clip.shadowOffset = shadowOffset
        clip.edgeColor = edgeColor
        clip.fontPath = fontPath
        clip.fontId = fontId
        clip.fontSize = fontSize
        clip.alignment = alignment
        clip.strokeWidth = strokeWidth
        clip.letterSpacing = letterSpacing
        clip.effects = effects.map { it.getComponentList() }
        return clip
    }
}
