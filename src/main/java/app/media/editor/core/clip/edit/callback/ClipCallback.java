/*
 * Has a single constant, NONE, for which ClipFactory makes no effect filter.
 */
package app.media.editor.core.clip.edit.callback;

/**
 * The transition effect at the start (primary) or end (secondary) of a clip.
 */
public enum ClipCallback {
    NONE
}
