/*
 * Loads the watermark bitmap lazily in onDraw whenever imagePath differs from the last loaded
 * path, replacing the old texture. It then blends the image over whatever framebuffer is bound, on
 * a fixed quad. alpha starts at 0, so nothing shows until setAlpha gives a positive value. An
 * empty or undecodable path also draws nothing.
 */
package app.media.editor.render.effect.filter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import render.gl.GlUtils;

/**
 * Draws the watermark image, at the given alpha, in the bottom-right quarter of the picture; the
 * image is loaded on the GL thread when its path changes.
 */
public class WatermarkFilter extends FilterBase {
    /**
     * x,y pairs in normalized device coordinates: x from 0.5 to 0.9 and y from -0.9 to -0.7, a
     * strip near the lower right.
     */
    private static final float[] CORNER = {0.5f, -0.9f, 0.9f, -0.9f, 0.5f, -0.7f, 0.9f, -0.7f};
    private String imagePath = "";
    /**
     * Empty at start, matching the empty imagePath, so nothing is loaded until a real path is set.
     */
    private String loadedPath = "";
    private final int[] imageTexture = new int[1];

    public WatermarkFilter(Resources res) {
        alpha = 0f;
        vertices = GlUtils.toBuffer(CORNER);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        // Null is stored as empty, so the comparison in onDraw treats both alike and clearing the
        // path unloads the image.
        this.imagePath = imagePath == null ? "" : imagePath;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Blends the watermark over the bound framebuffer.
     */
    @Override
    protected void onDraw() {
        // setImagePath only records the path, so the texture work happens here, on the drawing
        // thread.
        if (!TextUtils.equals(imagePath, loadedPath)) {
            GLES20.glDeleteTextures(1, imageTexture, 0);
            imageTexture[0] = 0;
            loadedPath = imagePath;
            Bitmap bitmap = TextUtils.isEmpty(imagePath) ? null : BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                GLES20.glGenTextures(1, imageTexture, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexture[0]);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // The pixels now live in the texture, so the bitmap is freed at once.
                bitmap.recycle();
            }
        }
        // Returns without drawing when alpha is 0 or no image loaded.
        if (alpha <= 0f || imageTexture[0] == 0) return;
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        drawTexture(imageTexture[0], vertices);
        // Blending is turned off again, so later passes draw without it.
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
