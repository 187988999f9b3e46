/*
 * Runs a camera face-liveness check screen and reports its outcome through numbered finish codes.
 * Preview frames are copied in the camera callback and posted to a background detect thread that
 * feeds the face SDK. The SDK's callbacks post messages to a main-thread state handler, which
 * moves through action prompts, an optional colour-flash stage, an optional preview-resolution
 * switch and an optional exposure capture. It then starts a background image service and a loader
 * whose result chooses between finishing and a retry dialog. Atomic flags shared by these threads
 * hold the state of each attempt, and `restartVerification` must re-arm them before every attempt.
 */
package com.selroza.risk.identity.face.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.jdcn.fcsdk.FsEngine;
import com.jdcn.fcsdk.FsEngineCallback;
import com.jdcn.fcsdk.camera.FsCameraProxy;
import com.jdcn.fcsdk.camera.FsCameraTextureView;
import com.selroza.risk.identity.face.FaceTracker;
import com.selroza.risk.identity.face.R;
import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.face.bean.FaceInfo;
import com.selroza.risk.identity.face.bean.FaceRect;
import com.selroza.risk.identity.face.bean.FrameInfo;
import com.selroza.risk.identity.face.bean.IdentityResultIn;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.IntentMemoryData;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.bean.TrackerFaceFrameData;
import com.selroza.risk.identity.face.biz.ActionSequencer;
import com.selroza.risk.identity.face.biz.ActionTipProvider;
import com.selroza.risk.identity.face.biz.CameraChangeHelper;
import com.selroza.risk.identity.face.biz.ConfigValueReader;
import com.selroza.risk.identity.face.biz.ExposureController;
import com.selroza.risk.identity.face.biz.FaceAnimationHelper;
import com.selroza.risk.identity.face.biz.SdkConfigBuilder;
import com.selroza.risk.identity.face.biz.TrackReporter;
import com.selroza.risk.identity.face.loader.VerifyResultLoader;
import com.selroza.risk.identity.face.protocol.PreviewReporter;
import com.selroza.risk.identity.face.service.AysImgIntentService;
import com.selroza.risk.identity.face.utils.ImageUtils;
import com.selroza.risk.identity.face.utils.LightChecker;
import com.selroza.risk.identity.face.view.CircleProgress;
import com.selroza.risk.identity.face.view.VerityFaceDialog;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Implements the camera preview callback, the click listener for the cancel, FAQ and jump views,
 * and the face SDK callback, so frames, taps and detection events all arrive in this one object.
 */
public class VerityFaceNormalActivity extends FragmentActivity implements Camera.PreviewCallback, View.OnClickListener, FsEngineCallback {
    private FsCameraTextureView cameraView;
    private FsCameraProxy cameraProxy;
    private LinearLayout previewParent;
    private View mainContent;
    private View bottomContent;
    private ConstraintLayout contentLayout;
    private CircleProgress progressView;
    private RelativeLayout loadingLayout;
    private TextView countdownText;
    private TextView tipText;
    private TextView faqView;
    private TextView jumpView;
    private TextView titleText;
    private RelativeLayout animationContainer;
    private ImageView animationView;
    private ImageView cancelButton;
    private ImageView previewCover;
    /**
     * Holds a copy of the newest preview frame. It is written by the camera callback and read by
     * the thumbnail reporter thread, the preview cover and the colour capture, so it is volatile.
     */
    private volatile byte[] latestFrame = null;
    private SdkConfigBuilder configBuilder;
    private TrackReporter trackReporter;

    private PolicyConfigForServer policyConfig = new PolicyConfigForServer();
    private IdentitySdkParams sdkParams = new IdentitySdkParams();
    /**
     * 1000 means no liveness action is in progress; other values are the SDK action code currently
     * being prompted.
     */
    private int currentActionCode = 1000;

    private VerityFaceDialog dialog;
    private CountDownTimer countdownTimer;
    private CountDownTimer previewTimeoutTimer;

    private LightChecker lightChecker;
    private ActionTipProvider tipProvider;
    /**
     * Retries still allowed. `tryAgain(false)` decrements it, and once it reaches 0 failures show
     * the single-button dialog instead of the retry dialog.
     */
    private int maxRetries = 1;
    /**
     * The 1-based attempt number sent with every tracking event. It starts from the intent extra
     * and increments on each counted retry.
     */
    private int retryIndex = 1;
    /**
     * Server code from the last rejected verification; the acknowledge button checks it for 1183
     * to pick the risk-environment finish.
     */
    private int lastResultCode;
    private boolean faqEnabled = false;
    private boolean jumpEnabled = false;
    private boolean facedazzleEnabled = false;
    private boolean resolutionCheckEnabled = false;
    private boolean delayFrameEnabled = false;
    /**
     * Number of resized frames to let pass before one is kept; it is only used when
     * `delayFrameEnabled` is set.
     */
    private int delayFrameSize = 5;
    /**
     * Counts resized frames seen in the current attempt; `restartVerification` resets it to 0.
     */
    private int delayFrameCounter = 0;
    private boolean faceExposureEnabled = false;
    /**
     * Chooses the success callback: 2 and 3 attach images, any other value uses the plain
     * callback; 2 also finishes as soon as the face check stage is reached.
     */
    private int sceneConfig = 1;
    /**
     * Seconds to wait for a resized preview frame before the flow continues without one.
     */
    private int hookTimeSeconds = 2;
    /**
     * Set when the FAQ page is opened, so the next `onResume` retries without consuming a retry
     * instead of reporting an interruption.
     */
    private AtomicBoolean faqClicked = new AtomicBoolean(false);
    /**
     * Sent as the timeout field in the detect-success, pass and reject events.
     */
    private volatile boolean timeoutFlag = false;
    private CameraChangeHelper cameraChanger;
    private ExposureController exposureController;
    /**
     * Loader id used for the server verification loader; `onPause` destroys the same id.
     */
    private final int stateRetry = 17;
    /**
     * Codes passed to `handleStateChange`: 0 detection succeeded, 1 countdown expired, 2 paused, 3
     * face left the frame, 4 colour stage finished.
     */
    private final int resultCodeOk = 0;
    private final int resultCodeOne = 1;
    private final int resultCodeTwo = 2;
    private final int resultCodeThree = 3;
    private final int resultCodeFour = 4;
    /**
     * True until the first `onResume`, which starts the first attempt instead of treating the
     * resume as an interruption.
     */
    private AtomicBoolean firstResume = new AtomicBoolean(true);
    /**
     * False between `onPause` and `onResume`; while false, `handleVerifyResult` records the error
     * but shows nothing.
     */
    private AtomicBoolean previewActive = new AtomicBoolean(true);
    private AtomicBoolean errorShown = new AtomicBoolean(false);
    /**
     * Armed at the start of an attempt (and again for the colour stage); `handleStateChange`
     * clears it with compare-and-set, so only the first terminal event of a session is handled,
     * and the detect thread skips frames while it is false.
     */
    private AtomicBoolean detecting = new AtomicBoolean(false);
    /**
     * Set when an attempt starts and cleared by either success or timeout, so only one of the two
     * moves the flow on.
     */
    private AtomicBoolean timeoutPending = new AtomicBoolean(false);
    /**
     * Makes the first preview frame of an attempt configure and resume the face SDK rather than
     * being sent for detection.
     */
    private AtomicBoolean firstPreviewFrame = new AtomicBoolean(false);
    private AtomicBoolean faceCompleteFlag = new AtomicBoolean(false);
    /**
     * Set when the SDK reports that an action began. From then on only result 1011 produces a tip,
     * taken from the current action.
     */
    private AtomicBoolean actionFailed = new AtomicBoolean(false);
    /**
     * True while the colour-flash stage runs; in that stage SDK callbacks other than face-out
     * (1015) are ignored.
     */
    private AtomicBoolean colorfulStage = new AtomicBoolean(false);
    private ActionSequencer actionSequencer;
    private FaceAnimationHelper animationHelper;
    /**
     * Preview-resolution switch state: 0 idle, 1 switch requested, 2 waiting for a resized frame,
     * 3 resized frame taken or wait timed out.
     */
    private AtomicInteger previewCheckState = new AtomicInteger(0);
    /**
     * Exposure capture state: 0 idle, 1 running (frames go to the exposure path), 2 done.
     */
    private AtomicInteger exposureState = new AtomicInteger(0);

    /**
     * Callbacks for the verification loader; `restartLoader` with `stateRetry` creates a new
     * `VerifyResultLoader` bound to the current `sdkParams` and passes its finished bundle to
     * `handleVerifyResponse`.
     */
    public LoaderManager.LoaderCallbacks<Bundle> loaderCallbacks = new LoaderManager.LoaderCallbacks<Bundle>() {
        @Override
        public final Loader<Bundle> onCreateLoader(int id, Bundle args) {
            return new VerifyResultLoader(VerityFaceNormalActivity.this, sdkParams);
        }

        @Override
        public final void onLoadFinished(Loader<Bundle> loader, Bundle data) {
            handleVerifyResponse(VerityFaceNormalActivity.this, data);
        }

        @Override
        public final void onLoaderReset(Loader<Bundle> loader) {
        }
    };

    /**
     * Single-thread scheduler for periodic thumbnail reports. It is created on demand and set back
     * to null after shutdown, because a shut-down executor cannot be reused.
     */
    private ScheduledExecutorService reportExecutor;
    /**
     * Dialog types: 1 has only the acknowledge button, 2 offers a retry, and 3 replaces the retry
     * with a link to the guide page. Types 4 and 5 are passed to `showRetryDialog` like any other
     * non-special type.
     */
    private final int dialogTypeSingle = 1;
    private final int dialogTypeRetry = 2;
    private final int dialogTypeMoreInfo = 3;
    private final int dialogTypeSystemError = 4;
    private final int dialogTypeTimeout = 5;
    /**
     * `what` codes for the main-thread `StateHandler`; each posting site is in the SDK callbacks,
     * timers or worker threads.
     */
    private final int msgProgressFull = 16;
    private final int msgFinishSuccess = 17;
    private final int msgStartFaceCheck = 18;
    private final int msgMatchFinished = 19;
    private final int msgActionBegin = 20;
    private final int msgActionTip = 21;
    private final int msgPreviewReady = 22;
    private final int msgStopDetect = 23;
    private final int msgStartPreviewChange = 24;
    private final int msgDetectSuccess = 25;
    private final int msgShowCover = 32;
    private final int msgShowFaceFrame = 33;
    private final int msgShowText = 34;
    private final int msgShowColorful = 35;
    private final int msgConcatDone = 48;
    /**
     * Main-thread handler that is created lazily by `initMainHandler`. It is dropped on pause and
     * destroy so that pending state messages are discarded.
     */
    private Handler mainHandler = null;
    /**
     * Index into the configured action rules. It advances by one per retry and stops at the last
     * rule.
     */
    private int actionIndex = 0;
    /**
     * `what` code for ordinary detection frames on the detect thread. `cancelPendingDetect`
     * removes messages with this same value 1.
     */
    private final int defaultStep = 1;

