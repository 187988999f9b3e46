package lorretia.timeline.clip

import app.timeline.effect.EffectModel

/**
 * A photo or decal clip: the media it shows, the material id and its effects.
 */
class JDMMAVClipModel : TimelineItemModel() {
    var elementId: String? = null
    var effects: List<EffectModel> = ArrayList()

    override fun clone(): TimelineItemModel {
        val clip = copy(JDMMAVClipModel()) as JDMMAVClipModel
        clip.elementId = elementId
        clip.effects = effects.map { it.getComponentList() }
        return clip
    }
}
