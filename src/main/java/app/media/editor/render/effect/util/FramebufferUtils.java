/*
 * Static OpenGL ES 2.0 helpers for render-to-texture. genTextures allocates blank colour textures,
 * bindFramebuffer makes one of them the target of later draws, and unbindFramebuffer sends drawing
 * back to the default framebuffer. Every call needs a current GL context on the calling thread.
 */
package app.media.editor.render.effect.util;

import android.opengl.GLES20;

public class FramebufferUtils {

    public static void bindFramebuffer(int framebuffer, int texture) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // Attaches mip level 0 of the texture as the colour target of the framebuffer just bound.
        // The texture must already have storage, as genTextures gives it.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
    }

    public static void unbindFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Makes n empty width x height textures of the given format.
     */
    public static void genTextures(int n, int[] ids, int offset, int format, int width, int height) {
        GLES20.glGenTextures(n, ids, offset);
        for (int i = 0; i < n; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[offset + i]);
            // Null pixels allocate storage without uploading any data. ES 2.0 needs the internal
            // format and the format to match, so format is passed for both.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Clamp-to-edge wrapping with non-mipmap filtering keeps non-power-of-two sizes
            // complete under ES 2.0.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // Unbinds the last texture so that later texture calls can't change it by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
