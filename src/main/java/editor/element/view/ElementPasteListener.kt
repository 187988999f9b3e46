/*
 * Element views of any data type report through one listener, as BaseElementView<*> shows.
 */
package editor.element.view

/**
 * Told by an element view when it is selected (null when unselected) and when a gesture turns
 * or scales it.
 */
interface ElementPasteListener {
    fun setSelectedElement(element: BaseElementView<*>?)

    fun onZoomRotate(element: BaseElementView<*>, rotate: Float, scale: Float)
}
