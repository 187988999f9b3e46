/*
 * Open base class with no members, extended by the element events here.
 */
package app.photo.event

open class EditViewPagerListenerEvent
