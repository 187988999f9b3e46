/*
 * Declares an empty marker type that bounds the delegate parameter of modules.
 */
package app.registry.interfaces

interface IDelegate
