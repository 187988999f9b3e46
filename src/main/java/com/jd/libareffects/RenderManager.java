/*
 * Wraps face tracking and GL texture effects behind one object. init() must succeed before any
 * frame or setting call has an effect, and release() tears everything down so init() can run
 * again. Per frame, detectFace() turns camera bytes into a FaceResult and feeds the same bytes to
 * the action and green-screen helpers. processTexture() then hands that result, with the input and
 * output texture ids, to drawFrame(). drawFrame() either sends JSON commands to a LuaController or
 * calls JdArMakeup directly on a native handle, depending on useLua. Setting methods forward to
 * the helpers and log any Throwable instead of rethrowing.
 */
package com.jd.libareffects;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.jd.arvrlib.facetracker.FaceDetect;
import com.jd.arvrlib.facetracker.GlRender;
import com.jd.arvrlib.facetracker.bean.DetectParams;
import com.jd.arvrlib.facetracker.bean.FaceResult;
import com.jd.arvrlib.facetracker.utils.FaceUtils;
import com.jd.arvrlib.facetracker.utils.TimeCount;
import com.jd.jdfacetracker.JdArMakeup;
import com.jd.libareffects.Utils.FpsHelper;
import com.jd.libareffects.Utils.GLTools;
import com.jd.libareffects.Utils.Logger;
import com.jd.libareffects.greenscreen.NewGreenSegHelper;
import com.jd.libareffects.lua.LuaController;
import com.jd.libareffects.profile.BaseMakeupProfile;

import java.nio.ByteBuffer;

public class RenderManager {
    public static String TAG = "JDRenderManager";
    private Context mContext;
    /**
     * Both handles keep -1 until init() takes the non-Lua branch. release() uses -1 as the marker
     * for "no native handle to uninit".
     */
    private int mAnimationHandle = -1;
    private int mMakeupLibHandle = -1;
    private FaceDetect mFaceDetect;
    private GlRender mGlRender;
    private GreenSegHelper mGreenSegHelper;
    private NewGreenSegHelper mTextureGreenSegHelper;
    private IStateListener mStateListener;
    private ThreadPoolObject mThreadPoolObject;
    private FpsHelper mFpsHelper;
    /**
     * Built once in init() as an identity matrix with Y scaled by -1. drawFrame() passes it as an
     * array in the native path and as mRotateMatArr text in the Lua path.
     */
    private float[] mRotateMat = new float[16];
    private String mRotateMatArr;
    private boolean mInited = false;
    private LuaController mLuaController;
    private String m3DModelPath = null;
    /**
     * These defaults only last until init(), which overwrites both before validating its
     * arguments. The Lua draw path always uses these stored sizes rather than the per-call width
     * and height.
     */
    private int mWidth = 1280, mHeight = 720;
    /**
     * Never reassigned in this class, so init() and drawFrame() always take the LuaController
     * branch here. The JdArMakeup-handle branches are reached only if this value differs.
     */
    private boolean useLua = true;
    private ActionHelper mActionHelper;
    private MakeupHelper mMakeupHelper;
    private WaterMarkHelper mWaterMarkHelper;
    /**
     * Selects which green-screen helper runs. When false, GreenSegHelper gets camera bytes in
     * detectFace() and draws in drawFrame(). When true, NewGreenSegHelper replaces the input
     * texture id in drawFrame().
     */
    private boolean useTextureGreenSeg = false;
    private TimeCount mDrawCounter = new TimeCount(TimeCount.Type.DRAW);

    /**
     * Formats the floats as a bracketed, comma-separated list for embedding in Lua JSON. For
     * example, {1, 0, 2} gives "[1.0,0.0,2.0]". A null or empty array gives an empty string, which
     * would leave the rotateMat value blank in call_draw.
     */
    private String changeRotateMat(float[] mRotateMat) {
        String commaSeperatedFloats = "";
        if (mRotateMat != null && mRotateMat.length > 0) {
            for (int i = 0; i < mRotateMat.length - 1; i++) {
                commaSeperatedFloats += mRotateMat[i];
                commaSeperatedFloats += ",";
            }
            commaSeperatedFloats += mRotateMat[mRotateMat.length - 1];
            commaSeperatedFloats = "[" + commaSeperatedFloats + "]";
        }
        return commaSeperatedFloats;
    }

