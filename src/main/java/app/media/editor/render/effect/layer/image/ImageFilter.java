/*
 * setBitmap only records a pending bitmap. The next draw(int) runs on the GL thread and swaps the
 * old image texture for an upload of that bitmap. It then draws the background texture over the
 * full quad and blends the image on top at the quad from setCoordinates. setSize is overridden to
 * store the size only, so no framebuffer of its own is ever made.
 */
package app.media.editor.render.effect.layer.image;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.media.editor.render.effect.filter.FilterBase;
import render.gl.GlGeometry;

/**
 * Draws a background texture and an image over it, placed by its vertex coordinates, into the
 * bound framebuffer. The image is uploaded on the GL thread at the next draw.
 */
public class ImageFilter extends FilterBase {
    private final int[] imageTexture = new int[1];
    private Bitmap pending;
    /**
     * Separate from pending, so setting a null bitmap still counts as a change and clears the
     * image.
     */
    private boolean pendingSet = false;
    private boolean recycle;
    private boolean hasImage = false;
    private float[] coordinates = GlGeometry.DEFAULT_COORDS;

    public void setCoordinates(float[] coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * @param recycle the bitmap is recycled once uploaded
     */
    public void setBitmap(Bitmap bitmap, boolean recycle) {
        pending = bitmap;
        pendingSet = true;
        this.recycle = recycle;
    }

    @Override
    public void setSize(int width, int height) {
        // Unlike FilterBase.setSize, no framebuffer or output texture is made.
        this.width = width;
        this.height = height;
    }

    public void setOutputSize(int width, int height) {
        setSize(width, height);
    }

    public void draw(int backgroundTexture) {
        if (pendingSet) {
            pendingSet = false;
            // The previous texture is deleted even when the new bitmap is null, so setBitmap(null,
            // ...) removes the image.
            GLES20.glDeleteTextures(1, imageTexture, 0);
            imageTexture[0] = 0;
            // A recycled bitmap cannot be uploaded, so it counts as no image.
            hasImage = pending != null && !pending.isRecycled();
            if (hasImage) {
                GLES20.glGenTextures(1, imageTexture, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexture[0]);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pending, 0);
                if (recycle) pending.recycle();
            }
            // Dropped after upload, so the bitmap is not held between frames.
            pending = null;
        }
        // The background is drawn first and without blending, so it fills the whole quad before
        // the image goes over it.
        drawTexture(backgroundTexture, vertices);
        if (!hasImage) return;
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // A new buffer is built from coordinates on every draw, so a setCoordinates call takes
        // effect on the next frame.
        drawTexture(imageTexture[0], render.gl.GlUtils.toBuffer(coordinates));
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
