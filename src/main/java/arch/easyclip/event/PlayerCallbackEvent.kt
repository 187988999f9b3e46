/*
 * Open base type for events raised by player callbacks.
 */
package arch.easyclip.event

open class PlayerCallbackEvent
