package app.timeline.effect

/**
 * The transform effect of a decal or text element: where it sits, its anchor, rotation and size.
 */
class DecalElement : EffectModel() {
    var position: DecalTransform? = null
    var anchor: DecalTransform? = null
    var rotation: Float = 0f
    var transform: DecalTransform? = null

    init {
        schema = EffectConstants.TRANSFORM_SCHEMA
    }

    override fun getComponentList(): EffectModel {
        val model = copyTo(DecalElement()) as DecalElement
        model.position = position?.getComponentList() as DecalTransform?
        model.anchor = anchor?.getComponentList() as DecalTransform?
        model.rotation = rotation
        model.transform = transform?.getComponentList() as DecalTransform?
        return model
    }
}
