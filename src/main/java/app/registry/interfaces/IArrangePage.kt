/*
 * Describes a routed page through its router name, Parcelable parameter and optional next page.
 */
package app.registry.interfaces

import android.os.Parcelable

interface IArrangePage<P : Parcelable> {
    fun nextPage(): String = ""
    fun routerName(): String
    fun getParam(): P
}
