package media.lib.maker.core.gl.filter;

/**
 * A layer drawn over the recorded frame in a viewport of its own size.
 */
public abstract class Overlay {
    public int width;
    public int height;

    public abstract void draw();
}
