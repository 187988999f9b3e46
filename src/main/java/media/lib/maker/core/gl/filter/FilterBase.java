package media.lib.maker.core.gl.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one texture over the viewport through a GLES program: positions go through the matrix,
 * then the rotation.
 */
public class FilterBase {
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    private final String vertexShader;
    private final String fragmentShader;
    private final FloatBuffer quad;
    private final float[] matrix = new float[16];
    private final float[] rotation = new float[16];
    private final float[] mvp = new float[16];
    private int program;
    private int textureId;

    public FilterBase(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        quad = newQuad();
        Matrix.setIdentityM(matrix, 0);
        Matrix.setIdentityM(rotation, 0);
    }

    public void create() {
        program = createProgram(vertexShader, fragmentShader);
    }

    /** A linked program of the two shaders. */
    public static int createProgram(String vertexShader, String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        return program;
    }

    /** The viewport's quad: x, y, s, t a corner, as drawQuad reads it. */
    public static FloatBuffer newQuad() {
        FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        return quad;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void setMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, this.matrix, 0, 16);
    }

    public void setRotation(int degrees) {
        Matrix.setRotateM(rotation, 0, degrees, 0f, 0f, 1f);
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void draw() {
        GLES20.glUseProgram(program);
        Matrix.multiplyMM(mvp, 0, rotation, 0, matrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, mvp, 0);
        drawQuad(program, quad, GLES20.GL_TEXTURE_2D, textureId);
    }

    /** Draws the texture of the target over the quad with the program in use. */
    public static void drawQuad(int program, FloatBuffer quad, int target, int texture) {
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glBindTexture(target, 0);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