    /**
     * Receives events from the Lua side. Expressions go to ActionHelper, applied makeup goes to
     * the external state listener, and closed makeup goes back to ActionHelper; generic Lua
     * callbacks are ignored.
     */
    private LuaController.ILuaCallback mLuaCallback = new LuaController.ILuaCallback() {
        @Override
        public void onLuaCallback(String params) {
        }

        @Override
        public void onExpressionDetected(String props) {
            if (mActionHelper != null) {
                mActionHelper.onExpressionDetected(props);
            }
        }

        @Override
        public void onApplyMakeup(int result, int code, String filePath) {
            onApplyMakeupCallback(result, code, filePath);
        }

        @Override
        public void onCloseMakeup(int result, int code, String filePath) {
            onCloseMakeupCallback(result, code, filePath);
        }
    };

    /**
     * Timed by mDrawCounter from start to end. ActionHelper draws first, then either the Lua or
     * the native branch sets input, target, direction and face data before the final draw call. In
     * the Lua branch, width, height and isFront are not used; mWidth, mHeight and the cached
     * matrix string are used instead.
     */
    private void drawFrame(int textureIn, int textureOut, int width, int height, int screenDirection, boolean isFront, FaceResult faceResult) {
        mDrawCounter.start();
        if (mActionHelper != null) {
            mActionHelper.drawFrame();
        }
        if (useLua) {
            // Pending Lua callback messages are drained before this frame's commands, so effects
            // applied or closed since the last frame are reported before drawing.
            mLuaController.processCbMsg();
            if (faceResult != null && faceResult.byteFaceInfo != null) {
                // The face bytes are encoded to a string so they can travel inside the JSON
                // command, with the raw byte length sent alongside as len.
                String encodeStr = JdArMakeup.encode(faceResult.byteFaceInfo, faceResult.byteFaceInfo.length);
                mLuaController.callFunc("{\"funcName\":\"updateFaceTrace\", \"params\":{\"buffer\": \"" + encodeStr + "\",\"len\": " + faceResult.byteFaceInfo.length + "}}");
            }else{
                // With no face, an empty buffer and len 0 are still sent, so the Lua side receives
                // a face update on every frame.
                mLuaController.callFunc("{\"funcName\":\"updateFaceTrace\", \"params\":{\"buffer\": \"\",\"len\": 0}}");
            }
            // The green-screen step runs before setInputTexture because the texture variant may
            // return a different texture id, which must become the input for this frame.
            if (!useTextureGreenSeg) {
                mGreenSegHelper.drawFrame(mLuaController, mWidth, mHeight);
            } else {
                textureIn = mTextureGreenSegHelper.drawFrame(textureIn);
            }
            mLuaController.callFunc("{\"funcName\":\"setInputTexture\", \"params\":{\"textureId\": " + textureIn + "}}");
            mLuaController.callFunc("{\"funcName\":\"setRenderTarget\", \"params\":{\"textureId\": " + textureOut + ",\"imgWidth\": " + mWidth + ",\"imgHeight\": " + mHeight + "}}");
            mLuaController.callFunc("{\"funcName\":\"setScreenDirection\", \"params\":{\"direction\": " + screenDirection + "}}");
            mWaterMarkHelper.drawFrame(mLuaController);
            // call_draw is sent last, after input, target, direction and watermark are set.
            // Reordering it would draw with the previous frame's settings.
            mLuaController.callFunc("{\"funcName\":\"call_draw\", \"params\":{\"surfaceWidth\": " + mWidth + ",\"surfaceHeight\": " + mHeight + ",\"rotateMat\": " + mRotateMatArr + "}}");
        } else {
            if (!useTextureGreenSeg) {
                mGreenSegHelper.drawFrame(mMakeupLibHandle, mWidth, mHeight);
            } else {
                textureIn = mTextureGreenSegHelper.drawFrame(textureIn);
            }
            // Unlike the Lua branch, this path uses the per-call width and height and passes
            // camera facing as 1 for front and 0 for back.
            JdArMakeup.setInputTexture(mMakeupLibHandle, textureIn);
            JdArMakeup.setRenderTarget(mMakeupLibHandle, textureOut, width, height);
            JdArMakeup.setScreenDirection(mMakeupLibHandle, screenDirection);
            JdArMakeup.switchCamera(mMakeupLibHandle, isFront ? 1 : 0);
            JdArMakeup.updateMultiFaceFeaturePoints(mMakeupLibHandle, faceResult != null ? faceResult.faceInfos : null);
            JdArMakeup.onDraw(mMakeupLibHandle, width, height, mRotateMat);
        }
        mDrawCounter.end();
    }

