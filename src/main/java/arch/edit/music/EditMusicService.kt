package arch.edit.music

/**
 * The music picked for an edit: its group, id and path, and the music volume; subclasses play it.
 */
open class EditMusicService {
    var groupId: String? = null
    var musicId: String? = null
    var musicPath: String? = null
    var musicVolume = 0f

    /**
     * Run before the picker opens; a service with nothing to restore keeps its music as it is.
     */
    open fun reset() {
    }
}
