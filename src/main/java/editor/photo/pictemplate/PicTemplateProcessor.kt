/*
 * Hooks the template editor calls on each processor to apply a template timeline to a media item
 * or to clear it.
 */
package editor.photo.pictemplate

import com.jd.lib.lorretia.picker.entity.LocalMedia
import timeline.JDMMTimelineModel

interface PicTemplateProcessor {
    fun selectTemplate(timeline: JDMMTimelineModel, media: LocalMedia)
    fun clearTemplate(media: LocalMedia)
}
