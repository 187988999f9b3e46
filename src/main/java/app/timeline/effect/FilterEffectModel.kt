package app.timeline.effect

import lorretia.timeline.clip.ClipGroup

/**
 * A filter on a photo clip: the filter material, its group and its intensity.
 */
class FilterEffectModel : EffectModel() {
    var id: String? = null
    var group: ClipGroup? = null
    var settings: FilterEffectSettings? = null

    init {
        schema = EffectConstants.FILTER_SCHEMA
    }

    override fun getComponentList(): EffectModel {
        val model = copyTo(FilterEffectModel()) as FilterEffectModel
        model.id = id
        model.group = group
        model.settings = settings?.copy()
        return model
    }
}
