/*
 * When marked as the output, unbinds any framebuffer left bound by an earlier pass before drawing,
 * so the base draw reaches the default framebuffer.
 */
package app.media.editor.render.effect.filter;

import android.content.res.Resources;

import app.media.editor.render.effect.util.FramebufferUtils;

/**
 * The last pass: draws the picture through its matrix to the screen when it is the output.
 */
public class OutputFilter extends FilterBase {
    private boolean output;

    public OutputFilter(Resources res) {
    }

    public void setOutput(boolean output) {
        this.output = output;
    }

    @Override
    public void draw() {
        if (output) {
            FramebufferUtils.unbindFramebuffer();
        }
        super.draw();
    }
}
