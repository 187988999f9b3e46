/*
 * Maps component keys to the classes the photo edit page builds. The keys shared with the common
 * edit components point here to photo-specific classes.
 */
package app.editor.photo.pager

import app.editor.component.EditFinishComponent
import app.editor.component.EditorComponent
import app.editor.component.EditTitleComponent
import editor.photo.thumbnail.PhotoEditTitleComponent
import app.registry.component.ComponentOption
import editor.photo.thumbnail.PhotoEditThumbnailComponent

/**
 * The photo edit page's components by key, as PhotoEditConfigure builds them.
 */
class PhotoEditComponentOption : ComponentOption() {
    /**
     * Each registerComponent returns the option, so the calls chain and the option itself comes
     * back.
     */
    override fun registerDefaultOption(): ComponentOption =
        registerComponent(EditFinishComponent.EDIT_FINISH_COMPONENT, PhotoEditFinishComponent::class.java)
            .registerComponent(PhotoEditThumbnailComponent.PHOTO_EDIT_THUMBNAIL_COMPONENT, PhotoEditThumbnailComponent::class.java)
            .registerComponent(PhotoEditPreviewComponent.PHOTO_EDIT_PREVIEW_COMPONENT, PhotoEditPreviewComponent::class.java)
            .registerComponent(EditorComponent.COMPONENT_NAME, PhotoEditorComponent::class.java)
            .registerComponent(EditTitleComponent.COMPONENT_NAME, PhotoEditTitleComponent::class.java)
}
