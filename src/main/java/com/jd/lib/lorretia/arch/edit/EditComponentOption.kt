/*
 * Binds the shared edit page keys to video classes. The preview key goes to the video preview
 * component, and the title, finish and editor keys of the common edit components go to their video
 * versions. Each call chains four registrations onto this option and returns it.
 */
package com.jd.lib.lorretia.arch.edit

import app.editor.component.EditFinishComponent
import app.editor.component.EditTitleComponent
import app.editor.component.EditorComponent
import app.registry.component.ComponentOption
import com.jd.lib.lorretia.arch.edit.video.component.VideoEditFinishComponent
import com.jd.lib.lorretia.arch.edit.video.component.VideoEditPreviewComponent
import com.jd.lib.lorretia.arch.edit.video.component.VideoEditTitleComponent
import com.jd.lib.lorretia.arch.edit.video.component.VideoEditorComponent

/**
 * The edit page's components by key, as the edit configures build them.
 */
class EditComponentOption : ComponentOption() {
    override fun registerDefaultOption(): ComponentOption =
        registerComponent(VideoEditPreviewComponent.VIDEO_EDIT_PREVIEW_COMPONENT, VideoEditPreviewComponent::class.java)
            .registerComponent(EditTitleComponent.COMPONENT_NAME, VideoEditTitleComponent::class.java)
            .registerComponent(EditFinishComponent.EDIT_FINISH_COMPONENT, VideoEditFinishComponent::class.java)
            .registerComponent(EditorComponent.COMPONENT_NAME, VideoEditorComponent::class.java)
}
