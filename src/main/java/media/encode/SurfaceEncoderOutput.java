/*
 * Wraps a Surface or SurfaceTexture as an EGL window surface for a GL output core. setEncoder
 * rebinds the stored Surface to another core, and release drops the EGL surface before the Surface
 * itself.
 */
package media.encode;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import camera.ratio.video.gl.OutputCore;

import camera.ratio.video.gl.SurfaceOutputBase;

/**
 * SurfaceEncoderOutput Surface 输出
 */
public class SurfaceEncoderOutput extends SurfaceOutputBase {

    private Surface surface;
    private boolean ownsSurface;

    public SurfaceEncoderOutput(OutputCore encoder, Surface surface, boolean releaseSurface) {
        super(encoder);
        createWindowSurface(surface);
        this.surface = surface;

        ownsSurface = releaseSurface;
    }

    public SurfaceEncoderOutput(OutputCore encoder, SurfaceTexture surface) {
        super(encoder);
        createWindowSurface(surface);
    }

    public void setEncoder(OutputCore encoder) {
        // Only the Surface constructor stores surface, so this throws after the SurfaceTexture
        // constructor or after release.
        if(surface == null) throw new RuntimeException("not yet implemented for SurfaceTexture");
        outputCore = encoder;
        createWindowSurface(surface);
    }

    public void release() {
        releaseEglSurface();
        if(surface != null) {
            if(ownsSurface) surface.release();
            surface = null;
        }
    }
}