    /**
     * Returns true only when init() has completed and loadDynamicResource did not throw. Any
     * Throwable is logged and reported as false.
     */
    private boolean loadModel(String modelPath) {
        boolean ret = false;
        try {
            if (mInited && mMakeupHelper != null) {
                mMakeupHelper.loadDynamicResource(modelPath);
                ret = true;
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
        return ret;
    }

    /**
     * Passed by name ("loadTexture") to JdArMakeup in init(), so image loads come back through
     * this method. It draws the file into the given existing texture id.
     */
    private void loadTexture(String filePath, int targetTexture, boolean hasMipmap) {
        Logger.d(TAG + ":loadTexture(): " + filePath);
        GLTools.drawFile2Texture(mContext, filePath, targetTexture, hasMipmap);
    }

    /**
     * Reached from the Lua onApplyMakeup callback and forwarded to the listener set by
     * setStateListener(). Without a listener the event is only logged.
     */
    private void onApplyMakeupCallback(int result, int code, String filePath) {
        Logger.d("onApplyMakeupCallback:type=" + result + ";result=" + code + ";param=" + filePath);
        if (mStateListener != null) {
            mStateListener.onApplyMakeupCallback(result, code, filePath);
        }
    }

    private void onCloseMakeupCallback(int result, int code, String filePath) {
        Logger.d("onCloseMakeupCallback:type=" + result + ";result=" + code + ";param=" + filePath);
        if (mActionHelper != null) {
            mActionHelper.onCloseModel(result, code, filePath);
        }
    }

    /**
     * 简单校验手机是否支持OpenGL ES 3.0
     */
    private static boolean supportsEs3(Context context) {
        if (context == null) {
            return false;
        }
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        final ConfigurationInfo configInfo = activityManager.getDeviceConfigurationInfo();
        if (configInfo == null) {
            return false;
        }
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower.
        // 0x30000 (3.0) passes, while 0x20000 (2.0) and anything below fail.
        return (configInfo.reqGlEsVersion > 0x20000);
    }

    /*****************************************************************************/
    // 公共接口
    /*****************************************************************************/

    /**
     * 初始化底层SDK，SDK内部会开启线程，所以一定要保证释放release()
     */
    public int init(final Context context, int width, int height) {
        // Return codes: -4 null context or a size below 1, -7 GL ES not above 2.0, -5 library or
        // native-handle failure, -6 face detector not returning 1, -1 any Throwable, and 0 on
        // success or when already initialized.
        int ret = 0;
        Logger.dd(":init()width=" + width + ";height=" + height+";arversion:2023-03-01 18:29:22");
        try {
            mWidth = width;
            mHeight = height;
            // Size and context are stored before validation, so even a call rejected with -4 or -7
            // changes mWidth, mHeight and mContext.
            this.mContext = context;
            if (context == null || width < 1 || height < 1) {
                return -4;
            }
            if (!supportsEs3(context)) {
                return -7;
            }
            // The repeat-init check comes after the argument checks, so a second call with new
            // sizes returns 0 but leaves the helpers at their first sizes while mWidth and mHeight
            // change.
            if (mInited) {
                return 0;
            }
            if (!JdArMakeup.a()) {
                Logger.e("JdArMakeup.loadLibrary()error!");
                return -5;
            }

            Matrix.setIdentityM(mRotateMat, 0);
            Matrix.scaleM(mRotateMat, 0, 1, -1, 1);
            mRotateMatArr = changeRotateMat(mRotateMat);
            if (useLua) {
                mLuaController = new LuaController();
                // A failed Lua init is only logged and init() continues, so later frames still
                // send commands to this controller.
                if (!mLuaController.init(mContext, mLuaCallback, width, height)) {
                    Logger.e("lua init error!");
                }
                JdArMakeup.registerImageLoader(this, "loadTexture", width, height);
                mMakeupHelper = new MakeupHelper(mLuaController);
            } else {
                AssetManager assetManager = context.getAssets();
                if (assetManager != null) {
                    mAnimationHandle = JdArMakeup.arAnimationCreate(assetManager);
                }
                mMakeupLibHandle = JdArMakeup.init(this, "loadTexture", width, height);
                if (mMakeupLibHandle < 0) {
                    return -5;
                }
                // The animation handle is attached and this object is registered as callback only
                // when creation returned a positive handle. A missing AssetManager leaves it at -1
                // and skips this step.
                if (mAnimationHandle > 0) {
                    JdArMakeup.applyExtendRender(mMakeupLibHandle, mAnimationHandle, 41);
                    JdArMakeup.setCallback(mMakeupLibHandle, this);
                }
                mMakeupHelper = new MakeupHelper(mMakeupLibHandle);
            }
            // The thread pool, face detector and helpers are created only after the render backend
            // exists. ActionHelper and both green-screen helpers share this detector and pool.
            mThreadPoolObject = new ThreadPoolObject();
            mFaceDetect = new FaceDetect();
            ret = mFaceDetect.initialize(context, width, height);
            // Any result other than 1 fails init with -6, leaving mInited false. Objects already
            // built here stay referenced until release().
            if (ret != 1) {
                Logger.d(TAG + ":人脸关键点初始化失败~ 返回码：" + ret);
                return -6;
            }
            mFpsHelper = new FpsHelper(100);
            mFpsHelper.setListener(new FpsHelper.FpsFreshedListener() {
                @Override
                public void onFpsFreshed(float fps, String project) {
                    Logger.dd(TAG + ":detect project:" + project + ";fps:" + fps);
                }
            });
            mActionHelper = new ActionHelper(mMakeupHelper, mFaceDetect, mThreadPoolObject);
            mGreenSegHelper = new GreenSegHelper(mContext, mFaceDetect, mThreadPoolObject);
            mGreenSegHelper.init(width, height);
            mTextureGreenSegHelper = new NewGreenSegHelper(mContext, mFaceDetect, mThreadPoolObject);
            mTextureGreenSegHelper.init(width, height);
            mWaterMarkHelper = new WaterMarkHelper(mContext);
            // mInited is set only after every helper exists, so the mInited guards elsewhere also
            // cover these helpers being non-null.
            mInited = true;
            Logger.d("RenderManager init successed!");
            ret = 0;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e("RenderManager::init()error:" + e.toString());
            ret = -1;
        }
        return ret;
    }

    /**
     * 获取人脸关键点数据
     */
    public FaceResult detectFace(DetectParams params) {
        // Returns null when not initialized, when params or params.data is null, or when anything
        // throws. ActionHelper sees the frame before detection and GreenSegHelper after it, and
        // only while the texture green-screen mode is off.
        FaceResult rst = null;
        try {
            if (mInited && mFaceDetect != null && params != null && params.data != null) {
                if (mActionHelper != null) {
                    mActionHelper.processFrame(params.data, params.pixFormat, params.rotation, params.displayOrientation, params.isFront);
                }
                rst = mFaceDetect.detectFace(params);
                if (!useTextureGreenSeg && mGreenSegHelper != null) {
                    mGreenSegHelper.processFrame(params.data, params.pixFormat, params.rotation, params.displayOrientation, params.isFront);
                }
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
        return rst;
    }

    /**
     * 获取人脸关键点数据
     *
     * @param data
     * @param pixFormat
     * @param rotation
     * @param displayOrientation
     */
    public FaceResult detectFace(byte[] data, int pixFormat, int rotation, int displayOrientation, int isFront) {
        // Convenience form that packs the raw camera arguments into DetectParams and defers to the
        // overload above, with the same null results.
        DetectParams params = new DetectParams(data, pixFormat, rotation, displayOrientation, isFront, 1, 1);
        return detectFace(params);
    }


    /**
     * 渲染一帧数据
     * @param textureOut 外部的texture
     * @param width      width
     * @param height     height
     * @param faceResult 人脸关键点数据，通过 detectFace() 获得
     */
    public boolean processTexture(int textureIn, int textureOut, int width, int height,FaceResult faceResult, int screenDirection, boolean isFront) {
        // Returns false only when not initialized. A Throwable during drawing is logged and still
        // returns true.
        try {
            if (!mInited) {
                return false;
            }
            drawFrame(textureIn, textureOut, width, height, screenDirection, isFront, faceResult);
            mFpsHelper.mark("buffer");
        } catch (Throwable e) {
            Logger.e(TAG + ":processTexture(B)exception=" + e.toString());
        }
        return true;
    }

    /**
     * 渲染一帧数据
     *
     * @param textureIn          输入texture
     * @param textureOut         输出texture
     * @param width              width
     * @param height             height
     * @param rotation           相机图片角度
     * @param displayOrientation 显示方向
     * @param isFront            是否前置
     * @param isFlipHorizontal   是否水平翻转
     */
    public boolean processTexture(int textureIn, int textureOut, int width, int height, int rotation, int displayOrientation, boolean isFront, boolean isFlipHorizontal) {
        try {
            if (!mInited || mFaceDetect == null) {
                return false;
            }
            // GlRender is created lazily on the first call with the init() sizes. Its third
            // argument is fixed by the displayOrientation of that first call, and later calls
            // reuse it.
            if(mGlRender == null){
                mGlRender = new GlRender();
                mGlRender.init(mWidth, mHeight, displayOrientation == 0);
            }
            // Maps rotation to a screen direction by stepping back one quarter. Rotation 1 gives
            // 0, 0 gives 3 and 3 gives 2; values 0 to 3 stay in 0 to 3.
            int screenDirection = (rotation - 1 + 4) % 4;
            // The input texture is read back as a resized byte buffer for face detection. The
            // extra flag is true only for a front camera without horizontal flip.
            ByteBuffer bf = mGlRender.getResizeOutputTextureBuffer(textureIn, screenDirection, !isFlipHorizontal && isFront);
            FaceResult result = null;
            if(bf != null){
                byte[] data = FaceUtils.getByteArrayFromByteBuffer(bf);
                // The face flag becomes 0 for the back camera, 1 for front with flip and 2 for
                // front without flip. The pixel format value 1 is fixed here. A null buffer skips
                // detection and draws with no face.
                result = detectFace(new DetectParams(data, 1, rotation, displayOrientation, isFront ?(isFlipHorizontal?1:2):0, 1, 1));
            }
            drawFrame(textureIn, textureOut, width, height, (rotation - 1 + 4) % 4, isFront, result);
            mFpsHelper.mark("texture");
        } catch (Throwable e) {
            Logger.e(TAG + ":processTexture(T)exception=" + e.toString());
        }
        return true;
    }

    /**
     * Takes effect on the next detectFace() and drawFrame(); both green-screen helpers stay
     * initialized whichever one is selected.
     */
    public void enableTextureGreenSegment(boolean flag) {
        this.useTextureGreenSeg = flag;
    }

    /**
     * 设置人脸跟踪个数
     *
     * @param maxFaceNum 最大支持5个
     */
    public void setMaxFaceNumber(int maxFaceNum) {
        Logger.d("setMaxFaceNumber()number=" + maxFaceNum);
        try {
            if (mInited && mFaceDetect != null) {
                // An out-of-range count is logged, yet the value is still passed to the detector.
                if (maxFaceNum < 1 || maxFaceNum > 5) {
                    Logger.e("setMaxFaceNumber()number must from 1 to 5, param is " + maxFaceNum);
                }
                mFaceDetect.setMaxFaceNumber(maxFaceNum);
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 设置手识别帧率
     */
    public void setDetectInterval(int xFrameDetectHand) {
        try {
            // Negative intervals are ignored. Zero and above are forwarded to ActionHelper.
            if (mInited && xFrameDetectHand >= 0) {
                mActionHelper.setDetectHandInterval(xFrameDetectHand);
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 是否显示绿幕
     */
    public boolean getGreenSegmentStatus(){
        // Reflects only GreenSegHelper, not the texture-based helper, and gives false before
        // init() or after release().
        boolean status = false;
        if(mGreenSegHelper != null){
            status = mGreenSegHelper.getGreenSegmentStatus();
        }
        return status;
    }

    /**
     * 是否显示绿幕
     *
     * @param isOn true 显示绿幕，false 关闭绿幕
     */
    public void greenSegmentOn(boolean isOn) {
        Logger.d("greenSegmentOn()flag=" + isOn);
        // Both green-screen helpers get the same switch regardless of useTextureGreenSeg, so
        // toggling the mode keeps the on/off state in step.
        if(mGreenSegHelper != null){
            mGreenSegHelper.greenSegmentOn(isOn);
        }
        if(mTextureGreenSegHelper != null){
            mTextureGreenSegHelper.greenSegmentOn(isOn);
        }
    }

    /**
     * 设置绿幕百分比
     *
     * @param value 绿幕百分比
     */
    public void setGreenSegSimilarity(float value) {
       if(mGreenSegHelper!=null){
           mGreenSegHelper.setGreenSegSimilarity(value);
       }
       if(mTextureGreenSegHelper!=null){
           mTextureGreenSegHelper.setGreenSegSimilarity(value);
       }
    }

    /**
     * 切换抠像背景
     *
     * @param filePath 抠像背景资源
     */
    public void setGreenSegmentBg(String filePath) {
        if(mGreenSegHelper!=null){
            mGreenSegHelper.setGreenSegmentBg(filePath);
        }
        if(mTextureGreenSegHelper!=null){
            mTextureGreenSegHelper.setGreenSegmentBg(filePath);
        }
    }

    /**
     * 设置抠像背景视频，当前为空实现
     */
    public void setGreenSegmentVideo(String videoPath) {
    }

    /**
     * 应用修饰资源
     */
    public void applyMakeup(BaseMakeupProfile baseMakeupProfile) {
        // toString() is called before the try block, so a null profile throws NullPointerException
        // to the caller instead of being logged.
        Logger.d("applyMakeup()profile=" + baseMakeupProfile.toString());
        try {
            if (mInited && mMakeupHelper != null) {
                mMakeupHelper.applyMakeup(baseMakeupProfile);
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }

    public void applyFeaturePoint(boolean flag) {
        Logger.d("applyFeaturePoint()display=" + flag);
        try {
            if (mInited && mMakeupHelper != null) {
                mMakeupHelper.applyFeaturePoint(flag);
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }


    public void setStateListener(IStateListener stateListener) {
        mStateListener = stateListener;
    }

    /**
     * 加载3D模型资源
     *
     * @param filePath 模型资源(本地地址)
     */
    public void load3DModel(String filePath) {
        Logger.d("load3DModel()localPath=" + filePath);
        // The path is remembered only on a successful load; unload3DModel() uses the last
        // remembered path.
        if (loadModel(filePath)) {
            m3DModelPath = filePath;
        }
    }

    /**
     * 删除3D模型资源
     */
    public void unload3DModel() {
        Logger.d("unload3DModel()");
        try {
            // With no successful load yet, m3DModelPath is null and nothing is unloaded.
            if (mInited && mMakeupHelper != null && m3DModelPath != null) {
                mMakeupHelper.unloadDynamicResource(m3DModelPath);
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 设置美肤和美白的强度
     *
     * @param intensitySmooth 美肌强度[0-1]
     * @param intensityWhiten 美白强度[0-1]
     */
    @Deprecated
    public void updateIntensity(float intensitySmooth, float intensityWhiten) {
        try {
            if (mInited && mMakeupHelper != null) {
                // Both intensities must lie in 0 to 1 inclusive; one value out of range rejects
                // the whole call without applying either.
                if (intensitySmooth < 0 || intensitySmooth > 1 || intensityWhiten < 0 || intensityWhiten > 1) {
                    Logger.e("updateIntensity() params error:smooth=" + intensitySmooth + ";white=" + intensityWhiten);
                    return;
                }
                mMakeupHelper.applyBeauty(intensitySmooth, intensityWhiten);
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 设置美型强度
     *
     * @param intensityDefinition 强度[0-1]
     * @param intensityFace       瘦脸强度[0-1]
     */
    @Deprecated
    public void updateReshape(float intensityDefinition, float intensityFace) {
        try {
            if (mInited && mMakeupHelper != null) {
                if (intensityDefinition < 0 || intensityDefinition > 1 || intensityFace < 0 || intensityFace > 1) {
                    Logger.e("updateReshape() params error:strength=" + intensityDefinition + ";faceLift=" + intensityFace);
                    return;
                }
                mMakeupHelper.applyFaceLift(intensityDefinition, intensityFace);
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 设置单美型强度，小于100为美型，否则为美颜
     *
     * @param status  Constants.ReShape
     * @param intensity 值范围是0-1
     */
    public void updateBeautyValue(int status, float intensity) {
        try {
            if (mInited && mMakeupHelper != null) {
                // Status codes below 100 are reshape types and 100 and above are beauty types; for
                // example, 5 goes to applyReshape and 101 to applyBeauty.
                if (status < 100) {
                    mMakeupHelper.applyReshape(status, intensity, true);
                } else {
                    mMakeupHelper.applyBeauty(status, intensity, true);
                }
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 关闭单美型
     *
     * @param status  Constants.ReShape
     *
     */
    public void closeBeauty(int status) {
        try {
            if (mInited && mMakeupHelper != null) {
                // Uses the same split at 100 as updateBeautyValue(), sending intensity 0 with the
                // enable flag false to switch that single effect off.
                if (status < 100) {
                    mMakeupHelper.applyReshape(status, 0.0f, false);
                } else {
                    mMakeupHelper.applyBeauty(status, 0.0f, false);
                }
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        try {
            // Each resource is released and nulled only if present, so repeated release() calls
            // are harmless. If a release step throws, the remaining steps are skipped, mInited
            // stays unchanged, and only a log line records it.
            if (mThreadPoolObject != null) {
                mThreadPoolObject.release();
                mThreadPoolObject = null;
            }
            if (mMakeupLibHandle != -1) {
                JdArMakeup.uninit(mMakeupLibHandle);
                mMakeupLibHandle = -1;
            }
            if (mFaceDetect != null) {
                mFaceDetect.release();
                mFaceDetect = null;
            }
            if (mLuaController != null) {
                mLuaController.release();
                mLuaController = null;
            }
            if (mActionHelper != null) {
                mActionHelper.release();
                mActionHelper = null;
            }
            if (mGreenSegHelper != null) {
                mGreenSegHelper.release();
                mGreenSegHelper = null;
            }
            if (mTextureGreenSegHelper != null) {
                mTextureGreenSegHelper.release();
                mTextureGreenSegHelper = null;
            }
            if (mWaterMarkHelper != null) {
                mWaterMarkHelper.release();
                mWaterMarkHelper = null;
            }
            if (mGlRender != null){
                mGlRender.destroy();
                mGlRender = null;
            }
            // Clearing mInited makes every guarded public method a no-op and lets a later init()
            // rebuild all helpers.
            mInited = false;
            Logger.d(TAG + ":release()");
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }

    public void applyFilter(Constants.FilterType type) {
        try {
            if (mInited && mMakeupHelper != null && type != null) {
                // This overload applies the filter at a fixed intensity of 0.5.
                mMakeupHelper.applyFilter(type.value(), 0.5F);
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }

    public void applyFilter(Constants.FilterType type, float intensity) {
        try {
            if (mInited && mMakeupHelper != null && type != null) {
                mMakeupHelper.applyFilter(type.value(), intensity);
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }

    public void closeGestureModel() {
        Logger.d("closeGestureModel()");
        try {
            // Unlike most setters, the gesture methods check only that ActionHelper exists, not
            // mInited; after release() it is null and the call does nothing.
            if (mActionHelper != null) {
                mActionHelper.closeGestureModel();
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }

    public void selectGestureModel(int gestureId, int gestureNum, String gestureName) {
        Logger.d("selectGestureModel()gestureType=" + gestureId + ";gestureCnt=" + gestureNum + ";modelPath=" + gestureName);
        try {
            if (mActionHelper != null) {
                mActionHelper.selectGestureModel(gestureId, gestureNum, gestureName);
            }
        } catch (Throwable e) {
            Logger.e(e.toString());
        }
    }

    /*****************************************************************************/
    // 水印
    /*****************************************************************************/

    /**
     * 设置水印图片
     */
    public void setWaterMark(Bitmap bitmap,int scaleMode,int left,int top,int alpha) {
        if (mWaterMarkHelper != null) {
            mWaterMarkHelper.setWaterMark(bitmap,scaleMode,left,top,alpha);
        }
    }

    /**
     * 设置水印透明度
     *
     * @param mix 透明度 0-1.0：0、完全透明，1.0、完全不透明
     */
    public void setWaterMarkMix(float mix) {
        if (mWaterMarkHelper != null) {
            // The current LuaController is passed along and is null when the native path is used
            // or after release().
            mWaterMarkHelper.setWaterMarkMix(mix, mLuaController);
        }
    }

}
