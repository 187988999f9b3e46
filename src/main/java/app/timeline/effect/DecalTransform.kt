package app.timeline.effect

/**
 * A point (position or anchor, 0..1 of the photo) and the size and scale of an element.
 */
class DecalTransform : EffectModel() {
    var x: Float = 0f
    var y: Float = 0f
    var width: Float = 0f
    var height: Float = 0f
    var scale: Float = 1f
    var scaleX: Float = 1f
    var scaleY: Float = 1f

    override fun getComponentList(): EffectModel {
        val model = copyTo(DecalTransform()) as DecalTransform
        model.x = x
        model.y = y
        model.width = width
        model.height = height
        model.scale = scale
        model.scaleX = scaleX
        model.scaleY = scaleY
        return model
    }
}
