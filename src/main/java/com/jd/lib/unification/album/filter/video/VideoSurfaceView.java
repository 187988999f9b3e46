package com.jd.lib.unification.album.filter.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.jd.lib.unification.album.filter.filter.CommonFilterGroup;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 播放视频并实时显示滤镜效果
 */
public class VideoSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private final MediaPlayer mediaPlayer;
    private final int degrees;
    private final float[] texMatrix = new float[16];
    private SurfaceTexture surfaceTexture;
    private int textureId;
    private volatile CommonFilterGroup filter;

    public VideoSurfaceView(Context context, MediaPlayer mediaPlayer, int degrees) {
        super(context);
        this.mediaPlayer = mediaPlayer;
        this.degrees = degrees;
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        CommonFilterGroup group = new CommonFilterGroup();
        group.addFilter(new CommonExtTexFilter());
        filter = group;
    }

    public void setSourceSize(int width, int height) {
        getHolder().setFixedSize(degrees == 90 || degrees == 270 ? height : width, degrees == 90 || degrees == 270 ? width : height);
    }

    public void setFilter(CommonFilterGroup filter) {
        this.filter = filter;
        requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(st -> requestRender());
        Surface surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        surface.release();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        filter.draw(textureId, texMatrix);
    }
}
