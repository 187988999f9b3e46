package app.album.page

import app.registry.component.ComponentOption

/**
 * The album page's components by key, as AlbumConfigure builds them.
 */
class AlbumComponentOption : ComponentOption() {
    override fun registerDefaultOption(): ComponentOption = this
}