    /**
     * `what` codes on the detect thread: exposure capture on, a frame captured during exposure,
     * and exposure capture off.
     */
    private final int msgExposureOn = 101;
    private final int msgExposureFrame = 102;
    private final int msgExposureOff = 103;
    private HandlerThread detectThread = null;
    private Handler detectHandler = null;
    /**
     * Sequence number sent with each thumbnail report; it is reset to 0 when reporting stops.
     */
    private AtomicInteger thumbnailCounter = new AtomicInteger(0);
    private HandlerThread previewSizeThread = null;
    private Handler previewSizeHandler = null;

    /**
     * Sets up the screen, configuration, helpers and worker threads. It exits early with code 5
     * when the intent lacks the policy or parameters, and with code 8 when the face SDK model
     * fails to load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vf_activity_face_check_new);

        // Resets the static image and result store shared with the image service, so nothing from
        // an earlier session is carried over.
        IntentMemoryData.initMemory();
        try {
            Intent intent = this.getIntent();
            // Any exception here (for example a failed cast) is logged and leaves the fields as
            // they were, and the null check below then decides whether to continue.
            policyConfig = (PolicyConfigForServer) intent.getSerializableExtra("PolicyConfigForServer");
            sdkParams = (IdentitySdkParams) intent.getSerializableExtra("IdentitySdkParams");
            // The actual verify token starts as the caller's token and is later replaced by the
            // server's child token after a rejection.
            sdkParams.setActualVerifyToken(sdkParams.getVerifyToken());

            retryIndex = intent.getIntExtra("retry_count_isOcrUse", 1);
        } catch (Exception e) {
            JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "onCreate", e);
        }

        // A missing extra leaves `getSerializableExtra` returning null, so the fields created at
        // declaration are overwritten and this branch ends the activity.
        if (policyConfig == null || policyConfig.verificationSdk == null
                || sdkParams == null) {
            // The reporter needs valid parameters, so nothing can be tracked here
            VerityFaceEngine.getInstance().callbackFinishSDK(5, "参数不合法", "",
                    new Bundle());
            finish();
            return;
        }

        // Each setting is read from the policy through `ConfigValueReader` with a fallback; for
        // example, a missing retry count gives 1.
        maxRetries = ConfigValueReader.readInt(getApplicationContext(), policyConfig.verificationSdk.config.sdk_verification_retry_count, 1, "sdk_verification_retry_count");
        resolutionCheckEnabled = ConfigValueReader.readFlag(getApplicationContext(), policyConfig.verificationSdk.config.resolutionImageFlag, "resolutionImageFlag");
        delayFrameEnabled = ConfigValueReader.readFlag(getApplicationContext(), policyConfig.verificationSdk.config.delay_frame_flag, "delay_frame_flag");
        delayFrameSize = ConfigValueReader.readInt(getApplicationContext(), policyConfig.verificationSdk.config.delay_frame_size, 5, "delay_frame_size");
        faceExposureEnabled = ConfigValueReader.readFlag(getApplicationContext(), policyConfig.verificationSdk.config.face_exposure_flag, "face_exposure_flag");
        exposureController = new ExposureController(this, policyConfig);
        sceneConfig = ConfigValueReader.readInt(getApplicationContext(), policyConfig.verificationSdk.config.scene_config, 1, "scene_config");
        hookTimeSeconds = ConfigValueReader.readInt(getApplicationContext(), policyConfig.verificationSdk.config.hook_time, 2, "hook_time");
        facedazzleEnabled = ConfigValueReader.readFlag(getApplicationContext(), policyConfig.verificationSdk.config.facedazzle_flag, "facedazzle_flag");
        faqEnabled = ConfigValueReader.readFlag(getApplicationContext(), policyConfig.verificationSdk.config.faqFlag, "faqFlag");
        jumpEnabled = ConfigValueReader.readFlag(getApplicationContext(), policyConfig.verificationSdk.config.jump_other_verification_flag, "jump_other_verification_flag");
        configBuilder = new SdkConfigBuilder();
        tipProvider = new ActionTipProvider();
        lightChecker = new LightChecker();
        cameraChanger = new CameraChangeHelper();
        animationHelper = new FaceAnimationHelper();
        actionSequencer = new ActionSequencer(policyConfig);

        // The reporter keeps the policy and parameters and supplies `trackParams` and the executor
        // used by every tracking call below.
        trackReporter = new TrackReporter(policyConfig, sdkParams);
        try {
            JSONObject object = new JSONObject();
            object.put("p_Code", "face");
            PolicyConfigForServer.Extra extra = trackReporter.policyConfig.extra;
            if (extra != null) {
                String userId = extra.userId;
                if (userId != null) {
                    object.put("pin", userId);
                }
            }
            FaceTracker.trackEvent(this, "enter", object, trackReporter.trackParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleText = findViewById(R.id.face_identity_verify_title);
        contentLayout = findViewById(R.id.face_check_content);
        mainContent = findViewById(R.id.content_main);
        bottomContent = findViewById(R.id.content_bottom);
        progressView = findViewById(R.id.circle_progress_bar);
        loadingLayout = findViewById(R.id.lay_loading);
        tipText = findViewById(R.id.tip);
        countdownText = findViewById(R.id.txtId_countDownTime);
        faqView = findViewById(R.id.faq);
        jumpView = findViewById(R.id.jump);
        animationContainer = findViewById(R.id.animation_container);
        animationView = findViewById(R.id.animation_view);
        cancelButton = findViewById(R.id.face_identity_verify_cancel_button);
        previewCover = findViewById(R.id.previewview_cover_iv);
        previewParent = findViewById(R.id.preview_parent);
        // The texture view is created in code and attached to `previewParent` only between
        // `onResume` and `onPause`.
        cameraView = new FsCameraTextureView(this);
        LinearLayout.LayoutParams ids = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraView.setLayoutParams(ids);
        // Registers this activity for preview frames, which start `onPreviewFrame` and the
        // detection pipeline.
        cameraProxy = cameraView.getCameraProxy();
        cameraProxy.setPreviewCallback(this);
        // Starts the progress ring at 0.
        progressView.setValue(progressView.getMaxValue() * 0f);

        if (faqEnabled) {
            faqView.setText(policyConfig.verificationSdk.config.faqText);
            faqView.setVisibility(View.VISIBLE);
        } else {
            faqView.setVisibility(View.GONE);
        }

        if (jumpEnabled) {
            jumpView.setText(policyConfig.verificationSdk.config.jump_text);
            jumpView.setTextColor(Color.parseColor(policyConfig.verificationSdk.config.jump_colour));
            jumpView.setVisibility(View.VISIBLE);
        } else {
            jumpView.setVisibility(View.GONE);
        }

        View divider = findViewById(R.id.divider);
        if (faqEnabled && jumpEnabled) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(this);
        faqView.setOnClickListener(this);
        jumpView.setOnClickListener(this);

        // The custom title is shown only when the detect-area flag is the string "true" and a text
        // is configured.
        if ("true".equals(policyConfig.verificationSdk.config.detect_area_flag) && !TextUtils.isEmpty(policyConfig.verificationSdk.config.detect_text)) {
            titleText.setText(policyConfig.verificationSdk.config.detect_text);
        }

        // The callback must be set before the model is initialised, because `onFaceSdkInitResult`
        // can report failure code 2001.
        FsEngine.getInstance().setFaceSDKCallback(this);
        // On model failure the threads below are never started, so `detectHandler` stays null and
        // `detectFaceFrame` drops every frame.
        if (!FsEngine.getInstance().initFaceSDKModel(this)) {
            VerityFaceEngine.getInstance().callbackFinishSDK(
                    8, "model load failed", sdkParams.getVerifyToken(),
                    new Bundle());
            trackReporter.trackResultCode(this, retryIndex, 8);
            trackReporter.trackExit(this, retryIndex);
            finish();
        } else {
            // Frames are processed off the main thread on this looper, and the SDK callbacks they
            // trigger are routed back through the main handler.
            if (detectThread == null) {
                detectThread = new HandlerThread("detect");
            }
            detectThread.start();

            if (detectHandler == null) {
                detectHandler = new Handler(detectThread.getLooper(), new DetectHandler());
            }

            // The preview-size thread exists only when the resolution check is enabled; otherwise
            // `sendCheckPreviewFrame` finds a null handler and does nothing.
            if (resolutionCheckEnabled) {
                if (previewSizeThread == null) {
                    previewSizeThread = new HandlerThread("checkPreviewSize");
                }
                previewSizeThread.start();

                if (previewSizeHandler == null) {
                    previewSizeHandler = new Handler(previewSizeThread.getLooper(), new PreviewSizeHandler());
                }
            }
        }
    }

    /**
     * Quits both worker threads, discards their queued messages, clears the shared static data and
     * releases the SDK and the camera. Any exception is printed and not rethrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            IntentMemoryData.clearMemory();
            releaseMainHandler();
            if (detectThread != null) {
                detectThread.quit();
                detectThread = null;
            }

            if (detectHandler != null) {
                detectHandler.removeCallbacksAndMessages(null);
                detectHandler = null;
            }

            if (previewSizeThread != null) {
                previewSizeThread.quit();
                previewSizeThread = null;
            }

            if (previewSizeHandler != null) {
                previewSizeHandler.removeCallbacksAndMessages(null);
                previewSizeHandler = null;
            }

            resetTrackerData();
            FsEngine.getInstance().release();
            if (cameraProxy != null) {
                cameraProxy.releaseCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the attempt when the screen leaves the foreground: it detaches the preview, ends the
     * colour, resolution and exposure stages, and cancels the loader and light checking.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Cleared before `handleStateChange(2)` so that the interruption only marks `errorShown`
        // and shows no dialog while paused; `onResume` then shows it.
        previewActive.set(false);
        previewParent.removeView(cameraView);
        loadingLayout.setVisibility(View.GONE);
        if (facedazzleEnabled) {
            endColorfulStage();
        }
        if (resolutionCheckEnabled) {
            resumeCameraPreview();
        }
        if (faceExposureEnabled) {
            stopExposureChange();
        }
        // If detection was still running, this cancels its countdown and thumbnail reports through
        // the pause path.
        handleStateChange(resultCodeTwo);
        releaseMainHandler();
        // Destroying the loader keeps a verification request started before the pause from
        // delivering into this paused attempt.
        getSupportLoaderManager().destroyLoader(stateRetry);
        try {
            lightChecker.stopCheck(this);
        } catch (Exception e) {
            JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "onPause", e);
        }
    }

    /**
     * Reattaches the preview and chooses what the resume means: the first start, a return from the
     * FAQ page, or an interrupted attempt that needs the retry dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        previewActive.set(true);
        previewParent.addView(cameraView);
        try {
            // `compareAndSet` makes the first branch run only once per activity instance.
            if (firstResume.compareAndSet(true, false)) {
                restartVerification();
            } else if (faqClicked.compareAndSet(true, false)) {
                tryAgain(true);
            } else {
                loadingLayout.setVisibility(View.GONE);
                handleVerifyResult(getRetryDialogType(), 1, "验证中断，请重试");
            }
            // The light-check result is stored in the parameters as its inverse, a no-light flag.
            boolean sLight = lightChecker.startCheck(this);
            sdkParams.setNolight(!sLight);
        } catch (Exception e) {
            finishWithError();
            e.printStackTrace();
        }
    }

    /**
     * If any requested permission comes back as -1 (denied), it finishes with error code 4.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (cameraView != null) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == -1) {
                    finishWithError();
                    return;
                }
            }
        }
    }

    /**
     * Back press finishes through the normal back handling and also reports cancellation with code
     * 3.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishCancelled();
    }

    /**
     * Entry point for every camera frame. It keeps a copy for covers and reports, drives the
     * colour sequencer's frame wait, and either initialises the SDK for the attempt or sends the
     * frame for detection.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!isFinishing()) {
            // The camera reuses the buffer returned through `addCallbackBuffer`, so the frame is
            // cloned before it is kept.
            latestFrame = data.clone();
            if (facedazzleEnabled) {
                ActionSequencer sequencer = actionSequencer;
                // Count frames after a colour change before the next step
                if (sequencer.waitingFrames) {
                    int frameCount = sequencer.frameCount;
                    if (frameCount == 5) {
                        sequencer.sendStep(3, 500L);
                        sequencer.waitingFrames = false;
                    } else {
                        sequencer.frameCount = frameCount + 1;
                    }
                }
            }
            // Only the first frame after `restartVerification` configures the SDK, and that frame
            // is not detected itself.
            if (firstPreviewFrame.compareAndSet(true, false)) {
                Bundle handlerBundle = new Bundle();
                // The action list comes from the current rule, so each retry can use the next
                // configured set of actions.
                int[] actions = buildFaceActions(actionIndex);
                handlerBundle.putInt("liveMode", actions == null ? 1000 : 1002);
                // The preview rotation goes into the SDK config so that the detector sees upright
                // faces.
                Bundle bundle = SdkConfigBuilder.buildConfig(policyConfig, cameraProxy.getDegrees_for_pre(), actions);
                FsEngine.getInstance().setFaceSDKConfig(bundle);
                // Resumes detection under the actual verify token, which may be a child token from
                // a previous rejection.
                FsEngine.getInstance().detectFaceSDKResume(sdkParams.getActualVerifyToken());
            } else {
                // `getParameters` can throw when the camera is in a bad state; the frame is then
                // dropped.
                try {
                    Camera.Size previewSize = camera.getParameters().getPreviewSize();
                    detectFaceFrame(data.clone(), previewSize.width, previewSize.height);
                } catch (Exception e) {
                    JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "maybe camera is in a bad state.!", e);
                    return;
                }
            }
            // Frames go to the preview-size check only while a switch is requested or awaiting a
            // resized frame (states 1 and 2).
            int previewCheckState = this.previewCheckState.get();
            if (resolutionCheckEnabled && previewCheckState > 0 && previewCheckState < 3) {
                sendCheckPreviewFrame(data.clone());
            }
            // Hands the buffer back to the camera for the next frame; the copies sent to the
            // worker threads are independent of it.
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * Posts a frame to the detect thread with its width in `arg1` and its height in `arg2`.
     */
    private void detectFaceFrame(byte[] data, int width, int height) {
        if (detectHandler != null) {
            // While exposure capture is running (state 1), frames take the exposure path;
            // otherwise they go to normal detection under `defaultStep`.
            int what = exposureState.get() == 1 ? msgExposureFrame : defaultStep;
            Message msg = detectHandler.obtainMessage(what);
            msg.arg1 = width;
            msg.arg2 = height;
            msg.obj = data;
            detectHandler.sendMessage(msg);
        }
    }

