/*
 * Its own companion keeps a second singleton, so tags, cache and selection here never mix with
 * those of LocalMediaLoader.getInstance.
 */
package app.media.picker.data

import android.app.Application

/**
 * The album loader for special sessions: the same loading, on an instance of its own.
 */
class LocalMediaSimpleLoader(application: Application) : LocalMediaLoader(application) {
    companion object {
        private var instance: LocalMediaSimpleLoader? = null

        @JvmStatic
        fun getInstance(application: Application): LocalMediaSimpleLoader =
            instance ?: LocalMediaSimpleLoader(application).also { instance = it }
    }
}
