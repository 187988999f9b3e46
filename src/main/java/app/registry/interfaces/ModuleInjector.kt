/*
 * Declares an empty interface, so implementers take on no methods.
 */
package app.registry.interfaces

interface ModuleInjector
