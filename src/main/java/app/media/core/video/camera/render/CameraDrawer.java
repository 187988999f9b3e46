/*
 * Owns the GL objects of one preview surface: an external texture fed by the camera's
 * SurfaceTexture, a frame buffer sized to the surface with an RGBA colour texture, and a texture
 * for the current sticker frame. Each onDrawFrame latches the newest camera image and draws it
 * through cameraMatrix into the frame buffer. It then lets the AR filter work on that texture when
 * frame processing is on, blends the sticker over it, and reads back a picture if one is pending.
 * The same frame texture then goes to the screen and, while recording, to the encoder.
 * onSurfaceCreated must come before onSurfaceChanged, which builds the frame buffer that every
 * draw binds.
 */
package app.media.core.video.camera.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.jd.lib.lorretia.maker.record.EncodeInfo;
import com.jd.lib.lorretia.maker.record.video.TextureMovieEncoder;
import com.jd.lib.lorretia.pub.Size;
import com.jd.lib.lorretia.videocore.filter.SequenceFramesEntity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.dorrera.ArvrFilter;
import app.media.maker.facetrack.model.FaceInfo2;
import beauty.profile.BeautyProfile;
import beauty.profile.FaceShapeProfile;
import camera.ratio.AspectRatioMode;
import media.lib.maker.core.gl.filter.FilterBase;
import media.lib.maker.core.gl.filter.ResourceFilter;
import media.lib.maker.core.record.callback.RecordCallbacks;

/**
 * Renders the camera preview on the GL thread: the camera's SurfaceTexture (an external texture)
 * is drawn into a frame buffer, the AR filter and the prop pictures are drawn over it, and the
 * result goes to the screen, to the recording encoder and, once asked, into a picture.
 * All methods run on the GL thread.
 */
public class CameraDrawer {

    /**
     * Receives the cut picture and true, or null and false when reading failed; it is called on
     * the GL thread from inside onDrawFrame.
     */
    public interface TakePictureCallback {
        void onTakePicture(Bitmap bitmap, boolean success);
    }

    /**
     * Positions go through uMatrix, which receives cameraMatrix, and texture coordinates go
     * through the transform that SurfaceTexture reports for the latest image.
     */
    private static final String CAMERA_VERTEX = "uniform mat4 uMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMatrix * aPosition;\n"
            + "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * Sampling an external camera texture needs the OES extension, declared before any other line,
     * and a samplerExternalOES in place of sampler2D.
     */
    private static final String CAMERA_FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";

    private final ArvrFilter arvrFilter;
    private final ResourceFilter screenFilter;
    private final ResourceFilter stickerFilter;
    /**
     * One encoder serves every recording; startEncoder starts it again with new settings each
     * time.
     */
    private final TextureMovieEncoder movieEncoder = new TextureMovieEncoder();
    private final FloatBuffer quad;
    /**
     * Refilled from the SurfaceTexture on every frame, after updateTexImage.
     */
    private final float[] texMatrix = new float[16];
    /**
     * Rebuilt by refresh from the view and preview sizes, the mirror setting and the vertical
     * flip.
     */
    private final float[] cameraMatrix = new float[16];
    /**
     * refresh always resets this to identity, so the frame texture reaches the screen unscaled.
     */
    private final float[] screenMatrix = new float[16];

    private SurfaceTexture surfaceTexture;
    private int cameraTexture;
    private int cameraProgram;
    /**
     * 0 means no frame buffer exists; releaseFrameBuffer and onSurfaceChanged rely on this.
     */
    private int frameBuffer;
    private int frameTexture;
    private int stickerTexture;
    /**
     * The path of the picture now held in stickerTexture, so a frame whose path has not changed is
     * not decoded again.
     */
    private String stickerTexturePath;
    private int width;
    private int height;

    private int cameraId;
    private int previewWidth;
    private int previewHeight;
    private int displayRotation;
    private int phoneOrientation;
    private boolean mirror;
    private boolean verticalFlip;
    private AspectRatioMode ratioMode = AspectRatioMode.MODE_POR_9_16;
    /**
     * null lets startEncoder take the recording size from ratioMode.
     */
    private Size recordSize;
    private boolean frameProcessing;

    /**
     * Replaced as a whole by the setters and never changed in place here.
     */
    private List<SequenceFramesEntity> stickerFrames = new ArrayList<>();
    /**
     * The time the current sticker list was set; sequence timing counts from it.
     */
    private long stickerStart;

    private String savePath;
    private EncodeInfo encodeInfo;
    /**
     * startRecording sets recordingRequested, while recording becomes true only once startEncoder
     * has run on a drawn frame; stopRecording clears both.
     */
    private boolean recordingRequested;
    private boolean recording;
    private TakePictureCallback pictureCallback;

