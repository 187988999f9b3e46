/*
 * Maps pause and resume to the preview view's pausePlay and resumePlay. The holder never releases
 * the view.
 */
package com.jd.lib.lorretia.arch.edit.video.player

import com.jd.lib.lorretia.editer.video.view.VideoPreviewView

/** Lets the edit page's view model pause and resume the preview it does not own. */
class VideoPreviewHolder(val previewView: VideoPreviewView) {
    fun pause() = previewView.pausePlay()

    fun resume() = previewView.resumePlay()
}
