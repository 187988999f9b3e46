package media.kit.lib.core.editor.photo.crop

/**
 * The crop frame's aspect ratio, width to height; FREE has none (0:0).
 */
enum class CropRatio(val width: Int, val height: Int) {
    FREE(0, 0),
    C4_3(4, 3),
    C1_1(1, 1),
    C3_4(3, 4)
}
