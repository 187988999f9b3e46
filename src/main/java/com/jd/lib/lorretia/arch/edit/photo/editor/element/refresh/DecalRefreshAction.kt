/*
 * A timeline action carrying one read-only flag, fixed at construction. It is handed the full list
 * of timeline models when performed.
 */
package com.jd.lib.lorretia.arch.edit.photo.editor.element.refresh

import timeline.JDMMTimelineModel
import timeline.TimelineAction

/**
 * Re-reads the decals after the photo list changed, leaving the timelines as they are;
 * isRefresh says whether the new list only refreshes the pages (no diff to the paste layout).
 */
class DecalRefreshAction(val isRefresh: Boolean) : TimelineAction() {
    override fun performAction(timelineList: List<JDMMTimelineModel>) {
    }
}
