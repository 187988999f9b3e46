/*
 * Keeps one process-wide instance, created eagerly and reached through getInstance. Among the
 * fields, only enabled and lastTextureId can be changed from outside.
 */
package app.image.util;

/**
 * How the last preview was rendered: on or off, mirrored, flipped, its background and texture.
 */
public class RenderSettings {
    private static final RenderSettings INSTANCE = new RenderSettings();

    /**
     * Public, so callers assign it directly; it holds -1 until one does.
     */
    public int lastTextureId = -1;
    private boolean enabled;
    private boolean mirrored;
    private boolean flipped;
    private int backgroundColor;

    public static RenderSettings getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