    public CameraDrawer(Resources resources, HashMap<String, Float> metaData, ArvrFilter.ProfileListener profileListener) {
        arvrFilter = new ArvrFilter(true, metaData, resources);
        arvrFilter.setProfileListener(profileListener);
        screenFilter = new ResourceFilter(resources);
        stickerFilter = new ResourceFilter(resources);
        quad = FilterBase.newQuad();
        Matrix.setIdentityM(texMatrix, 0);
        Matrix.setIdentityM(cameraMatrix, 0);
        Matrix.setIdentityM(screenMatrix, 0);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The texture name has to exist before the SurfaceTexture, which feeds camera images into
        // it.
        cameraTexture = genTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(cameraTexture);
        // onSurfaceCreated runs for a new GL context, where the old names are no longer valid, so
        // the sticker texture name is dropped and the cached path cleared to force a fresh upload.
        stickerTexture = 0;
        stickerTexturePath = null;
        cameraProgram = FilterBase.createProgram(CAMERA_VERTEX, CAMERA_FRAGMENT);
        screenFilter.create();
        stickerFilter.create();
        arvrFilter.onReset();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        // Deletes any buffer made for an earlier size before making one for the new size.
        releaseFrameBuffer();
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBuffer = ids[0];
        // genTexture leaves the new texture bound, so glTexImage2D below allocates its storage;
        // the null data leaves the pixels undefined until something is drawn.
        frameTexture = genTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture, 0);
        // Unbinding makes the screen the draw target again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The AR filter renders into the same texture that the camera image is drawn into.
        arvrFilter.setRenderTarget(frameTexture);
        arvrFilter.onSurfaceChanged(width, height);
        // The view ratio has changed, so refresh recomputes the fill scale in cameraMatrix.
        refresh();
    }

    public void onDrawFrame(GL10 gl) {
        // There is nothing to draw before onSurfaceCreated or after release.
        if (surfaceTexture == null) {
            return;
        }
        // updateTexImage latches the newest camera image; the transform is valid only after that,
        // hence this order.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
        drawCamera();
        if (frameProcessing) {
            arvrFilter.drawFrame(frameTexture);
        }
        // The sticker is drawn after the AR filter, so it stays on top of the filter's output.
        drawSticker();
        // Read while the frame buffer is still bound, so the picture holds the camera image, the
        // filter and the sticker, and is taken before the screen pass.
        if (pictureCallback != null) {
            readPicture();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glViewport(0, 0, width, height);
        screenFilter.setMatrix(screenMatrix);
        screenFilter.setTextureId(frameTexture);
        screenFilter.draw();

        // The encoder starts here because startEncoder hands over the EGL context that is current
        // on this thread.
        if (recordingRequested && !recording) {
            startEncoder();
        }
        if (recording) {
            // The encoder gets the same frame texture as the screen, one frame per draw.
            movieEncoder.setTextureId(frameTexture);
            movieEncoder.frameAvailable();
        }
    }

    private void drawCamera() {
        GLES20.glUseProgram(cameraProgram);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(cameraProgram, "uMatrix"), 1, false, cameraMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(cameraProgram, "uTexMatrix"), 1, false, texMatrix, 0);
        FilterBase.drawQuad(cameraProgram, quad, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
    }

    /**
     * The prop picture of this moment: a sequence loops over the sum of its delays.
     */
    private void drawSticker() {
        // Read once, so the whole draw uses one list even if a setter replaces the field.
        List<SequenceFramesEntity> frames = stickerFrames;
        if (frames.isEmpty()) {
            return;
        }
        SequenceFramesEntity frame = frames.get(0);
        long total = 0;
        for (SequenceFramesEntity f : frames) {
            // Negative delays count as 0.
            total += Math.max(f.delayMs, 0);
        }
        // With a total of 0, as for the single frame that setFilter makes, the first frame always
        // shows. Otherwise, delays of 100, 200 and 100 give a total of 400. At 1330 ms after
        // stickerStart, at is 130; minus 100 gives 30, and minus 200 gives -170, so the second
        // frame shows.
        if (total > 0) {
            long at = (System.currentTimeMillis() - stickerStart) % total;
            for (SequenceFramesEntity f : frames) {
                frame = f;
                at -= Math.max(f.delayMs, 0);
                if (at < 0) {
                    break;
                }
            }
        }
        if (!TextUtils.equals(frame.path, stickerTexturePath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(frame.path);
            // A failed decode draws no sticker this frame and leaves the cached path unchanged, so
            // the decode is tried again on the next frame.
            if (bitmap == null) {
                return;
            }
            // The texture is created once and reused; each new path uploads into it again.
            if (stickerTexture == 0) {
                stickerTexture = genTexture(GLES20.GL_TEXTURE_2D);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, stickerTexture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // The texture keeps its own copy, so the bitmap can be freed at once.
            bitmap.recycle();
            stickerTexturePath = frame.path;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source colour is added unscaled, which fits premultiplied alpha, the form in which
        // GLUtils uploads bitmaps.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        // The identity matrix stretches the sticker over the whole frame.
        stickerFilter.setMatrix(identity);
        stickerFilter.setTextureId(stickerTexture);
        stickerFilter.draw();
        // Blending is turned off again so later passes draw opaque.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Reads the frame buffer (bottom row first) into a bitmap cut to the chosen ratio.
     */
    private void readPicture() {
        TakePictureCallback callback = pictureCallback;
        // Cleared before reading, so one request gives exactly one callback, even when reading
        // throws.
        pictureCallback = null;
        try {
            // Four bytes per RGBA pixel: a 1080 by 1920 surface needs 8,294,400 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.copyPixelsFromBuffer(pixels);
            android.graphics.Matrix turn = new android.graphics.Matrix();
            // glReadPixels returns the bottom row first, so the cut is flipped vertically.
            turn.postScale(1f, -1f);
            // The height that the ratio gives at full width, capped at the surface height. For
            // example, if getRatio gives 1.0 on a 1080 by 1920 surface, cropHeight is 1080 and the
            // cut starts at row 420, leaving equal bands above and below.
            int cropHeight = Math.min(height, Math.round(width * AspectRatioMode.getRatio(ratioMode)));
            Bitmap picture = Bitmap.createBitmap(frame, 0, (height - cropHeight) / 2, width, cropHeight, turn, false);
            callback.onTakePicture(picture, true);
        } catch (Throwable t) {
            t.printStackTrace();
            callback.onTakePicture(null, false);
        }
    }

    private void startEncoder() {
        Size size = recordSize != null ? recordSize : AspectRatioMode.getRecordSize(ratioMode);
        // Halving and then doubling rounds each side down to an even number, e.g. 721 becomes 720,
        // as video encoders commonly require.
        int videoWidth = size.width / 2 * 2;
        int videoHeight = size.height / 2 * 2;
        // Tells the encoder the surface size of the frame texture it will read.
        movieEncoder.setViewSize(width, height);
        movieEncoder.startRecording2(new TextureMovieEncoder.EncoderConfig(savePath, videoWidth, videoHeight,
                videoWidth, videoHeight, 0, encodeInfo, EGL14.eglGetCurrentContext()));
        recording = true;
    }

    /**
     * The encoder starts on the next drawn frame, in this GL context.
     */
    public void startRecording(EncodeInfo encodeInfo, RecordCallbacks.RecordingCallback callback) {
        this.encodeInfo = encodeInfo;
        movieEncoder.setListener(callback);
        recordingRequested = true;
    }

    /**
     * If the encoder has not started yet, clearing the request is enough; otherwise the encoder is
     * stopped once.
     */
    public void stopRecording() {
        recordingRequested = false;
        if (recording) {
            recording = false;
            movieEncoder.stopRecording();
        }
    }

    public TextureMovieEncoder getMovieEncoder() {
        return movieEncoder;
    }

    /**
     * null before onSurfaceCreated and after release; each onSurfaceCreated makes a new one, so
     * the camera must be given the new instance.
     */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * One-shot: the next drawn frame reads the picture and clears the callback.
     */
    public void setOnTakePictureListener(TakePictureCallback callback) {
        this.pictureCallback = callback;
    }

    /**
     * Read when the encoder starts, so it must be set before the frame that follows
     * startRecording.
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * A single path becomes a one-frame sequence with a delay of 0; an empty path clears the
     * stickers.
     */
    public void setFilter(String path, AspectRatioMode ratioMode) {
        List<SequenceFramesEntity> frames = new ArrayList<>();
        if (!TextUtils.isEmpty(path)) {
            frames.add(new SequenceFramesEntity(path, 0));
        }
        setStickerFrames(frames, ratioMode);
    }

    public void setStickerFrames(List<SequenceFramesEntity> frames, AspectRatioMode ratioMode) {
        // null becomes an empty list, and the start time is reset so a sequence begins at its
        // first frame.
        stickerFrames = frames != null ? frames : new ArrayList<SequenceFramesEntity>();
        stickerStart = System.currentTimeMillis();
        // A null ratio keeps the current ratio; the current recordSize is passed back so it is
        // kept too.
        if (ratioMode != null) {
            setAspectRatio(ratioMode, recordSize);
        }
    }

    /**
     * Loads (value true) or unloads the AR makeup at filterName, called key.
     */
    public void setFilterParam(String filterName, String key, boolean value) {
        arvrFilter.setMakeupProfile(filterName, key, value);
    }

    public void setIntensity(ArvrFilter.BeautyType type, float intensity) {
        arvrFilter.setBeautyLevel(type, intensity);
    }

    /** The colour lookup picture of the beauty filter; empty takes it off. */
    public void setStaticSticker(String path) {
        arvrFilter.setFilterPath(path);
    }

    public void setDynamicSticker(String path) {
        // The path serves as both the name and the key; an empty path unloads it.
        arvrFilter.setMakeupProfile(path, path, !TextUtils.isEmpty(path));
    }

    public void resetEffects() {
        // Clears the stickers and unloads the AR makeup with a null name and key; the beauty
        // levels and the lookup picture are left as they are.
        stickerFrames = new ArrayList<>();
        arvrFilter.setMakeupProfile(null, null, false);
    }

    public BeautyProfile getFaceBeautyProfile() {
        return arvrFilter.getBeautyProfile();
    }

    public FaceShapeProfile getFaceReshapeProfile() {
        return arvrFilter.getEyeProfile();
    }

    public void setFrameProcessingEnabled(boolean enabled) {
        frameProcessing = enabled;
    }

    /**
     * Takes the tracker's result for the frame: faces, pose matrix, centre, scale and points.
     */
    public void updateFrame(byte[] data, FaceInfo2[] faces, int flip, float[] faceMatrix, float[] faceCenter,
                            float faceScale, float[] facePoints) {
        // The mirror mode is updated on every call, but the face data only when faces is non-null.
        arvrFilter.setMirrorMode(flip);
        if (faces != null) {
            arvrFilter.setFaceData(faces, facePoints, faceCenter, faceScale, faceMatrix);
        }
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
        refresh();
    }

    public void setPreviewSize(int width, int height, int rotation) {
        previewWidth = width;
        previewHeight = height;
        displayRotation = rotation;
        refresh();
    }

    public void setAspectRatio(AspectRatioMode ratioMode, Size size) {
        if (ratioMode != null) {
            this.ratioMode = ratioMode;
        }
        // recordSize is replaced even by null, which makes startEncoder fall back to the size from
        // ratioMode.
        recordSize = size;
        refresh();
    }

    public void setDisplayRotation(int rotation) {
        displayRotation = rotation;
        refresh();
    }

    public void setPhoneOrientation(int phoneOrientation) {
        this.phoneOrientation = phoneOrientation;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        refresh();
    }

    public void setVerticalFlip(boolean flip) {
        verticalFlip = flip;
        refresh();
    }

    /**
     * Fills the view with the (already upright) preview, cut evenly on the overflowing side, and
     * lays the chosen ratio's box in the middle of the screen.
     */
    public void refresh() {
        Matrix.setIdentityM(cameraMatrix, 0);
        // Until both the view size and the preview size are known, only mirror and flip are
        // applied.
        if (width > 0 && height > 0 && previewWidth > 0 && previewHeight > 0) {
            float viewRatio = (float) width / height;
            float previewRatio = (float) previewWidth / previewHeight;
            // The wider side is stretched past the clip box and cut evenly. For example, a view of
            // 1080 by 1920 (0.5625) and a preview of 1080 by 1440 (0.75) scale x by 1.333, which
            // cuts 12.5% of the preview width from each side.
            if (previewRatio > viewRatio) {
                Matrix.scaleM(cameraMatrix, 0, previewRatio / viewRatio, 1f, 1f);
            } else {
                Matrix.scaleM(cameraMatrix, 0, 1f, viewRatio / previewRatio, 1f);
            }
        }
        // A negative scale mirrors about the centre; its order relative to the fill scale does not
        // matter, since both are axis scales.
        Matrix.scaleM(cameraMatrix, 0, mirror ? -1f : 1f, verticalFlip ? -1f : 1f, 1f);
        Matrix.setIdentityM(screenMatrix, 0);
    }

    public void release() {
        // Stopping first means no frame reaches the encoder after its resources are released.
        stopRecording();
        movieEncoder.releaseEncoder();
        arvrFilter.uninit();
        releaseFrameBuffer();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        screenFilter.release();
        stickerFilter.release();
    }

    private void releaseFrameBuffer() {
        // 0 means there is nothing to delete, so a second call, or a call before onSurfaceChanged,
        // does nothing.
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
            frameBuffer = 0;
            frameTexture = 0;
        }
    }

    private static int genTexture(int target) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        // The texture is left bound to target, which onSurfaceChanged relies on.
        GLES20.glBindTexture(target, ids[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // GLES 2.0 requires clamping and non-mipmap filters for external textures and for textures
        // whose sizes are not powers of two.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }
}
