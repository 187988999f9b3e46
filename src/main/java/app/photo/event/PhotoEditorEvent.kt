/*
 * Open base class with no members for photo editor events to extend.
 */
package app.photo.event

open class PhotoEditorEvent
