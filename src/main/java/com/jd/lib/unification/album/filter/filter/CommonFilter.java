/*
 * Draws a texture on a full-screen quad in OpenGL ES 2.0 while multiplying each color by a matrix
 * from FilterTools. draw compiles and links the program on first use, splits the 4x5 Android color
 * matrix into the shader's 4x4 matrix plus an offset, and draws one triangle strip. It must run on
 * a thread with a current GL context, and subclasses can swap the fragment shader and texture
 * target.
 */
package com.jd.lib.unification.album.filter.filter;

import android.opengl.GLES20;

import com.jd.lib.unification.album.filter.FilterTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL 滤镜：对纹理颜色乘以一个颜色矩阵
 */
public class CommonFilter {

    /**
     * aTexCoord gets two floats per vertex; GL fills z and w with 0 and 1, so uTexMatrix can
     * transform it as a vec4.
     */
    static final String VERTEX = "attribute vec4 aPosition;\nattribute vec4 aTexCoord;\nuniform mat4 uTexMatrix;\n"
            + "varying vec2 vTexCoord;\nvoid main() {\n  gl_Position = aPosition;\n  vTexCoord = (uTexMatrix * aTexCoord).xy;\n}\n";
    /**
     * The color matrix multiplies the sampled RGBA, then the offset is added.
     */
    static final String FRAGMENT = "precision mediump float;\nvarying vec2 vTexCoord;\nuniform sampler2D uTexture;\n"
            + "uniform mat4 uColorMatrix;\nuniform vec4 uColorOffset;\nvoid main() {\n"
            + "  gl_FragColor = uColorMatrix * texture2D(uTexture, vTexCoord) + uColorOffset;\n}\n";
    /**
     * Four vertices of x, y, u, v: clip-space corners from -1 to 1 paired with texture corners
     * from 0 to 1, in strip order.
     */
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    /**
     * A direct buffer in native byte order, as GL needs, at 4 bytes per float.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    /**
     * Identity by default, so a filter built with the no-arg constructor leaves colors unchanged.
     */
    protected float[] colorMatrix = FilterTools.getColorMatrix(FilterTools.FilterType.NO_FILTER);
    private int program;

    public CommonFilter() {
    }

    public CommonFilter(FilterTools.FilterType type) {
        colorMatrix = FilterTools.getColorMatrix(type);
    }

    public float[] getColorMatrix() {
        return colorMatrix;
    }

    protected String getFragmentShader() {
        return FRAGMENT;
    }

    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * 用给定的颜色矩阵（4x5，行优先）画纹理
     */
    public void draw(int textureId, float[] texMatrix, float[] matrix) {
        // A program of 0 means not built yet; the program belongs to the GL context that was
        // current when it was built.
        if (program == 0) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
            GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, getFragmentShader()));
            GLES20.glLinkProgram(program);
        }
        GLES20.glUseProgram(program);
        float[] colMajor = new float[16];
        float[] offset = new float[4];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // Row-major input becomes column-major for GL, e.g. matrix[1] (row 0, column 1,
                // green into red) lands in colMajor[4].
                colMajor[col * 4 + row] = matrix[row * 5 + col];
            }
            // The fifth column is an offset on a 0 to 255 scale, while the shader works from 0 to
            // 1, so 255 becomes 1.0.
            offset[row] = matrix[row * 5 + 4] / 255f;
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uColorMatrix"), 1, false, colMajor, 0);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uColorOffset"), 1, offset, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        // A stride of 16 bytes is one vertex of four floats; the position reads floats 0 and 1.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        // Starting at float 2 with the same stride reads u and v.
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        // Four vertices drawn as a triangle strip form two triangles that fill the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
