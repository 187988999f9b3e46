package com.jd.lib.lorretia.arch.edit.music

/** The music playing under an edited video. */
class MusicService {
    var musicName: String? = null
}
