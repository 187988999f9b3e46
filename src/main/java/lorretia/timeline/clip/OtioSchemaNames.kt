/*
 * Schema tag strings naming the plain, text and sticker clip kinds.
 */
package lorretia.timeline.clip

const val OTIO_SCHEMA_CLIP="Clip.1"
const val OTIO_SCHEMA_CLIP_TEXT="TextClip.1"
const val OTIO_SCHEMA_CLIP_STICKER="StickerClip.1"
