package media.kit.lib.core.editor.photo.history;

/**
 * Undo/redo history of a photo edit.
 */
public class EditHistory {
    /** One state of the edit. */
    public static class Snapshot {
    }
}
