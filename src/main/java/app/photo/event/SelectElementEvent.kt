/*
 * Carries the element view to select, and unlike DoubleTypeEvent it allows null.
 */
package app.photo.event

import editor.element.view.BaseElementView
import com.jd.lib.lorretia.arch.edit.photo.editor.element.BaseElementData

class SelectElementEvent(val element: BaseElementView<out BaseElementData>?):EditViewPagerListenerEvent()
