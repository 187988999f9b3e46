/*
 * Renders video frames that arrive in an external OES texture through a chain of GL passes and
 * draws the result to a GLSurfaceView. Each frame passes through the base filter into an offscreen
 * texture, then the blend filter (which carries the watermark), then the stage filter. Optional
 * overlay, sticker and two timed effects each draw into the same offscreen texture and feed it
 * back through the stage filter, and the output filter fits the result to the surface.
 * onSurfaceCreated must run first to create programs and the SurfaceTexture, and onSurfaceChanged
 * allocates the shared framebuffer. Effect changes are only recorded by applyVideoInfo and built
 * later inside onDrawFrame, which uses the progress that updateTime computes.
 */
package app.video.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.jd.lib.lorretia.editer.video.media.VideoInfo;
import com.jd.lib.lorretia.pub.data.ReBean;

import render.gl.GlGeometry;
import render.gl.GlUtils;
import app.media.editor.render.effect.filter.BaseFilter;
import app.media.editor.render.effect.filter.BlendFilter;
import app.media.editor.render.effect.filter.FilterBase;
import app.media.editor.render.effect.filter.OutputFilter;
import app.media.editor.render.effect.filter.StageFilter;
import app.media.editor.render.effect.filter.WatermarkFilter;
import app.media.editor.render.effect.layer.image.ImageFilter;
import app.media.editor.core.clip.edit.callback.ClipCallback;
import app.media.editor.render.effect.layer.clip.ClipFactory;
import app.media.editor.render.effect.layer.shader.EffectFilter;
import app.media.editor.render.effect.util.FramebufferUtils;
import app.media.editor.render.effect.util.TransformUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Video渲染
 */
public class VideoRenderer implements GLSurfaceView.Renderer {
    /**
     * Stays null until onSurfaceCreated wraps the external texture, so callers must wait for
     * surface creation before handing it to a decoder.
     */
    private SurfaceTexture surfaceTexture;

    private BaseFilter baseFilter;             //基础
    private final BlendFilter blendFilter;     //融合
    private FilterBase stageFilter;            //舞台
    private OutputFilter outputFilter;         //输出

    /**
     * One framebuffer and one colour texture are shared by every offscreen pass of a frame. Each
     * pass writes here and the stage filter then redraws from it, so passes must stay strictly in
     * sequence.
     */
    private int[] framebufferId = new int[1];
    private int[] textureId = new int[1];

    private WatermarkFilter watermarkFilter;    //水印

    private final ImageFilter overlayImage; // 覆盖图
    private final ImageFilter stickerImage; // 贴纸

    private boolean hasOverlay = false;
    private boolean hideOverlay = false;
    private boolean hasSticker = false;
    private boolean hideSticker = false;

    public VideoRenderer(Resources res) {
        baseFilter = new BaseFilter(res);
        outputFilter = new OutputFilter(res);
        outputFilter.setOutput(true);

        blendFilter = new BlendFilter(res);
        stageFilter = new StageFilter(res);

        //水印
        watermarkFilter = new WatermarkFilter(res);
        // The watermark is composited inside the blend pass, so it sits beneath overlay, sticker
        // and effects.
        blendFilter.setBlendFilter(watermarkFilter);

        identityMatrix = TransformUtils.createIdentity();
        TransformUtils.flip(identityMatrix, false, true);

        overlayImage = new ImageFilter();
        // These vertically flipped default coordinates last only until setOverlayImage or
        // setSticker replaces them with unflipped ones.
        overlayImage.setCoordinates(GlUtils.flipCoords(GlGeometry.DEFAULT_COORDS, false, true));

        stickerImage = new ImageFilter();
        stickerImage.setCoordinates(GlUtils.flipCoords(GlGeometry.DEFAULT_COORDS, false, true));
    }

