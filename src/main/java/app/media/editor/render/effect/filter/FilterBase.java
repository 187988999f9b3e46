/*
 * The base GL pass that the render filters share. create compiles the program, and setSize makes
 * the framebuffer and the output texture. draw binds that framebuffer when it exists, clears it to
 * opaque black, calls onDraw and then unbinds. Subclasses change the fragment shader, the texture
 * target, the quad or onDraw. create has to run before draw, because program stays 0 until then.
 */
package app.media.editor.render.effect.filter;

import android.opengl.GLES20;

import app.media.editor.render.effect.util.FramebufferUtils;
import app.media.editor.render.effect.util.TransformUtils;
import render.gl.GlGeometry;
import render.gl.GlUtils;

import java.nio.FloatBuffer;

/**
 * A GL pass that draws its input texture through a matrix. After setSize it draws into a texture
 * of its own (getOutputTexture); without one it draws into whatever framebuffer is bound. Its GL
 * objects are made in create, on the GL thread.
 */
public class FilterBase {
    protected static final String VERTEX = "uniform mat4 uMatrix;\n"
            + "attribute vec4 aPosition;\nattribute vec2 aTexCoord;\nvarying vec2 vTexCoord;\n"
            + "void main() {\n  gl_Position = uMatrix * aPosition;\n  vTexCoord = aTexCoord;\n}\n";
    /**
     * The output alpha is the texture's alpha times uAlpha, so alpha 0.5 on an opaque pixel gives
     * 0.5.
     */
    protected static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\nuniform sampler2D uTexture;\nuniform float uAlpha;\n"
            + "void main() {\n  vec4 c = texture2D(uTexture, vTexCoord);\n  gl_FragColor = vec4(c.rgb, c.a * uAlpha);\n}\n";
    protected int program;
    protected int textureId;
    protected int width, height;
    protected float alpha = 1f;
    protected float[] matrix = TransformUtils.createIdentity();
    /**
     * A full-screen quad; it is not final, so subclasses can swap in their own, as WatermarkFilter
     * does.
     */
    protected FloatBuffer vertices = GlUtils.toBuffer(GlGeometry.DEFAULT_COORDS);
    protected final FloatBuffer texCoords = GlUtils.toBuffer(GlGeometry.TEXTURE_COORDS);
    /**
     * Stays zero until setSize; draw takes a zero id to mean drawing into whatever is already
     * bound.
     */
    private final int[] framebuffer = new int[1];
    private final int[] outputTexture = new int[1];

    public void create() {
        program = GlUtils.createProgram(VERTEX, getFragmentShader());
    }

    protected String getFragmentShader() {
        return FRAGMENT;
    }

    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Old objects are deleted first, so a repeated setSize on resize does not leave them
        // behind; GL ignores deleting name 0, so the first call does nothing here.
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        GLES20.glDeleteTextures(1, outputTexture, 0);
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        // An RGBA output texture at the given size, e.g. 1280 by 720.
        FramebufferUtils.genTextures(1, outputTexture, 0, GLES20.GL_RGBA, width, height);
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * The caller's array is stored without copying, so later edits to it show in the next draw,
     * and setRotation in BaseFilter writes into it.
     */
    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public int getOutputTexture() {
        return outputTexture[0];
    }

    public int getCurrentTexture() {
        return outputTexture[0];
    }

    public void draw() {
        boolean offscreen = framebuffer[0] != 0;
        if (offscreen) {
            FramebufferUtils.bindFramebuffer(framebuffer[0], outputTexture[0]);
            GLES20.glViewport(0, 0, width, height);
            // Cleared to opaque black, so areas the quad does not cover start from a known
            // background.
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        onDraw();
        if (offscreen) {
            FramebufferUtils.unbindFramebuffer();
        }
    }

    protected void onDraw() {
        drawTexture(textureId, vertices);
    }

    protected void drawTexture(int texture, FloatBuffer quad) {
        GLES20.glUseProgram(program);
        // The uniform is set after glUseProgram because uniforms apply to the program in use; its
        // location is looked up by name on each draw.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAlpha"), alpha);
        GlUtils.drawQuad(program, getTextureTarget(), texture, quad, texCoords, matrix);
    }

    public void release() {
        GLES20.glDeleteProgram(program);
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        GLES20.glDeleteTextures(1, outputTexture, 0);
        // Zeroed ids make draw fall back to the bound framebuffer and make a second release delete
        // only name 0.
        program = 0;
        framebuffer[0] = 0;
        outputTexture[0] = 0;
    }
}
