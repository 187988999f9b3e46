/*
 * Callbacks for showing the tab bar, closing a module's fragment and selecting a tab.
 */
package app.mediaprovider

import app.registry.interfaces.ModuleInjector

interface MediaProviderInjectListener: ModuleInjector {

    fun setShowTab(show: Boolean)

    fun closeFragment(moduleId: String)

    fun setCurrentTab(tabId: String)
}
