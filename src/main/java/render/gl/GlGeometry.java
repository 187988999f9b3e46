package render.gl;

/**
 * Quad geometry shared by the filters, drawn as a triangle strip.
 */
public class GlGeometry {
    /** Full-viewport vertex positions: bottom-left, bottom-right, top-left, top-right. */
    public static final float[] DEFAULT_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** Texture coordinates matching DEFAULT_COORDS. */
    public static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
}
