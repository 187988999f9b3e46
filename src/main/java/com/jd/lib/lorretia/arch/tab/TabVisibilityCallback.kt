/*
 * Lets a child page ask its host to show or hide the tab bar.
 */
package com.jd.lib.lorretia.arch.tab

/**
 * A page host with a tab bar that its child pages may hide while they need the whole screen.
 */
interface TabVisibilityCallback {
    fun setTabVisible(visible: Boolean)
}
