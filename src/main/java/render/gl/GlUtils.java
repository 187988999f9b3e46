/*
 * GLES 2.0 helpers for the filters. flipCoords and toBuffer turn coordinate arrays into the native
 * buffers that drawQuad feeds to a program linked by createProgram. drawQuad expects attributes
 * aPosition and aTexCoord and uniforms uMatrix and uTexture. Every GL call here needs a current GL
 * context on the calling thread.
 */
package render.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtils {

    /**
     * A copy of the x,y pairs with x and/or y mirrored.
     */
    public static float[] flipCoords(float[] coords, boolean flipX, boolean flipY) {
        float[] out = coords.clone();
        // Pairs are x,y, and a trailing odd value is left as is. Flipping y on DEFAULT_COORDS
        // gives -1,1, 1,1, -1,-1, 1,-1, which turns the quad upside down.
        for (int i = 0; i + 1 < out.length; i += 2) {
            if (flipX) out[i] = -out[i];
            if (flipY) out[i + 1] = -out[i + 1];
        }
        return out;
    }

    public static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float go into a direct buffer in native byte order, as
        // glVertexAttribPointer needs. The position is reset to 0 after the put, so GL reads from
        // the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        // Both shaders are compiled and attached before linking; the returned handle is the one
        // drawQuad takes.
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Draws one textured quad with the program's aPosition, aTexCoord and uMatrix.
     */
    public static void drawQuad(int program, int textureTarget, int texture, FloatBuffer vertices, FloatBuffer texCoords, float[] matrix) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex, tightly packed (stride 0), so vertices and texCoords each hold
        // four pairs in strip order.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, matrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, texture);
        // The sampler reads unit 0, the unit the texture was just bound to.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        // Four vertices drawn as a triangle strip make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The attributes are disabled again, so they do not stay enabled for the next draw.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }
}
