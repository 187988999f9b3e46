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
        if (range <= 0) {
            alpha = 1f;
        } else if (fadeIn) {
            alpha = Math.min(1f, Math.max(0f, position / 1000f));
        } else {
            alpha = Math.min(1f, Math.max(0f, (range - position) / 1000f));
        }
    }

    /**
     * Fades by darkening the colour itself: the pass draws with blending off, so a lower alpha
     * alone would leave the picture as it is.
     */
    @Override
    protected String getFragmentShader() {
        return FRAGMENT.replace("vec4(c.rgb, c.a * uAlpha)", "vec4(c.rgb * uAlpha, c.a)");
    }

    public void draw(int texture) {
        drawTexture(texture, vertices);
    }
}