    /**
     * Posts a frame copy to the preview-size thread, which looks for the first frame at the new
     * resolution.
     */
    private void sendCheckPreviewFrame(byte[] data) {
        if (previewSizeHandler != null) {
            Message msg = previewSizeHandler.obtainMessage();
            msg.obj = data;
            previewSizeHandler.sendMessage(msg);
        }
    }

    /**
     * Receives SDK events: 1001 detection success, 1004 an action started, 1099 or 1098 exposure
     * concatenation finished or failed, 1015 face left the frame; other codes only select a tip.
     */
    @Override
    public void onFaceDetectCallBack(List<Bitmap> bitmaps, List<byte[]> bgImage,
                                     Bundle faceFrameBundle, int actionCode, int resultCode) {
        // During the colour stage, a face-out event (1015) is the only one handled, and it ends
        // the attempt as face-out through `msgFinishSuccess`.
        if (colorfulStage.get()) {
            if (resultCode == 1015) {
                trackReporter.trackFaceOut(this, currentActionCode);
                sendDelayedStateMessage(msgFinishSuccess, 0, null);
            }
            return;
        }

        // Success: the images are stored for the service, tracking runs on the reporter executor,
        // and the progress-full message then drives `handleStateChange(0)`.
        if (resultCode == 1001) {
            buildDetectSuccessData(bgImage, faceFrameBundle);
            trackReporter.trackActionEnd(this, currentActionCode);
            trackReporter.executor.execute(trackReporter.detectSuccessTask(retryIndex, timeoutFlag, this));
            currentActionCode = 1000;
            sendDelayedStateMessage(msgProgressFull, 0, null);
        } else if (resultCode == 1004) {
            // Once set, it stays set until `restartVerification`, which switches the tip logic
            // below to action tips.
            actionFailed.compareAndSet(false, true);
            // Per-frame face info gathered so far is discarded, so the tracker data covers only
            // the new action.
            resetTrackerData();
            if (currentActionCode != 1000) {
                trackReporter.trackActionEnd(this, currentActionCode);
            }
            try {
                String eventName = trackReporter.actionEventName(actionCode, 1);
                JSONObject object = new JSONObject();
                object.put("p_Code", "face");
                PolicyConfigForServer.Extra extra = trackReporter.policyConfig.extra;
                if (extra != null) {
                    String userId = extra.userId;
                    if (userId != null) {
                        object.put("pin", userId);
                    }
                }
                FaceTracker.trackEvent(this, eventName, object, trackReporter.trackParams);
            } catch (Exception e) {
                JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "trackActionBegin", e);
            }
            // Stored before posting, because `onActionBegin` reads `currentActionCode` for the
            // animation.
            currentActionCode = actionCode;
            sendDelayedStateMessage(msgActionBegin, 0, null);
        } else if (resultCode == 1099 || resultCode == 1098) {
            if (resultCode == 1099) {
                JDCNLogUtils.d(VerityFaceEngine.LOG_TAG, "concat done!");
                buildConcatSuccessData(bgImage, faceFrameBundle);
            } else {
                JDCNLogUtils.d(VerityFaceEngine.LOG_TAG, "concat fail!");
            }
            sendDelayedStateMessage(msgConcatDone, 0, null);
            // A missing size in the bundle gives 0, so the event then carries "{0, 0}".
            int imgWidth = faceFrameBundle.getInt("img_width", 0);
            int imgHeight = faceFrameBundle.getInt("img_height", 0);
            String imgpix = String.format("{%d, %d}", imgWidth, imgHeight);
            try {
                JSONObject object = new JSONObject();
                PolicyConfigForServer.Extra extra = policyConfig.extra;
                if (extra != null) {
                    String userId = extra.userId;
                    if (userId != null) {
                        object.put("pin", userId);
                    }
                }
                object.put("p_Code", "face");
                object.put("imgpix", imgpix);
                object.put("exposure_rule", exposureController.exposureRules);
                object.put("exposure_compensation_values", exposureController.compensationValues);
                FaceTracker.trackEvent(this, "face_ev_end", object, trackReporter.trackParams);
            } catch (Exception e) {
            }
        } else if (resultCode == 1015) {
            // Outside the colour stage, face-out is handled the same way: it ends detection
            // through `handleStateChange(3)`.
            trackReporter.trackFaceOut(this, currentActionCode);
            sendDelayedStateMessage(msgFinishSuccess, 0, null);
        }

