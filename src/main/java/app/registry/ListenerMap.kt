/*
 * Keeps listeners in lists keyed by the class they were registered under and calls them in
 * registration order on notify. Null listeners are ignored, and a duplicate registration is stored
 * and called twice.
 */
package app.registry

class ListenerMap {

    private val listeners: HashMap<Class<*>, MutableList<Any>> = HashMap()

    fun <T> notifyListeners(listenerClass: Class<T>, caller: (T) -> Unit) {
        listeners[listenerClass]?.forEach {
            @Suppress("UNCHECKED_CAST")
            caller(it as T)
        }
    }

    fun <T> registerListener(listener: T, listenerClass: Class<T>) {
        if (listener != null) {
            listeners.getOrPut(listenerClass) {
                mutableListOf()
            }.add(listener)
        }
    }

    fun <T> unregisterListener(listener: T, listenerClass: Class<T>) {
        if (listener != null) {
            // Removes only the first matching entry and leaves an empty list in the map.
            listeners[listenerClass]?.remove(listener)
        }
    }
}
