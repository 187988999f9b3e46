/*
 * Each editor returns its kind from getType, as TextEditor returns TEXT.
 */
package editor.photo.base

/** The photo editors that the edit page's tool bar opens. */
enum class EditorType {
    PIC_TEMPLATE,
    FILTER,
    DECAL,
    TEXT,
    CLIP
}
