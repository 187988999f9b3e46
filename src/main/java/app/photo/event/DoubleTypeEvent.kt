/*
 * Event for view pager listeners that carries one non-null element view.
 */
package app.photo.event

import editor.element.view.BaseElementView
import com.jd.lib.lorretia.arch.edit.photo.editor.element.BaseElementData

class DoubleTypeEvent(val element: BaseElementView<out BaseElementData>) : EditViewPagerListenerEvent()
