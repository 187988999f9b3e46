/*
 * Records component classes by key for a Serializable option object whose subclasses set up their
 * defaults in registerDefaultOption.
 */
package app.registry.component

import java.io.Serializable

abstract class ComponentOption : Serializable {
    val componentMap: MutableMap<String, Class<*>?> = mutableMapOf()
    /**
     * Returns the same map instance as componentMap, not a copy.
     */
    val componentClassMap: MutableMap<String, Class<*>?> get() = componentMap
    fun <IMPL : BaseComponent> registerComponent(key: String, clazz: Class<IMPL>): ComponentOption {
        componentMap[key] = clazz
        return this
    }

    fun unregisterComponent(key: String): ComponentOption {
        // The key stays in the map with a null value.
        componentMap[key] = null
        return this
    }

    abstract fun registerDefaultOption(): ComponentOption
}
