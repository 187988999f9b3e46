package com.jd.lib.lorretia.arch.edit

import app.registry.component.ComponentOption
import com.jd.lib.lorretia.arch.edit.video.component.VideoEditPreviewComponent

/**
 * The edit page's components by key, as the edit configures build them.
 */
class EditComponentOption : ComponentOption() {
    override fun registerDefaultOption(): ComponentOption =
        registerComponent(VideoEditPreviewComponent.VIDEO_EDIT_PREVIEW_COMPONENT, VideoEditPreviewComponent::class.java)
}
