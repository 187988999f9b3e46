/*
 * Turns a clip-relative position into the inherited alpha that the next draw uses, so setProgress
 * has to run before draw on each frame. setSize only stores the inherited width and height, and
 * setOutputSize goes through it. draw hands the given texture and the inherited vertices to
 * drawTexture.
 */
package app.media.editor.render.effect.layer.shader;

import app.media.editor.render.effect.filter.FilterBase;

/**
 * A clip's start or end transition: fades the picture in from black, or out to black, over its
 * time range. Draws into the bound framebuffer.
 */
public class EffectFilter extends FilterBase {
    private final boolean fadeIn;

    public EffectFilter(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOutputSize(int width, int height) {
        setSize(width, height);
    }

    /**
     * position and range in milliseconds from the clip's start.
     */
    public void setProgress(int position, int range) {
        // A zero or negative range leaves the picture fully opaque.
        if (range <= 0) {
            alpha = 1f;
        } else if (fadeIn) {
            // The ramp lasts one second whatever the range is: position 250 gives alpha 0.25, and
            // from 1000 on alpha stays 1.
            alpha = Math.min(1f, Math.max(0f, position / 1000f));
        } else {
            // Mirrors the fade-in, counted back from the end: with range 4000, position 3500 gives
            // 0.5 and position 4000 gives 0. A position past the range clamps to 0.
            alpha = Math.min(1f, Math.max(0f, (range - position) / 1000f));
        }
    }

    public void draw(int texture) {
        drawTexture(texture, vertices);
    }
}
