/*
 * Owns an offscreen framebuffer with a texture attachment, both built by `GlUtil` at the given
 * size. After `bind()`, GL draws land in the texture that `getTextureId` returns. `release`
 * deletes both objects and resets their IDs to -1, so a second call does nothing. Every method
 * makes GL calls and needs a current context.
 */
package app.dorrera;

import android.opengl.GLES20;

public class CacheFrameBuffer {
    private static String TAG = "CacheFrameBuffer";
    // 纹理Id
    private int textureId = -1;
    private int width;
    private int height;
    // 绑定纹理Id的帧缓存，用于把数据输出到纹理
    private int framebufferId = -1;

    public CacheFrameBuffer(int width, int height) {
        this.textureId = GlUtil.createTexture();
        this.framebufferId = GlUtil.createFramebuffer(this.textureId, width, height);
        this.width = width;
        this.height = height;
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
    }

    public int getHeight() {
        return this.height;
    }

    public int getFramebufferId() {
        return this.framebufferId;
    }

    public int getTextureId() {
        return this.textureId;
    }

    public int getWidth() {
        return this.width;
    }

    public void release() {
        if(this.textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            this.textureId = -1;
        }
        // The framebuffer is deleted separately from its texture; each is skipped once it has been
        // reset to -1.
        if (this.framebufferId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            this.framebufferId = -1;
        }
    }
}
