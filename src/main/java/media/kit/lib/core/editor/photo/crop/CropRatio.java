package media.kit.lib.core.editor.photo.crop;

/**
 * The crop chosen for an edited photo.
 */
public class CropRatio {
}
