/*
 * Keeps the tab list and default tab as plain properties rather than in the option map. setTabList
 * stores the caller's list itself, so later changes to that list show here.
 */
package com.jd.lib.lorretia.arch.mediaprovider

import com.jd.lib.lorretia.arch.params.SerialParam

/**
 * Media provider page options: its tabs (album, takePhoto, takeVideo) and the tab shown first.
 */
class MediaProviderParam : SerialParam() {
    private var tabs: ArrayList<String> = ArrayList()
    private var defaultTab: String = ""

    fun setTabList(value: ArrayList<String>) { tabs = value }
    fun setDefaultTab(value: String) { defaultTab = value }
    fun getTabList(): ArrayList<String> = tabs
    fun getDefaultTab(): String = defaultTab

    companion object {
        @JvmField
        val CREATOR = SerialCreator(MediaProviderParam::class.java)
    }
}
