package camera.ratio.video.gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * One EGL window surface on an OutputCore.
 */
public class SurfaceOutputBase {
    protected OutputCore outputCore;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    protected SurfaceOutputBase(OutputCore outputCore) {
        this.outputCore = outputCore;
    }

    public void createWindowSurface(Object surface) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = outputCore.createWindowSurface(surface);
    }

    public void releaseEglSurface() {
        outputCore.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public void makeCurrent() {
        outputCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return outputCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        outputCore.setPresentationTime(eglSurface, nsecs);
    }
}
