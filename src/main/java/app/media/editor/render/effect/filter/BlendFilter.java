/*
 * Wraps another filter: create and onDraw run this pass first and then the blend filter's, so the
 * blend filter draws over this pass's result in the same bound framebuffer.
 */
package app.media.editor.render.effect.filter;

import android.content.res.Resources;

/**
 * Draws its input and then the blend filter (the watermark) over it into its own texture.
 */
public class BlendFilter extends FilterBase {
    private FilterBase blendFilter;

    public BlendFilter(Resources res) {
    }

    public void setBlendFilter(FilterBase blendFilter) {
        this.blendFilter = blendFilter;
    }

    @Override
    public void create() {
        super.create();
        // Without a blend filter this pass is a plain copy of its input.
        if (blendFilter != null) blendFilter.create();
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        if (blendFilter != null) blendFilter.onDraw();
    }
}
