/*
 * Holds the chosen track's name and path, both null until set, and its volume, which starts at
 * 0.5.
 */
package com.jd.lib.lorretia.arch.edit.music

/** The music playing under an edited video. */
class MusicService {
    var musicName: String? = null
    var musicPath: String? = null
    var musicVolume: Float = 0.5f

    fun audioMusicVolume(): Float = musicVolume
}
