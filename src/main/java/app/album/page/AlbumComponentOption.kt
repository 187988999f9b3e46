/*
 * Registers the album page's three components: the media pager, the preview host and the done
 * button. Each is registered under its class's key constant, through chained registerComponent
 * calls whose resulting option is returned.
 */
package app.album.page

import app.album.component.AlbumDoneComponent
import app.album.component.MediaPreviewComponent
import app.album.component.MediaViewPageComponent
import app.registry.component.ComponentOption

/**
 * The album page's components by key, as AlbumConfigure builds them.
 */
class AlbumComponentOption : ComponentOption() {
    override fun registerDefaultOption(): ComponentOption =
        registerComponent(MediaViewPageComponent.VIEW_PAGER_COMPONENT, MediaViewPageComponent::class.java)
            .registerComponent(MediaPreviewComponent.MEDIA_PREVIEW_COMPONENT, MediaPreviewComponent::class.java)
            .registerComponent(AlbumDoneComponent.BOTTOM_SELECTED_COMPONENT, AlbumDoneComponent::class.java)
}
