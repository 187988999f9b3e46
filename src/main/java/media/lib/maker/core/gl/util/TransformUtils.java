package media.lib.maker.core.gl.util;

import android.opengl.Matrix;

public class TransformUtils {

    /**
     * A centre crop: the view's picture is scaled so that it fills an output of the crop's aspect
     * (width and height swapped at 90 and 270 degrees), the overflow cut off evenly on both sides.
     */
    public static void computeMatrix(float[] matrix, int viewWidth, int viewHeight, int cropWidth, int cropHeight, int rotation) {
        Matrix.setIdentityM(matrix, 0);
        if (viewWidth <= 0 || viewHeight <= 0 || cropWidth <= 0 || cropHeight <= 0) {
            return;
        }
        float outWidth = rotation % 180 == 0 ? cropWidth : cropHeight;
        float outHeight = rotation % 180 == 0 ? cropHeight : cropWidth;
        float viewRatio = (float) viewWidth / viewHeight;
        float outRatio = outWidth / outHeight;
        if (viewRatio > outRatio) {
            Matrix.scaleM(matrix, 0, viewRatio / outRatio, 1f, 1f);
        } else {
            Matrix.scaleM(matrix, 0, 1f, outRatio / viewRatio, 1f);
        }
    }
}
