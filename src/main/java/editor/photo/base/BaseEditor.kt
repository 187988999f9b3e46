/*
 * Declares the base contract for photo editors: a type, creation, and selection callbacks.
 */
package editor.photo.base

abstract class BaseEditor {

    abstract fun getType(): EditorType

    abstract fun onCreate()

    abstract fun onEditorSelected()
}
