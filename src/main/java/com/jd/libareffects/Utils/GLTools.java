/*
 * Uploads an image file into an existing GL texture; it must run on a thread that has a current GL
 * context.
 */
package com.jd.libareffects.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class GLTools {
    /**
     * Decodes the image file into the given texture, with mipmaps when asked.
     */
    public static void drawFile2Texture(Context context, String filePath, int texture, boolean hasMipmap) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            Logger.e("drawFile2Texture() no image: " + filePath);
            return;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The bitmap becomes mip level 0, and the texture stays bound when the method returns.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (hasMipmap) {
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        // GL keeps its own copy after the upload, so the bitmap's memory can be freed now.
        bitmap.recycle();
    }
}