        // Before any action has started, every result code's tip is shown. Afterwards only 1011
        // shows a tip, chosen by the action in progress.
        if (actionFailed.get()) {
            if (resultCode == 1011) {
                String tip = tipProvider.actionTip(currentActionCode);
                if (!TextUtils.isEmpty(tip)) {
                    sendDelayedStateMessage(msgActionTip, 0, tip);
                }
            }
        } else {
            String tip = tipProvider.resultTip(resultCode);
            if (!TextUtils.isEmpty(tip)) {
                sendDelayedStateMessage(msgActionTip, 0, tip);
            }
        }
    }

    /**
     * Saves the exposure security code and the first exposure image into the shared store. Each
     * step is wrapped separately, so one failing does not stop the other.
     */
    private void buildConcatSuccessData(List<byte[]> bgImage, Bundle faceFrameBundle) {
        try {
            IntentMemoryData.faceExposureSecurityCode = faceFrameBundle.getByteArray("security_code");
        } catch (Exception e) {
        }

        try {
            if (bgImage != null && bgImage.size() > 0) {
                IntentMemoryData.faceExposureImgBytes = bgImage.get(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the shared store from a successful detection: an optional security code, face images
     * split into verify and action lists, and the face rectangle.
     */
    private void buildDetectSuccessData(List<byte[]> bgImage, Bundle faceFrameBundle) {
        try {
            // The security code is copied only when the image CRC flag is enabled.
            if (ConfigValueReader.readFlag(getApplicationContext(), policyConfig.verificationSdk.config.imageCrcFlag, "imageCrcFlag")) {
                IntentMemoryData.securityCode = faceFrameBundle.getByteArray("security_code");
            }
        } catch (Exception e) {
        }

        // Both lists are cleared first so a retry never mixes in images from an earlier success.
        try {
            IntentMemoryData.clearVerityFaceImgs();
            IntentMemoryData.clearFaceActivityImgs();
            if (bgImage != null) {
                int bgImageCount = bgImage.size();
                for (int i = 0; i < bgImageCount; i++) {
                    byte[] b_img = bgImage.get(i);
                    // Example with 3 images: index 0 goes to the verify list, index 1 to the
                    // action list, and index 2 to both. With a single image only the verify list
                    // is filled.
                    if (i == 0) {
                        IntentMemoryData.addVerityFaceImgs(b_img);
                    } else {
                        IntentMemoryData.addFaceActivityImgs(b_img);
                        if (i == bgImageCount - 1) {
                            IntentMemoryData.addVerityFaceImgs(b_img);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        try {
            // The face rectangle is stored only if the SDK bundle includes face info; otherwise
            // the previous value remains.
            Bundle returnBundle = faceFrameBundle.getBundle("FsSDKFaceInfo");
            if (returnBundle != null) {
                FaceRect faceRect = new FaceRect();
                faceRect.setX0(returnBundle.getInt("x0"));
                faceRect.setY0(returnBundle.getInt("y0"));
                faceRect.setWidth(returnBundle.getInt("width"));
                faceRect.setHeight(returnBundle.getInt("height"));
                IntentMemoryData.faceRectSuccess = faceRect;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Captures the SDK frame statistics so later tracking events can include them.
        trackReporter.recordFrameInfo(FsEngine.getInstance().getFaceSDKFrameInfo());
    }

    /**
     * Finishes with failure code 1 and the given message, tracking both the result code and a
     * verify-fail event.
     */
    private void finishWithMessage(String str) {
        VerityFaceEngine.getInstance().callbackFinishSDK(
                1, str, sdkParams.getVerifyToken(),
                new Bundle());
        trackReporter.trackResultCode(this, retryIndex, 1);
        trackReporter.trackVerifyFail(this, retryIndex, 1);
        finish();
    }

    /**
     * Finishes with code 4, used for denied permission, a resume failure and SDK init failure; it
     * sends an empty token.
     */
    private void finishWithError() {
        VerityFaceEngine.getInstance().callbackFinishSDK(
                4, "没有相机权限，或so没有成功加载", "", new Bundle());
        trackReporter.trackResultCode(VerityFaceNormalActivity.this, retryIndex, 4);
        finish();
        trackReporter.trackExit(VerityFaceNormalActivity.this, retryIndex);
    }

    /**
     * Finishes with code 3, used for back press, the cancel button and the dialog's negative
     * button or back key.
     */
    private void finishCancelled() {
        VerityFaceEngine.getInstance().callbackFinishSDK(
                3, "用户取消核验", sdkParams.getVerifyToken(),
                new Bundle());
        trackReporter.trackResultCode(this, retryIndex, 3);
        trackReporter.trackVerifyFail(this, retryIndex, 3);
        finish();
    }

    /**
     * Finishes with code 6; the acknowledge button chooses it when the last server code was 1183.
     */
    public static void finishWithRiskEnv(VerityFaceNormalActivity activity) {
        VerityFaceEngine.getInstance().callbackFinishSDK(
                6,
                "环境存在风险",
                activity.sdkParams.getVerifyToken(),
                new Bundle());
        activity.trackReporter.trackResultCode(activity, activity.retryIndex, 6);
        activity.trackReporter.trackVerifyFail(activity, activity.retryIndex, 6);
        activity.finish();
    }

    /**
     * Reports code 0. Scenes 3 and 2 use the callback that attaches images, and every other scene
     * uses the plain callback.
     */
    private void finishSuccess() {
        if (sceneConfig == 3) {
            VerityFaceEngine.getInstance().callbackFinishSDKAttachImg(
                    0, "Verity Success",
                    sdkParams.getVerifyToken(), new Bundle());
        } else if (sceneConfig == 2) {
            VerityFaceEngine.getInstance().callbackFinishSDKAttachImg(
                    0, "原子核验完成", sdkParams.getVerifyToken(), new Bundle());
        } else {
            VerityFaceEngine.getInstance().callbackFinishSDK(
                    0, "Atom Verity Success",
                    sdkParams.getVerifyToken(), new Bundle());
        }
        finish();
    }

    /**
     * Example: with `maxRetries` at 1 this gives the retry dialog; after one counted retry it is 0
     * and the single-button dialog is used.
     */
    private int getRetryDialogType() {
        if (maxRetries > 0) {
            return dialogTypeRetry;
        }
        JDCNLogUtils.d(VerityFaceEngine.LOG_TAG, "no retry times!");
        return dialogTypeSingle;
    }

    /**
     * Shows the shared failure dialog unless the activity is finishing or a dialog is already
     * showing; its buttons retry, open the guide, cancel or acknowledge.
     */
    private void showRetryDialog(final int dialogType, String errorStr) {
        // A dialog that is already visible is left as it is, so a second failure does not replace
        // its message.
        if (!isFinishing() && (dialog == null || !dialog.isShowing())) {
            if (dialog == null) {
                dialog = new VerityFaceDialog(VerityFaceNormalActivity.this);
            }

            // Key code 4 is the platform back key; pressing it while the dialog is up cancels the
            // whole verification.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key so the dialog's default dismissal does
                    // not also run.
                    if (keyCode == 4) {
                        dismissDialog(VerityFaceNormalActivity.this);
                        finishCancelled();
                        return true;
                    }
                    return false;
                }
            });

            // The positive button says retry by default, becomes more info for type 3, and type 1
            // hides it in favour of the single acknowledge button.
            boolean single = false;
            String positive = "再试一次";
            if (dialogType == dialogTypeSingle) {
                single = true;
            } else if (dialogType == dialogTypeMoreInfo) {
                positive = "更多信息";
            }
            dialog.setMessage(errorStr)
                    .setNegtive("取消")
                    .setPositive(positive)
                    .setSureKnow("我知道了")
                    .setSingle(single)
                    .setOnClickBottomListener(
                            new VerityFaceDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    // The more-info button opens the guide page and keeps the
                                    // dialog; every other type retries, which counts against the
                                    // retry budget.
                                    if (dialogType == dialogTypeMoreInfo) {
                                        VerifyFAQWebActivity.start(VerityFaceNormalActivity.this, policyConfig.verificationSdk.config.new_guide_link);
                                    } else {
                                        tryAgain(false);
                                        dismissDialog(VerityFaceNormalActivity.this);
                                    }
                                }

                                @Override
                                public void onNegtiveClick() {
                                    dismissDialog(VerityFaceNormalActivity.this);
                                    finishCancelled();
                                }

                                @Override
                                public void onSureKnowClick() {
                                    dismissDialog(VerityFaceNormalActivity.this);
                                    // 1183 is stored by `handleVerifyResponse` from the server
                                    // result.
                                    if (lastResultCode == 1183) {
                                        finishWithRiskEnv(VerityFaceNormalActivity.this);
                                    } else {
                                        finishWithMessage("校验失败，请返回上层重试");
                                    }
                                }
                            });

            // This is checked again because `isFinishing` may have changed while the dialog was
            // being configured.
            if (!isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Dismisses and drops the dialog so that `showRetryDialog` builds a fresh one next time.
     */
    public static void dismissDialog(VerityFaceNormalActivity activity) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
    }

    /**
     * Moves the attempt on after a terminal event. Only the first call after `detecting` is armed
     * does anything; later calls return at once.
     */
    private void handleStateChange(int i) {
        // Cancels reporting and the countdown for every terminal event before branching on its
        // code.
        if (detecting.compareAndSet(true, false)) {
            stopThumbnailReport();
            cancelCountdown();
            // Success path: `timeoutPending` ensures that a countdown expiring in the same moment
            // cannot also be handled.
            if (i != resultCodeOk) {
                if (i == resultCodeOne) {
                    // Timeout: stored images are cleared and the retry dialog is shown with track
                    // action 2.
                    if (timeoutPending.compareAndSet(true, false)) {
                        IntentMemoryData.clearVerityFaceImgs();
                        IntentMemoryData.clearFaceActivityImgs();
                        handleVerifyResult(getRetryDialogType(), 2, "刷脸超时，请再试一次");
                        return;
                    }
                    return;
                } else if (i != resultCodeTwo) {
                    if (i == resultCodeThree) {
                        resetViews();
                        if (facedazzleEnabled) {
                            endColorfulStage();
                        }
                        cancelCountdown();
                        IntentMemoryData.clearVerityFaceImgs();
                        IntentMemoryData.clearFaceActivityImgs();
                        handleVerifyResult(getRetryDialogType(), 3, "人脸出框，请重试");
                        return;
                    } else if (i == resultCodeFour) {
                        colorfulStage.set(false);
                        sendDelayedStateMessage(msgShowCover, 0, null);
                    }
                } else {
                    handleVerifyResult(getRetryDialogType(), 1, "验证中断，请重试");
                    IntentMemoryData.clearVerityFaceImgs();
                    IntentMemoryData.clearFaceActivityImgs();
                    return;
                }
            } else if (timeoutPending.compareAndSet(true, false)) {
                if (facedazzleEnabled) {
                    sendDelayedStateMessage(msgDetectSuccess, 300, null);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    showPreviewCover();
                    if (resolutionCheckEnabled) {
                        startPreviewSizeChange();
                    } else if (faceExposureEnabled) {
                        startExposureChange();
                    } else {
                        sendDelayedStateMessage(msgStartFaceCheck, 0, null);
                    }
                }
            }
        }
    }

    /**
     * Restores the white background, shows the full green ring and hides the action animation and
     * tip after detection or the colour stage.
     */
    private void showSuccessLayout() {
        contentLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        mainContent.setBackgroundResource(R.drawable.vf_bg_check_face_main);
        bottomContent.setBackgroundResource(R.drawable.vf_bg_check_face_bottom);
        tipText.setText("");
        progressView.setGradientColors(
                new int[] { Color.parseColor("#FF4EE4A4"), Color.parseColor("#FF1DB270") });
        progressView.setValue(progressView.getMaxValue());
        FaceAnimationHelper.stopAnimation(animationView);
        animationContainer.setVisibility(View.INVISIBLE);
        bottomContent.setVisibility(View.VISIBLE);
    }

    /**
     * Freezes the screen on the latest frame, rotated back by the preview angle, while later
     * stages or the server check run behind it.
     */
    private void showPreviewCover() {
        if (previewCover.getVisibility() != View.VISIBLE) {
            // A null bitmap (for example when no frame has arrived) leaves the cover hidden.
            Bitmap bitmap = ImageUtils.rotateBitmap(ImageUtils.frameToBitmap(this, latestFrame, cameraProxy.getmPreviewWidth(),
                    cameraProxy.getmPreviewHeight()), -cameraProxy.getDegrees_for_pre());
            if (bitmap != null) {
                previewCover.setImageBitmap(bitmap);
                previewCover.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hidePreviewCover() {
        if (previewCover.getVisibility() == View.VISIBLE) {
            previewCover.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the countdown, tip and animation and resets the animation so the next attempt starts
     * from its first frame.
     */
    private void resetViews() {
        countdownText.setVisibility(View.INVISIBLE);
        tipText.setVisibility(View.INVISIBLE);
        tipText.setText("");
        animationContainer.setVisibility(View.INVISIBLE);
        FaceAnimationHelper.resetAnimation(animationView);
    }

    /**
     * Clears the static per-frame face info and replaces the frame info with a new object. It is
     * synchronized on the activity because it is called from both SDK callbacks and lifecycle
     * methods.
     */
    private synchronized void resetTrackerData() {
        if (!TrackerFaceFrameData.faceInfoList.isEmpty()) {
            TrackerFaceFrameData.faceInfoList.clear();
        }
        TrackerFaceFrameData.frameInfo = null;
        TrackerFaceFrameData.frameInfo = new FrameInfo();
    }

    /**
     * Shows the countdown, the focus tip and the starting animation at the start of each attempt.
     */
    private void showDetectStartView() {
        countdownText.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(R.string.identify_face_focus);
        animationContainer.setVisibility(View.VISIBLE);
        FaceAnimationHelper.startAnimation(animationView);
    }

    /**
     * Shown during the colour stage when the sequencer reports the face left the frame; it hides
     * the animation and bottom panel.
     */
    public static void showKeepFaceInFrame(VerityFaceNormalActivity activity) {
        FaceAnimationHelper.stopAnimation(activity.animationView);
        activity.animationContainer.setVisibility(View.INVISIBLE);
        activity.bottomContent.setVisibility(View.INVISIBLE);
        activity.tipText.setText(R.string.identify_keep_face_inframe);
    }

    /**
     * Routes a result by track action: 1 interruption or a terminal server code, 2 retryable
     * failure or timeout, 3 face-out or server 1103, 4 system error, 5 success. Other values are
     * ignored.
     */
    private void handleVerifyResult(int dialogType, int trackAction, String message) {
        // Marked even when paused so that `msgStartFaceCheck` can tell that an error occurred.
        errorShown.compareAndSet(false, true);
        // While paused no dialog or finish happens; `onResume` shows the interruption dialog
        // instead.
        if (!previewActive.get()) {
            return;
        }

        // Track action 5 finishes with success; values outside 1 to 5 end here with no effect.
        if (trackAction != 1) {
            if (trackAction != 2 && trackAction != 3 && trackAction != 4) {
                if (trackAction == 5) {
                    finishSuccess();
                }
                return;
            }
        } else if (dialogType == 1) {
            // With no retries left the activity finishes with code 1; the `showRetryDialog` call
            // below then does nothing because `isFinishing` is already true.
            finishWithMessage("校验失败，请返回上层重试");
        }
        // Reached for track actions 1 to 4; the dialog type decides whether it offers a retry.
        showRetryDialog(dialogType, message);
    }

    /**
     * Starts one attempt: resets progress and views, arms the detection and timeout flags, clears
     * per-attempt state, and starts the countdown and thumbnail reports.
     */
    private void restartVerification() {
        progressView.reset();
        showDetectStartView();
        delayFrameCounter = 0;
        // These three flags must all be set before frames arrive: the next frame configures the
        // SDK, and the first success or timeout can then be handled once.
        timeoutPending.set(true);
        firstPreviewFrame.set(true);
        detecting.set(true);
        // Drops frames still queued from the previous attempt.
        cancelPendingDetect();
        actionFailed.set(false);
        previewCheckState.set(0);
        exposureState.set(0);
        currentActionCode = 1000;
        lastResultCode = 0;
        // Uses the configured detection timeout in seconds, or 10 when it is missing.
        int timeout = ConfigValueReader.readInt(getApplicationContext(), policyConfig.verificationSdk.config.sdk_face_detection_timeout, 10, "sdk_face_detection_timeout");
        startCountdown(timeout);
        startThumbnailReport();
    }

    /**
     * Resets every stage and the shared store, makes a new local session id and restarts. Hold
     * (after the FAQ page) keeps the retry count and attempt number.
     */
    private void tryAgain(boolean hold) {
        try {
            if (facedazzleEnabled) {
                endColorfulStage();
            }
            if (resolutionCheckEnabled) {
                resumeCameraPreview();
            }
            if (faceExposureEnabled) {
                stopExposureChange();
            }
            hidePreviewCover();
            resetTrackerData();
            IntentMemoryData.clearMemory();
            errorShown.set(false);
            colorfulStage.set(false);
            sdkParams.buildLocalSessionId();
            // A counted retry uses up one retry and raises the attempt number before the retry
            // event is tracked.
            if (!hold) {
                maxRetries--;
                retryIndex++;
                trackReporter.trackRetry(this, retryIndex);
            }
            // Example with 3 rules: `actionIndex` goes 0, 1, 2 and then stays at 2 on later
            // retries.
            int actionRuleCount = policyConfig.faceSdk.config.face_action_rules.size();
            if (actionIndex < actionRuleCount - 1) {
                actionIndex++;
            }
            restartVerification();
        } catch (Exception e) {
            JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "tryAgain", e);
        }
    }

    /**
     * Cancels and drops the countdown; both `startCountdown` and every terminal state change call
     * it.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Shows the remaining seconds and, on expiry, ends the attempt as a timeout and sends timeout
     * tracking.
     */
    @SuppressLint("SetTextI18n")
    private void startCountdown(int i) {
        cancelCountdown();
        // The "00" pattern zero-pads to two digits, so 9 seconds shows as "09s".
        final DecimalFormat decimalFormat = new DecimalFormat("00");
        String format = decimalFormat.format(i);
        this.countdownText.setText(format + "s");
        if (this.countdownTimer == null) {
            this.countdownTimer = new CountDownTimer(i * 1000, 1000L) {
                @Override
                public void onTick(long j) {
                    if (!VerityFaceNormalActivity.this.isFinishing()) {
                        // Integer division truncates, so 9400 ms left shows as 09s.
                        int seconds = (int) (j / 1000L);
                        String format = decimalFormat.format(seconds);
                        countdownText.setText(format + "s");
                    }
                }

                @Override
                public void onFinish() {
                    JDCNLogUtils.d(VerityFaceEngine.LOG_TAG, "countDownTimerDetectStart onFinish 1!");
                    if (!VerityFaceNormalActivity.this.isFinishing()) {
                        // The state change runs first, so the timeout dialog appears only if no
                        // success has already been handled.
                        handleStateChange(resultCodeOne);
                        trackReporter.recordFrameInfo(FsEngine.getInstance().getFaceSDKFrameInfo());
                        try {
                            // With no action in progress (1000) a general timeout is tracked;
                            // otherwise a timeout for the current action is tracked.
                            if (1000 == currentActionCode) {
                                trackReporter.executor.execute(trackReporter.timeoutTask(retryIndex, VerityFaceNormalActivity.this));
                                return;
                            }
                            trackReporter.executor.execute(trackReporter.actionTimeoutTask(currentActionCode, VerityFaceNormalActivity.this));
                        } catch (Exception e) {
                            JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "countDownTimerDetectStart", e);
                        }
                    }
                }
            };
            this.countdownTimer.start();
        }
    }

    /**
     * Posts to the main handler after `j` ms. It creates the handler if a pause or destroy had
     * dropped it, so posting is always possible.
     */
    private void sendDelayedStateMessage(int i, long j, Object obj) {
        initMainHandler();
        Message msg = mainHandler.obtainMessage(i);
        msg.obj = obj;
        mainHandler.sendMessageDelayed(msg, j);
    }

    /**
     * Handles the loader's bundle: a missing result is a system error, code 0 is success with pass
     * tracking, and any other code is a rejection mapped to a dialog or a finish.
     */
    public static void handleVerifyResponse(VerityFaceNormalActivity activity, Bundle bundle) {
        activity.loadingLayout.setVisibility(View.GONE);
        IdentityResultIn identityResultIn = (IdentityResultIn) bundle.getSerializable("resultDecrypt");
        String failMessage = "系统异常，请稍后再试";
        // The track action 4 path shows the system-error dialog.
        if (identityResultIn == null) {
            activity.handleVerifyResult(activity.getRetryDialogType(), 4, "系统异常，请稍后再试");
            return;
        }
        IdentityResultIn.Data data = identityResultIn.getData();
        // Both pass events are sent only when the result has data, but success is reported even
        // without data.
        if (identityResultIn.getCode() == 0) {
            if (data != null) {
                TrackReporter reporter = activity.trackReporter;
                try {
                    JSONObject object = new JSONObject();
                    object.put("timeout", activity.timeoutFlag);
                    object.put("times", String.valueOf(activity.retryIndex));
                    object.put("serverVerifyid", data.getVerifyId());
                    object.put("p_Code", "face");
                    PolicyConfigForServer.Extra extra = reporter.policyConfig.extra;
                    if (extra != null) {
                        String userId = extra.userId;
                        if (userId != null) {
                            object.put("pin", userId);
                        }
                    }
                    FaceTracker.trackEvent(activity, "pass", object, reporter.trackParams);
                } catch (Exception e) {
                    JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "trackPass", e);
                }
            }
            if (data != null) {
                TrackReporter reporter = activity.trackReporter;
                try {
                    JSONObject object = new JSONObject();
                    object.put("times", String.valueOf(activity.retryIndex));
                    object.put("serverVerifyid", data.getVerifyId());
                    object.put("p_Code", "verify");
                    PolicyConfigForServer.Extra extra = reporter.policyConfig.extra;
                    if (extra != null) {
                        String userId = extra.userId;
                        if (userId != null) {
                            object.put("pin", userId);
                        }
                    }
                    FaceTracker.trackEvent(activity, "allpass", object, reporter.trackParams);
                } catch (Exception e) {
                    JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "trackAllPass", e);
                }
            }
            activity.handleVerifyResult(0, 5, "成功");
            return;
        }
        // After a rejection the server's child token becomes the actual token, so the next attempt
        // resumes detection under it.
        if (data != null) {
            activity.sdkParams.setActualVerifyToken(data.getChildToken());
            TrackReporter reporter = activity.trackReporter;
            try {
                JSONObject object = new JSONObject();
                object.put("timeout", activity.timeoutFlag);
                object.put("times", String.valueOf(activity.retryIndex));
                object.put("Code", identityResultIn.getCode());
                object.put("serverVerifyid", data.getVerifyId());
                object.put("p_Code", "face");
                PolicyConfigForServer.Extra extra = reporter.policyConfig.extra;
                if (extra != null) {
                    String userId = extra.userId;
                    if (userId != null) {
                        object.put("pin", userId);
                    }
                }
                FaceTracker.trackEvent(activity, "reject", object, reporter.trackParams);
            } catch (Exception e) {
                JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "trackAllReject", e);
            }
        }
        // The message comes first from the data's prompt, then from the result message, and
        // otherwise stays the default system-error text.
        if (data != null && !TextUtils.isEmpty(data.getPromptMsg())) {
            failMessage = data.getPromptMsg();
        } else if (!TextUtils.isEmpty(identityResultIn.getMsg())) {
            failMessage = identityResultIn.getMsg();
        }
        // Stored so the acknowledge button can tell a risk-environment rejection (1183) from other
        // failures.
        int verifyCode = identityResultIn.getCode();
        activity.lastResultCode = verifyCode;
        // These server codes use track action 1: with retries left the retry dialog appears, and
        // with none the activity finishes with code 1.
        if (verifyCode == 1160 || verifyCode == 1159 || verifyCode == 1183 || verifyCode == 1161 || verifyCode == 50 || verifyCode == 1187 || verifyCode == 1154
                || verifyCode == 108 || verifyCode == 1166 || verifyCode == 1145 || verifyCode == 1143 || verifyCode == 1144 || verifyCode == 1186) {
            activity.handleVerifyResult(activity.getRetryDialogType(), 1, failMessage);
        } else if (verifyCode == 1103) {
            // 1103 is treated like a face-out failure.
            activity.handleVerifyResult(activity.getRetryDialogType(), 3, failMessage);
        } else if (activity.maxRetries > 0) {
            // Any other code shows the retry dialog while retries remain and otherwise finishes
            // with code 1.
            activity.handleVerifyResult(activity.getRetryDialogType(), 2, failMessage);
        } else {
            activity.finishWithMessage("校验失败，请返回上层重试");
        }
    }

    /**
     * Starts exposure capture at most once per attempt; the compare-and-set from 0 to 1 also
     * switches new frames to the exposure path.
     */
    private void startExposureChange() {
        JDCNLogUtils.d(VerityFaceEngine.LOG_TAG, "perform change exposure ...");
        if (exposureState.compareAndSet(0, 1) && detectHandler != null) {
            Message msg = detectHandler.obtainMessage(msgExposureOn);
            detectHandler.sendMessage(msg);
        }
    }

    /**
     * Restores the normal layout only if the colour stage was active, but always stops the
     * sequencer's pending steps.
     */
    private void endColorfulStage() {
        if (colorfulStage.compareAndSet(true, false)) {
            showSuccessLayout();
        }
        actionSequencer.stop();
    }

    private void initMainHandler() {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(getMainLooper(), new StateHandler());
        }
    }

    /**
     * Drops every pending state message and the handler itself.
     */
    private void releaseMainHandler() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /**
     * Removes queued frames with `what` 1, so the detect thread works only on the newest frame
     * instead of a backlog.
     */
    private void cancelPendingDetect() {
        if (detectHandler != null) {
            detectHandler.removeMessages(1);
        }
    }

    /**
     * Reports the latest frame as a thumbnail periodically when the policy enables it; any
     * previous schedule is stopped first.
     */
    private void startThumbnailReport() {
        try {
            if (!policyConfig.verificationSdk.config.sdk_verification_report_enable) {
                return;
            }

            // Interval in seconds, 3 by default; the first report runs immediately.
            int interval = ConfigValueReader.readInt(getApplicationContext(), policyConfig.verificationSdk.config.sdk_verification_report_thumbnail_interval, 3, "sdk_verification_report_thumbnail_interval");
            stopThumbnailReport();
            if (reportExecutor == null) {
                reportExecutor = Executors.newScheduledThreadPool(1);
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (latestFrame != null) {
                        PreviewReporter.reportThumbnail(VerityFaceNormalActivity.this, latestFrame, cameraProxy.getmPreviewWidth(), cameraProxy.getmPreviewHeight(), thumbnailCounter.incrementAndGet(), cameraProxy.getDegrees_for_pre(), sdkParams);
                    }
                }
            };
            // Each run reads `latestFrame` at that moment, so a report is skipped until the first
            // frame arrives.
            reportExecutor.scheduleAtFixedRate(runnable, 0L, interval, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the sequence number and interrupts the scheduler; the next start creates a new one.
     */
    private void stopThumbnailReport() {
        if (thumbnailCounter != null) {
            thumbnailCounter.set(0);
        }
        if (reportExecutor != null) {
            reportExecutor.shutdownNow();
            reportExecutor = null;
        }
    }

    // 开始切换相机分辨率
    private void startPreviewSizeChange() {
        // Runs once per attempt: moves the state from 0 to 1, arms the hook timer, tracks the
        // original size and asks the helper to switch the preview size.
        if (previewCheckState.compareAndSet(0, 1)) {
            // Example: with `hookTimeSeconds` 2, the flow goes on after 2 s if no resized frame
            // has been taken by then.
            int hookTime = hookTimeSeconds;
            if (previewTimeoutTimer != null) {
                previewTimeoutTimer.cancel();
                previewTimeoutTimer = null;
            }
            if (previewTimeoutTimer == null) {
                // Only `onFinish` matters; ticks are ignored.
                previewTimeoutTimer = new CountDownTimer(hookTime * 1000, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // No resized frame arrived in time: go on without it
                        if (!isFinishing() && previewCheckState.compareAndSet(2, 3)) {
                            sendDelayedStateMessage(msgPreviewReady, 0, null);
                        }
                    }
                };
                previewTimeoutTimer.start();
            }

            // The size before the switch, sent as the source size.
            int previewWidth = cameraProxy.getmPreviewWidth();
            int previewHeight = cameraProxy.getmPreviewHeight();
            try {
                JSONObject object = new JSONObject();
                PolicyConfigForServer.Extra extra = trackReporter.policyConfig.extra;
                if (extra != null) {
                    String userId = extra.userId;
                    if (userId != null) {
                        object.put("pin", userId);
                    }
                }
                object.put("p_Code", "face");
                object.put("source_width", previewWidth);
                object.put("source_height", previewHeight);
                FaceTracker.trackEvent(this, "perform_preview_size_change", object, trackReporter.trackParams);
            } catch (Exception e) {
            }

            // `ret` stays false when the helper throws; the exception is tracked with the source
            // size.
            boolean ret = false;
            try {
                // The callback tracks the list of supported sizes, the chosen size and the new
                // camera size once the switch completes.
                ret = cameraChanger.changePreviewSize(this, cameraProxy.getCamera(), VerityFaceNormalActivity.this,
                        policyConfig, cameraProxy.getmPreviewWidth(), cameraProxy.getmPreviewHeight(),
                        new CameraChangeHelper.PreviewSizeCallback() {
                            @Override
                            public void onPreviewSizeChanged(List<Camera.Size> sourceList, int width, int height, String newSize) {
                                TrackReporter reporter;
                                VerityFaceNormalActivity activity;
                                int sourceWidth;
                                int sourceHeight;
                                PolicyConfigForServer server;
                                try {
                                    // The values are read into locals inside this try, so a
                                    // failure there returns before the finish event is built.
                                    trackReporter.executor.execute(trackReporter.previewSizesTask(sourceList, newSize, VerityFaceNormalActivity.this));
                                    reporter = trackReporter;
                                    activity = VerityFaceNormalActivity.this;
                                    sourceWidth = cameraProxy.getmPreviewWidth();
                                    sourceHeight = cameraProxy.getmPreviewHeight();
                                    server = policyConfig;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                try {
                                    JSONObject object = new JSONObject();
                                    PolicyConfigForServer.Extra extra = server.extra;
                                    if (extra != null) {
                                        String userId = extra.userId;
                                        if (userId != null) {
                                            object.put("pin", userId);
                                        }
                                    }
                                    object.put("p_Code", "face");
                                    object.put("source_width", sourceWidth);
                                    object.put("source_height", sourceHeight);
                                    object.put("camera_width", width);
                                    object.put("camera_height", height);
                                    if (activity != null) {
                                        FaceTracker.trackEvent(activity, "preview_size_change_finish", object, reporter.trackParams);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
            } catch (Exception e) {
                int sourceWidth = cameraProxy.getmPreviewWidth();
                int sourceHeight = cameraProxy.getmPreviewHeight();
                try {
                    JSONObject object = new JSONObject();
                    PolicyConfigForServer.Extra extra = policyConfig.extra;
                    if (extra != null) {
                        String userId = extra.userId;
                        if (userId != null) {
                            object.put("pin", userId);
                        }
                    }
                    object.put("p_Code", "face");
                    object.put("source_width", sourceWidth);
                    object.put("source_height", sourceHeight);
                    object.put("exceptionMsg", e);
                    FaceTracker.trackEvent(this, "preview_size_change_exception", object, trackReporter.trackParams);
                } catch (Exception e2) {
                }
                ret = false;
            }
            // Moves to state 2 even if the switch failed, so that the hook timer can still move
            // the flow on.
            previewCheckState.compareAndSet(1, 2);
            if (!ret) {
                sendDelayedStateMessage(msgStartPreviewChange, 0, null);
            }
        }
    }

    /**
     * Handles the three tappable views; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        // The FAQ page opens only when both its URL and text are configured; the return from it is
        // handled in `onResume`.
        if (v.getId() == R.id.faq) {
            if (!TextUtils.isEmpty(policyConfig.verificationSdk.config.faqUrl)
                    && !TextUtils.isEmpty(policyConfig.verificationSdk.config.faqText)) {
                VerifyFAQWebActivity.start(VerityFaceNormalActivity.this, policyConfig.verificationSdk.config.faqUrl);
                faqClicked.set(true);
                try {
                    JSONObject object = new JSONObject();
                    PolicyConfigForServer.Extra extra = trackReporter.policyConfig.extra;
                    if (extra != null) {
                        String userId = extra.userId;
                        if (userId != null) {
                            object.put("pin", userId);
                        }
                    }
                    object.put("p_Code", "face");
                    FaceTracker.trackEvent(this, "click_faq", object, trackReporter.trackParams);
                } catch (Exception e) {
                    JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "click_faq", e);
                }
            }
        } else if (v.getId() == R.id.jump) {
            // The jump button finishes with code 7 so the caller can switch to another
            // verification method.
            VerityFaceEngine.getInstance().callbackFinishSDK(
                    7, "用户点击跳转", sdkParams.getVerifyToken(),
                    new Bundle());
            trackReporter.trackResultCode(VerityFaceNormalActivity.this, retryIndex, 7);
            trackReporter.trackExit(VerityFaceNormalActivity.this, retryIndex);
            finish();
        } else if (v.getId() == R.id.face_identity_verify_cancel_button) {
            try {
                // Frame statistics are recorded before the cancel event is queued so that the
                // event can include them.
                trackReporter.recordFrameInfo(FsEngine.getInstance().getFaceSDKFrameInfo());
                trackReporter.executor.execute(trackReporter.cancelTask(retryIndex, VerityFaceNormalActivity.this));
            } catch (Exception e) {
                JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "initView", e);
            }
            finishCancelled();
        }
    }

    // 从 当前 action code 中获取 当前action 倒计时时间，更新进度，动作动画
    public static void onActionBegin(VerityFaceNormalActivity activity, int faceActionCode) {
        // Default action time in seconds; a missing or unparsable setting keeps this value.
        int timeout = 10;
        try {
            // Each action code has its own timeout setting; codes without one use the default.
            switch (faceActionCode) {
                case 1002:
                    timeout = Integer.parseInt(activity.policyConfig.faceSdk.config.face_action_timeout_1002);
                    break;
                case 1003:
                    timeout = Integer.parseInt(activity.policyConfig.faceSdk.config.face_action_timeout_1003);
                    break;
                case 1004:
                    timeout = Integer.parseInt(activity.policyConfig.faceSdk.config.face_action_timeout_1004);
                    break;
                case 1005:
                    timeout = Integer.parseInt(activity.policyConfig.faceSdk.config.face_action_timeout_1005);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "timeOutTextShow", e);
        }
        try {
            activity.startCountdown(timeout);
        } catch (Exception e) {
            JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "timeOutTextShow", e);
        }

        // The animation comes from `currentActionCode`, which the SDK callback sets to this same
        // action before posting.
        ImageView cursorView = activity.animationView;
        int faceActionCode1 = activity.currentActionCode;
        try {
            switch (faceActionCode1) {
                case 1002:
                    cursorView.setImageResource(R.drawable.vf_anim_mouth);
                    break;
                case 1003:
                    cursorView.setImageResource(R.drawable.vf_anim_blink);
                    break;
                case 1004:
                    cursorView.setImageResource(R.drawable.vf_anim_shake);
                    break;
                case 1005:
                    cursorView.setImageResource(R.drawable.vf_anim_node);
                    break;
                default:
                    break;
            }
            Drawable drawable = cursorView.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        } catch (Exception e) {
            JDCNLogUtils.e(VerityFaceEngine.LOG_TAG, "faceActionAnimationChange", e);
        }

        try {
            // The ring shows how far through the current rule's actions the flow is, leaving a
            // final share for the success stage.
            List<String> list = activity.policyConfig.faceSdk.config.face_action_rules.get(activity.actionIndex).face_actions;
            if (list != null && list.size() > 0) {
                // Example: actions [1002, 1004, 1003] with 1004 beginning gives pos 2 and a
                // fraction of 2/4, so the ring is half full. A code not in the list gives pos 0
                // and an empty ring.
                int pos = list.indexOf(String.valueOf(faceActionCode)) + 1;
                float every = (float) pos / (list.size() + 1);
                CircleProgress progressView = activity.progressView;
                progressView.setValue(progressView.getMaxValue() * every);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 从 policyConfig 配置中获取 当前 actionIndex 对应的 actCode
    private int[] buildFaceActions(int actionIndex1) {
        // Returns null when the rule index is out of range or the rule has no actions;
        // `onPreviewFrame` then passes null to the SDK config.
        int[] actions1 = null;
        try {
            List<String> face_actions = policyConfig.faceSdk.config.face_action_rules.get(actionIndex1).face_actions;
            if (face_actions != null && face_actions.size() > 0) {
                actions1 = new int[face_actions.size()];
                for (int i = 0; i < face_actions.size(); i++) {
                    actions1[i] = Integer.parseInt(face_actions.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actions1;
    }

    /**
     * Starts the background image service with the preview size and the verification parameters in
     * one bundle.
     */
    public static void startAysImgService(VerityFaceNormalActivity activity) {
        Intent intent = new Intent(activity, AysImgIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pre_width", activity.cameraProxy.getmPreviewWidth());
        bundle.putInt("pre_height", activity.cameraProxy.getmPreviewHeight());
        bundle.putSerializable("IdentitySdkParams", activity.sdkParams);
        intent.putExtra("AysImgIntentService", bundle);
        activity.startService(intent);
    }

    /**
     * Runs every state message on the main thread, so view updates and flow decisions never touch
     * the UI from the worker threads.
     */
    public final class StateHandler implements Handler.Callback {

        private StateHandler() {
        }

        @Override
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Detection succeeded: fills the ring and clears prompts, then
                // `handleStateChange(0)` picks the next stage.
                case msgProgressFull:
                    progressView.setValue(progressView.getMaxValue());
                    resetViews();
                    handleStateChange(resultCodeOk);
                    break;

                // Despite its name, this message ends the attempt as face-out (state code 3).
                case msgFinishSuccess:
                    handleStateChange(resultCodeThree);
                    break;

                // The final local stage before server verification.
                case msgStartFaceCheck:
                    // Scene 2 finishes at this point without starting the service or the loader.
                    if (sceneConfig == 2) {
                        finishSuccess();
                    } else if (previewActive.get() || !errorShown.get()) {
                        // Otherwise the image service starts and the loader is restarted, so each
                        // attempt sends a new server request.
                        resetViews();
                        startAysImgService(VerityFaceNormalActivity.this);
                        VerityFaceNormalActivity.this.getSupportLoaderManager().restartLoader(stateRetry, null, loaderCallbacks);
                    }
                    break;

                case msgMatchFinished:
                    faceCompleteFlag.set(true);
                    break;

                case msgActionBegin:
                    onActionBegin(VerityFaceNormalActivity.this, currentActionCode);
                    break;

                case msgActionTip:
                    Object tip = msg.obj;
                    if (tip != null) {
                        String id = tip.toString();
                        if (!TextUtils.isEmpty(id)) {
                            tipText.setText(id);
                        }
                    }
                    break;

                // After the resolution stage, exposure capture runs next if enabled; otherwise the
                // original size is restored and the face check starts.
                case msgPreviewReady:
                    if (faceExposureEnabled) {
                        startExposureChange();
                    } else {
                        resumeCameraPreview();
                        sendDelayedStateMessage(msgStartFaceCheck, 0, null);
                    }
                    break;

                case msgStopDetect:
                    hidePreviewCover();
                    break;

                // Posted 300 ms after a success when the colour stage is enabled.
                case msgDetectSuccess:
                    startColorfulStage(VerityFaceNormalActivity.this);
                    break;

                // After the colour stage, the flow continues in the same order as a non-colour
                // success: resolution switch, exposure, then the face check.
                case msgShowCover:
                    showSuccessLayout();
                    showPreviewCover();
                    loadingLayout.setVisibility(View.VISIBLE);
                    if (resolutionCheckEnabled) {
                        startPreviewSizeChange();
                    } else if (faceExposureEnabled) {
                        startExposureChange();
                    } else {
                        sendDelayedStateMessage(msgStartFaceCheck, 0, null);
                    }
                    break;

                case msgShowFaceFrame:
                    showKeepFaceInFrame(VerityFaceNormalActivity.this);
                    break;

                case msgShowText:
                    setColorfulCircleProgress(VerityFaceNormalActivity.this, (String) msg.obj, msg.arg1);
                    break;

                case msgShowColorful:
                    saveColorfulImage(VerityFaceNormalActivity.this, (String) msg.obj);
                    break;

                // Exposure capture ended: the original preview size and exposure are restored
                // before the face check.
                case msgConcatDone:
                    if (resolutionCheckEnabled) {
                        resumeCameraPreview();
                    }
                    stopExposureChange();
                    sendDelayedStateMessage(msgStartFaceCheck, 0, null);
                    break;

                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Starts the colour-flash stage: shows its prompt and animation, re-arms `detecting` so
     * face-out or the stage's end can be handled, and starts a fresh step sequence.
     */
    public static void startColorfulStage(final VerityFaceNormalActivity activity) {
        activity.colorfulStage.set(true);
        activity.tipText.setVisibility(View.VISIBLE);
        activity.tipText.setText(R.string.identify_colorful_soon);
        activity.progressView.reset();
        activity.animationContainer.setVisibility(View.VISIBLE);
        ImageView cursorView = activity.animationView;
        cursorView.setImageResource(R.drawable.vf_anim_screen);
        Drawable drawable = cursorView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }

        // Without this, `handleStateChange` would ignore the stage's finish, because the success
        // before it already cleared `detecting`.
        activity.detecting.set(true);
        ActionSequencer sequencer = activity.actionSequencer;
        ActionSequencer.ActionCallback actionCallback = new ActionSequencer.ActionCallback() {
            @Override
            public void onColorShow(String color, int progress) {
                // arg1 carries the progress, obj the colour
                activity.initMainHandler();
                Message msg = activity.mainHandler.obtainMessage(activity.msgShowText);
                msg.arg1 = progress;
                msg.obj = color;
                activity.mainHandler.sendMessage(msg);
            }

            @Override
            public void onColorCapture(String color) {
                activity.sendDelayedStateMessage(activity.msgShowColorful, 0, color);
            }

            @Override
            public void onFaceOutOfFrame() {
                activity.sendDelayedStateMessage(activity.msgShowFaceFrame, 0, null);
            }

            @Override
            public void onFinish() {
                activity.handleStateChange(activity.resultCodeFour);
            }
        };
        // Stops any earlier run before the callback and steps are replaced, so old steps cannot
        // fire into the new sequence.
        sequencer.stop();
        sequencer.callback = actionCallback;
        sequencer.stepIndex = 0;
        // The step list is rebuilt and its count stored, which the sequencer uses to track
        // progress.
        sequencer.steps = sequencer.buildSteps();
        sequencer.stepCount = sequencer.steps.size();
        sequencer.stepTask = sequencer::runStep;
        // The first step fires after 2.5 s, giving time for the prompt to be read.
        sequencer.sendStep(1, 2500L);
    }

    /**
     * Saves the latest frame as a JPEG captured under the given colour; nothing is stored before
     * the first frame arrives.
     */
    public static void saveColorfulImage(VerityFaceNormalActivity activity, String station) {
        if (activity.latestFrame != null) {
            byte[] bytes = ImageUtils.frameToJpeg(activity.latestFrame, activity.cameraProxy.getmPreviewWidth(),
                    activity.cameraProxy.getmPreviewHeight(), activity.cameraProxy.getDegrees_for_pre());
            JDCNLogUtils.d(VerityFaceEngine.LOG_TAG, "炫彩图大小 = " + bytes.length);
            // Images and colour names are added to two lists in step, so the same index links an
            // image to its colour.
            IntentMemoryData.colorfulBytes.add(bytes);
            IntentMemoryData.colorfulStrList.add(station);
        }
    }

    /**
     * Fills the screen with the given colour and sets the ring to `value` percent. If the colour
     * string does not parse, nothing is changed.
     */
    public static void setColorfulCircleProgress(VerityFaceNormalActivity activity, String message, int value) {
        try {
            JDCNLogUtils.d(VerityFaceEngine.LOG_TAG, "setColorfulCircleProgress = " + value);
            int parseColor = Color.parseColor(message);
            activity.contentLayout.setBackgroundColor(parseColor);
            activity.mainContent.setBackgroundColor(parseColor);
            activity.bottomContent.setBackgroundColor(parseColor);
            activity.progressView.setGradientColors(new int[] { Color.parseColor("#FF333333"), Color.parseColor("#FF333333") });
            // Example: `value` 40 sets the ring to 40% of its maximum.
            activity.progressView.setValue(activity.progressView.getMaxValue() * value / 100f);
        } catch (Exception ex) {
        }
    }

    /**
     * Runs on the detect thread. It feeds normal frames to the SDK and records per-frame face
     * info, and it switches the SDK's concatenation control around exposure capture.
     */
    public final class DetectHandler implements Handler.Callback {

        @Override
        public final boolean handleMessage(Message msg) {
            if (msg.what == defaultStep) {
                // Frames still queued after an attempt ends are skipped because `detecting` is
                // false.
                if (msg.obj != null && detecting.get()) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("face_img_width", cameraProxy.getmPreviewWidth());
                    bundle2.putInt("face_img_height", cameraProxy.getmPreviewHeight());
                    bundle2.putBoolean("cameraFaceIsFront", true);
                    byte[] b = (byte[]) msg.obj;
                    if (b != null && b.length != 0) {
                        Bundle faceSDKBundle = FsEngine.getInstance().detectFaceSDKFrame(b, bundle2);
                        if (faceSDKBundle != null) {
                            // The SDK returns face data as a list of bundles, and only the first
                            // face is used.
                            List<Bundle> faceSDKFaceInfoList = (List<Bundle>) faceSDKBundle.getSerializable("FsSDKFaceInfoList");
                            if (faceSDKFaceInfoList != null && !faceSDKFaceInfoList.isEmpty()) {
                                faceSDKFaceInfoList.get(0).getLong("face_id");
                                faceSDKFaceInfoList.get(0).getInt("x0");
                                faceSDKFaceInfoList.get(0).getInt("y0");
                                faceSDKFaceInfoList.get(0).getInt("width");
                                faceSDKFaceInfoList.get(0).getInt("height");
                                faceSDKFaceInfoList.get(0).getIntArray("landmarks");
                            }

                            // Every processed frame adds one entry to the shared tracker list, so
                            // the list length matches the frames examined.
                            if (faceSDKFaceInfoList != null && !faceSDKFaceInfoList.isEmpty()) {
                                FaceInfo faceInfo = new FaceInfo();
                                faceInfo.setFaceYaw(faceSDKFaceInfoList.get(0).getFloat("faceYaw"));
                                faceInfo.setFacePitch(faceSDKFaceInfoList.get(0).getFloat("facePitch"));
                                faceInfo.setFaceRoll(faceSDKFaceInfoList.get(0).getFloat("faceRoll"));
                                faceInfo.setFaceBrightness(faceSDKFaceInfoList.get(0).getFloat("faceBrightness"));
                                faceInfo.setFaceBlur(faceSDKFaceInfoList.get(0).getFloat("faceBlur"));
                                faceInfo.setOccMouth(faceSDKFaceInfoList.get(0).getFloat("occMouth"));
                                faceInfo.setOccEyeL(faceSDKFaceInfoList.get(0).getFloat("occEyeL"));
                                faceInfo.setOccEyeR(faceSDKFaceInfoList.get(0).getFloat("occEyeR"));
                                faceInfo.setStrEyeProb(faceSDKFaceInfoList.get(0).getString("strEyeProb"));
                                faceInfo.setStrMouthProb(faceSDKFaceInfoList.get(0).getString("strMouthProb"));
                                faceInfo.setStrHeadActionProb(faceSDKFaceInfoList.get(0).getString("strHeadActionProb"));
                                TrackerFaceFrameData.faceInfoList.add(faceInfo);
                            } else {
                                // An empty entry marks a frame with no face, so frames without a
                                // face are still counted.
                                FaceInfo faceInfo = new FaceInfo();
                                TrackerFaceFrameData.faceInfoList.add(faceInfo);
                            }
                        }
                        // Drops frames that queued up while this one was being processed.
                        cancelPendingDetect();
                    }
                }
            } else if (msg.what == msgExposureOn) {
                JDCNLogUtils.d(VerityFaceEngine.LOG_TAG, "set face sdk concat control ON");
                // Turns concatenation on in the SDK before the controller changes exposure. The
                // SDK then reports 1099 or 1098 when done.
                FsEngine.getInstance().setFaceSDKConcatControl(1);
                try {
                    JSONObject object = new JSONObject();
                    PolicyConfigForServer.Extra extra = policyConfig.extra;
                    if (extra != null) {
                        String userId = extra.userId;
                        if (userId != null) {
                            object.put("pin", userId);
                        }
                    }
                    object.put("p_Code", "face");
                    FaceTracker.trackEvent(VerityFaceNormalActivity.this, "face_ev_begin", object, trackReporter.trackParams);
                } catch (Exception e) {
                }
                // The done callback can run only once, because of the compare-and-set from 1 to 2;
                // it posts the message that turns concatenation off.
                exposureController.start(cameraProxy, new ExposureController.ExposureCallback() {
                    @Override
                    public void onExposureDone() {
                        if (!isFinishing() && exposureState.compareAndSet(1, 2) && detectHandler != null) {
                            Message msg = detectHandler.obtainMessage(msgExposureOff);
                            detectHandler.sendMessage(msg);
                        }
                    }
                });
            } else if (msg.what == msgExposureOff) {
                JDCNLogUtils.d(VerityFaceEngine.LOG_TAG, "set face sdk concat control OFF");
                // Turns concatenation off after exposure changes are complete.
                FsEngine.getInstance().setFaceSDKConcatControl(0);
            } else if (msg.what == msgExposureFrame) {
                JDCNLogUtils.d(VerityFaceEngine.LOG_TAG, "detect face sdk frame for exposure");
                // Exposure frames are processed only while capture is running; a message queued
                // just before it ended is dropped.
                if (msg.obj != null && exposureState.get() == 1) {
                    JDCNLogUtils.d(VerityFaceEngine.LOG_TAG, String.format("face image width=%d, height=%d", msg.arg1, msg.arg2));
                    Bundle bundle = new Bundle();
                    bundle.putInt("face_img_width", msg.arg1);
                    bundle.putInt("face_img_height", msg.arg2);
                    bundle.putBoolean("cameraFaceIsFront", true);
                    byte[] data = (byte[]) msg.obj;
                    if (data != null && data.length != 0) {
                        FsEngine.getInstance().detectFaceSDKFrame(data, bundle);
                    }
                }
            }
            return false;
        }
    }

    /**
     * Init code 2001 ends the activity with the no-camera-or-library error, code 4.
     */
    @Override
    public void onFaceSdkInitResult(int i, String str) {
        if (2001 == i) {
            finishWithError();
        }
    }

    /**
     * Runs on the preview-size thread and waits for the first frame at the new resolution, which
     * it saves and uses to move the flow on.
     */
    public final class PreviewSizeHandler implements Handler.Callback {

        @Override
        public final boolean handleMessage(Message msg) {
            Object item = msg.obj;
            if (item != null) {
                byte[] b = (byte[]) item;
                // Frames still at the old size are ignored until the helper recognises a resized
                // one.
                if (b.length > 0 && cameraChanger.isResizedFrame(b)) {
                    // Optionally skip a few frames before taking the resized image
                    if (!delayFrameEnabled || ++delayFrameCounter == delayFrameSize) {
                        // Both this handler and the hook timer move the state from 2 to 3, so only
                        // one of them posts `msgPreviewReady`.
                        if (previewCheckState.compareAndSet(2, 3)) {
                            IntentMemoryData.resizeImg = null;
                            cameraChanger.saveReSizeImg(b, cameraProxy.getDegrees_for_pre());
                            sendDelayedStateMessage(msgPreviewReady, 0, null);
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Restores camera exposure only if capture was still running, then clears the controller and
     * returns the state to 0.
     */
    private void stopExposureChange() {
        if (exposureState.get() == 1) {
            ExposureController.restoreExposure(cameraProxy);
        }
        exposureController.reset();
        exposureState.set(0);
    }

    /**
     * Puts the original preview size back if a switch was started in this attempt, and returns the
     * state to idle.
     */
    private void resumeCameraPreview() {
        if (previewCheckState.get() > 0) {
            cameraChanger.restorePreviewSize(cameraProxy.getCamera(), VerityFaceNormalActivity.this,
                    cameraProxy.getmPreviewWidth(), cameraProxy.getmPreviewHeight());
        }
        previewCheckState.set(0);
    }
}
