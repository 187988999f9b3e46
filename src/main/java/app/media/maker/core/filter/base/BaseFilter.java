/*
 * Holds one GL program id and the input texture id, shared by the filter's steps. createProgram
 * needs a current GL context, so subclasses call it from onReset rather than from the constructor.
 */
package app.media.maker.core.filter.base;

import android.content.res.Resources;
import android.opengl.GLES20;

/**
 * A filter of the camera chain: it draws its input texture with its own program. onReset builds
 * the program, onSurfaceChanged takes the output size, onDrawFrame draws.
 */
public abstract class BaseFilter {
    protected final Resources resources;
    protected int program;
    /**
     * -1 marks that no input texture has been set yet.
     */
    private int textureId = -1;

    public BaseFilter(Resources resources) {
        this.resources = resources;
    }

    protected void createProgram(String vertexShader, String fragmentShader) {
        // A null or empty source sets program to 0, the GL name for no program, and makes no GL
        // calls at all.
        if (vertexShader == null || vertexShader.isEmpty() || fragmentShader == null || fragmentShader.isEmpty()) {
            program = 0;
            return;
        }
        program = GLES20.glCreateProgram();
        // The shader objects are attached but not kept in fields, so only the program id stays
        // reachable.
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public abstract void onReset();

    public abstract void onSurfaceChanged(int width, int height);

    public abstract void onDrawFrame();
}
