package media.kit.lib.core.editor.photo.history

/**
 * The undo and redo history of a photo's edits, kept on LocalMedia as stacks of snapshots.
 */
class EditHistory {
    class Snapshot
}
