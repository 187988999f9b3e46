/*
 * Holds a single process-wide map from component name to module, filled by registerModule and read
 * by getModule, which returns null for an unknown id.
 */
package app.registry

import android.os.Parcelable
import app.registry.interfaces.IDelegate

/**
 * description: moduleManager
 */
class ModuleManager private constructor() {
    companion object {
        private val moduleMap = hashMapOf<String, BaseModule<out JdmmBaseFragment, out IDelegate, out Parcelable>>()
        fun getModule(id: String): BaseModule<out JdmmBaseFragment, out IDelegate, out Parcelable>? {
            return moduleMap.get(id)
        }

        @JvmStatic
        fun registerModule(module: BaseModule<out JdmmBaseFragment, out IDelegate, out Parcelable>) {
            // A module whose component name is already present replaces the earlier one.
            moduleMap.put(module.getComponentName(), module)
        }
    }
}
