/*
 * Turns FilterBase into a pass that samples an external OES texture. It swaps the sampler type in
 * the shared fragment shader and binds to GL_TEXTURE_EXTERNAL_OES. setRotation rewrites the draw
 * matrix to undo the video's rotation.
 */
package app.media.editor.render.effect.filter;

import android.content.res.Resources;
import android.opengl.GLES11Ext;
import android.opengl.Matrix;

import com.jd.lib.lorretia.editer.video.media.VideoInfo;

/**
 * The first pass: draws the decoder's external (OES) texture upright, turned by the video's
 * rotation.
 */
public class BaseFilter extends FilterBase {
    private VideoInfo videoInfo;

    public BaseFilter(Resources res) {
    }

    @Override
    protected String getFragmentShader() {
        // The extension directive has to come before any other shader code, so it is placed ahead
        // of FRAGMENT's precision line.
        return "#extension GL_OES_EGL_image_external : require\n"
                + FRAGMENT.replace("uniform sampler2D", "uniform samplerExternalOES");
    }

    @Override
    protected int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public void setRotation(int rotation) {
        // Rotates about the z axis by the negative angle, so a 90-degree video is turned by -90;
        // this overwrites whatever the matrix held before.
        Matrix.setRotateM(matrix, 0, -rotation, 0f, 0f, 1f);
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
