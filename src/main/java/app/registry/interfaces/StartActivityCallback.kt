/*
 * Offers two result callbacks, with and without a result code, each doing nothing unless
 * overridden.
 */
package app.registry.interfaces

import android.content.Intent

interface StartActivityCallback {
    fun onResult(resultCode: Int, data: Intent?) {}
    fun onResult(data: Intent?) {}
}
