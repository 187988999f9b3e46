/*
 * Builds and edits column-major 4x4 matrices through android.opengl.Matrix, working in place on
 * the caller's array. fitMatrix resets its matrix before scaling, while flip scales whatever the
 * matrix already holds.
 */
package app.media.editor.render.effect.util;

import android.opengl.Matrix;

/**
 * 4x4 vertex matrices for the filters.
 */
public class TransformUtils {

    public static float[] createIdentity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    public static void flip(float[] m, boolean x, boolean y) {
        Matrix.scaleM(m, 0, x ? -1f : 1f, y ? -1f : 1f, 1f);
    }

    /**
     * Sets m to show an imageWidth x imageHeight picture whole and centred in the view, keeping its
     * aspect ratio.
     */
    public static void fitMatrix(float[] m, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        // A non-positive size leaves the matrix as identity, which stretches the picture over the
        // whole view.
        Matrix.setIdentityM(m, 0);
        if (imageWidth <= 0 || imageHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) return;
        float image = (float) imageWidth / imageHeight;
        float view = (float) viewWidth / viewHeight;
        // A picture wider than the view keeps full width and has its height shrunk. For example,
        // 1920x1080 in a 1080x1920 view gives a y scale of 0.5625 / 1.778, about 0.32. Equal
        // ratios take the else branch and scale by 1.
        if (image > view) {
            Matrix.scaleM(m, 0, 1f, view / image, 1f);
        } else {
            Matrix.scaleM(m, 0, image / view, 1f, 1f);
        }
    }
}