    /**
     * A null bean or empty path hides the watermark by clearing it and setting alpha to 0. A new
     * path shows it at alpha 0.8. The same path changes nothing, so the alpha set before is kept.
     */
    public void setWatermark(ReBean reBean) {
        if (reBean == null || TextUtils.isEmpty(reBean.getPath())) {
            watermarkFilter.setImagePath("");
            watermarkFilter.setAlpha(0f);
        } else if (!TextUtils.equals(reBean.getPath(), watermarkFilter.getImagePath())) {
            watermarkFilter.setImagePath(reBean.getPath());
            watermarkFilter.setAlpha(0.8f);
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Reused by each applyVideoInfo call and handed to the output filter, which maps the frame
     * onto the surface.
     */
    private float[] transformMatrix = new float[16];

    public void applyVideoInfo(VideoInfo videoInfo) {
        // Setting -1 makes the next updateTime re-anchor the start and end of the effect window.
        lastTime = -1;
        info = videoInfo;
        setRotation(info.rotation);
        // At 90 or 270 degrees the source sides are swapped before fitting. For example, 1920x1080
        // rotated 90 is fitted as 1080x1920. Width and height are still 0 before onSurfaceChanged,
        // which is why that method calls this again.
        if (info.rotation != 0 && info.rotation != 180) {
            TransformUtils.fitMatrix(transformMatrix, info.height, info.width, width, height);
        } else {
            TransformUtils.fitMatrix(transformMatrix, info.width, info.height, width, height);
        }
        TransformUtils.flip(transformMatrix, false, true);
        outputFilter.setMatrix(transformMatrix);
        setOverlayImage(info.overlayPath, info.overlayCoords);
        setSticker(info.sticker, info.stickerCoords);
        // Only marks effects as changed; the GL objects are rebuilt on the next draw.
        setEffect(true, info.primaryCallback);
        setEffect(false, info.secondaryCallback);
    }

    /**
     * 设置贴纸图
     *
     * @param sticker    贴纸
     * @param baseMatrix 设置基本顶点
     */
    public void setSticker(Bitmap sticker, float[] baseMatrix) {
        // The sticker is shown only when a bitmap is given. A null bitmap is still passed on, and
        // null coordinates fall back to the full-frame defaults.
        hasSticker = sticker != null;
        stickerImage.setBitmap(sticker, false);
        if (baseMatrix == null) {
            baseMatrix = GlGeometry.DEFAULT_COORDS;
        }
        stickerImage.setCoordinates(GlUtils.flipCoords(baseMatrix, false, false));
    }

    public void setHideSticker(boolean hideSticker) {
        this.hideSticker = hideSticker;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        if (baseFilter != null) {
            baseFilter.setRotation(rotation);
        }
    }

    /**
     * 设置覆盖图
     *
     * @param path       图片路径
     * @param baseMatrix 设置基本顶点
     */
    public void setOverlayImage(String path, float[] baseMatrix) {
        hasOverlay = !TextUtils.isEmpty(path);
        // A path without coordinates returns early and keeps the earlier bitmap and coordinates,
        // yet hasOverlay has already been set to true.
        if (!TextUtils.isEmpty(path) && baseMatrix == null) {
            return;
        }
        // Decodes the file on the calling thread each time a path is given.
        Bitmap overlay = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        overlayImage.setBitmap(overlay, true);
        if (baseMatrix == null) {
            baseMatrix = GlGeometry.DEFAULT_COORDS;
        }
        overlayImage.setCoordinates(GlUtils.flipCoords(baseMatrix, false, false));
    }

    public void setHideOverlay(boolean hideOverlay) {
        this.hideOverlay = hideOverlay;
    }

    private boolean primaryActive;         //主特效是否不为"NONE",是true,否false
    private boolean secondaryActive;       //次特效是否不为"NONE",是true,否false
    private boolean primaryDirty = false;        //主特效有变化
    private boolean secondaryDirty = false;      //次特效有变化
    /**
     * Pending callbacks are the requested effects; applied ones are those last built, compared by
     * reference in setEffect.
     */
    private ClipCallback pendingPrimary;
    private ClipCallback pendingSecondary;
    private ClipCallback appliedPrimary;
    private ClipCallback appliedSecondary;
    private EffectFilter primaryEffect;      //主特效
    private EffectFilter secondaryEffect;    //次特效

    /**
     * Called from onDrawFrame so GL objects are released and created with the context current. The
     * applied callback is recorded even when the factory returns null, so a failed build is not
     * retried until the effect changes again.
     */
    private void refreshPrimary() {
        if (!primaryDirty) {
            return;
        }
        if (primaryEffect != null) {
            primaryEffect.release();
            primaryEffect = null;
        }
        primaryDirty = false;
        appliedPrimary = pendingPrimary;
        //NONE
        if (pendingPrimary == ClipCallback.NONE) {
            return;
        }
        // The boolean pair passed to the factory differs between the primary and secondary paths.
        EffectFilter effect = ClipFactory.createEffect(pendingPrimary, true, false);
        if (effect != null) {
            primaryEffect = effect;
            primaryEffect.create();
            primaryEffect.setSize(width, height);
            primaryEffect.setOutputSize(width, height);
        }
    }

    private void refreshSecondary() {
        if (!secondaryDirty) {
            return;
        }
        if (secondaryEffect != null) {
            secondaryEffect.release();
            secondaryEffect = null;
        }
        secondaryDirty = false;
        appliedSecondary = pendingSecondary;
        //NONE
        if (pendingSecondary == ClipCallback.NONE) {
            return;
        }
        EffectFilter effect = ClipFactory.createEffect(pendingSecondary, false, true);
        if (effect != null) {
            secondaryEffect = effect;
            secondaryEffect.create();
            secondaryEffect.setSize(width, height);
            secondaryEffect.setOutputSize(width, height);
        }
    }

    /**
     * If the requested effect equals the one already built, the dirty flag is cleared. For
     * example, with A built, asking for B and then A before a draw leaves A in place and B is
     * never built.
     */
    private void setEffect(boolean primary, ClipCallback effect) {
        if (primary) {
            primaryActive = (effect != ClipCallback.NONE);
            //特效改变
            if (appliedPrimary != effect) {
                primaryDirty = true;
                pendingPrimary = effect;
            } else {
                primaryDirty = false;
            }
        } else {
            secondaryActive = (effect != ClipCallback.NONE);
            //特效改变
            if (appliedSecondary != effect) {
                secondaryDirty = true;
                pendingSecondary = effect;
            } else {
                secondaryDirty = false;
            }
        }
    }

    //视频信息
    public VideoInfo info;

    private long startTime = 0;
    private long endTime = 0;
    private int lastTime;
    private boolean primaryInRange, secondaryInRange;
    private int range, position;

    /**
     * The first call after applyVideoInfo anchors the window: with clipStart 2000, clipEnd 7000
     * and time 500, startTime becomes 500 and endTime 5500.
     */
    public void updateTime(int time, int totalTime) {
        if (info == null) {
            return;
        }

        if (lastTime == -1) {
            lastTime = time;
            endTime = info.clipEnd - info.clipStart + (long) time;
            startTime = time;
            info.effectStart = startTime;
            info.effectEnd = endTime;
        }

        // A time earlier than the last recorded one becomes lastTime + 30, so progress never runs
        // backwards.
        if (time < lastTime) {
            time = lastTime + 30;
        }
        if (!primaryActive && !secondaryActive) {
            return;
        }
        //是否处于开始/结束特效的时间范围内
        primaryInRange = time <= startTime + 1000;
        secondaryInRange = time >= endTime - 1000;
        if (!primaryInRange && !secondaryInRange) {
            return;
        }
        // When the window covers the whole timeline, progress is the raw time over totalTime.
        // Otherwise it is the offset from startTime, clamped to the window length.
        if (startTime == 0 && endTime == totalTime) {
            range = totalTime;
            position = time;
        } else {
            range = (int) (endTime - startTime);
            position = time - (int) startTime;
            if (position > range) {
                position = range;
            }
        }
        lastTime = time;
    }

    public void updateVideoInfo(VideoInfo videoInfo) {
        if (baseFilter != null) {
            baseFilter.setVideoInfo(videoInfo);
        }
    }

    private float[] identityMatrix;
    private int width, height;

    @Override
    public void onDrawFrame(GL10 gl) {
        //更新纹理数据
        try {
            // Exceptions are printed and swallowed, so the frame still draws from whatever the
            // external texture holds.
            surfaceTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //基础过滤器
        FramebufferUtils.bindFramebuffer(framebufferId[0], textureId[0]);
        GLES20.glViewport(0, 0, width, height);
        // Renders the external video texture into the shared offscreen texture at surface size.
        baseFilter.draw();
        FramebufferUtils.unbindFramebuffer();

        //混合过滤器
        blendFilter.setTextureId(textureId[0]);
        blendFilter.draw();

        //以舞台过滤器为主
        stageFilter.setTextureId(blendFilter.getOutputTexture());
        stageFilter.draw();

        //添加Overlay
        if (hasOverlay && !hideOverlay) {
            // Draws the stage's current texture with the overlay into the shared texture, then
            // redraws the stage from it so later passes see the combined image.
            FramebufferUtils.bindFramebuffer(framebufferId[0], textureId[0]);
            GLES20.glViewport(0, 0, width, height);
            overlayImage.draw(stageFilter.getCurrentTexture());
            FramebufferUtils.unbindFramebuffer();

            stageFilter.setTextureId(textureId[0]);
            stageFilter.draw();
        }

        //添加贴纸
        if (hasSticker && !hideSticker) {
            FramebufferUtils.bindFramebuffer(framebufferId[0], textureId[0]);
            GLES20.glViewport(0, 0, width, height);
            stickerImage.draw(stageFilter.getCurrentTexture());
            FramebufferUtils.unbindFramebuffer();

            stageFilter.setTextureId(textureId[0]);
            stageFilter.draw();
        }

        //给视频添加特效
        refreshPrimary();
        refreshSecondary();
        // Each effect draws only when it is not NONE, the current time is inside its window and
        // the factory produced it. Both use the same position and range from updateTime.
        if (primaryActive && primaryInRange && primaryEffect != null) {
            FramebufferUtils.bindFramebuffer(framebufferId[0], textureId[0]);
            GLES20.glViewport(0, 0, width, height);
            primaryEffect.setProgress(position, range);
            primaryEffect.draw(stageFilter.getOutputTexture());
            FramebufferUtils.unbindFramebuffer();

            stageFilter.setTextureId(textureId[0]);
            stageFilter.draw();
        }

        if (secondaryActive && secondaryInRange && secondaryEffect != null) {
            FramebufferUtils.bindFramebuffer(framebufferId[0], textureId[0]);
            GLES20.glViewport(0, 0, width, height);
            secondaryEffect.setProgress(position, range);
            secondaryEffect.draw(stageFilter.getOutputTexture());
            FramebufferUtils.unbindFramebuffer();

            stageFilter.setTextureId(textureId[0]);
            stageFilter.draw();
        }

        //输出过滤器
        GLES20.glViewport(0, 0, width, height);
        // Draws directly to the surface, scaled by the fit matrix set in applyVideoInfo.
        outputFilter.setTextureId(stageFilter.getOutputTexture());
        outputFilter.draw();
    }

    /**
     * Old GL objects are deleted before new ones are generated; on the first call the ids are 0,
     * which GL ignores. The video info is then reapplied for the new size, and lastTime is
     * restored afterwards so the timing anchor survives the resize.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glDeleteFramebuffers(1, framebufferId, 0);
        GLES20.glDeleteTextures(1, textureId, 0);

        GLES20.glGenFramebuffers(1, framebufferId, 0);
        FramebufferUtils.genTextures(1, textureId, 0, GLES20.GL_RGBA, this.width, this.height);

        blendFilter.setSize(this.width, this.height);
        stageFilter.setSize(this.width, this.height);

        overlayImage.setSize(this.width, this.height);
        overlayImage.setOutputSize(this.width, this.height);
        stickerImage.setSize(this.width, this.height);
        stickerImage.setOutputSize(this.width, this.height);

        if (info != null) {
            int anchor = lastTime;
            applyVideoInfo(info);
            lastTime = anchor;
        }
    }

    private int rotation;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] arg = new int[1];
        GLES20.glGenTextures(1, arg, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, arg[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        surfaceTexture = new SurfaceTexture(arg[0]);
        baseFilter.create();
        baseFilter.setTextureId(arg[0]);

        blendFilter.create();
        stageFilter.create();

        outputFilter.create();
        overlayImage.create();
        stickerImage.create();
    }
}
