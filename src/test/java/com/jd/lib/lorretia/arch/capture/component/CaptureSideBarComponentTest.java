/*
 * Exercises the capture side bar's buttons and the downloads behind them: flash, flip, ratio,
 * microphone, filter, beauty, prop, follow videos, and the face model the AR engine needs. setUp
 * starts a MockWebServer that answers each API by its functionId form field and serves zips and a
 * lookup-table PNG under /files/. The jdlogistic.api.url property points the app at that server.
 * Tests open the page, then drive the GL side by hand: openPageCamera or openCamera stores the
 * preview that drainGlThread queues on, so one of them must run first. freshInstall and newProcess
 * reset disk and AR-engine state that would otherwise carry across tests.
 */
package com.jd.lib.lorretia.arch.capture.component;

import static com.jd.lib.lorretia.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jd.lib.lorretia.R;
import com.jd.lib.lorretia.api.StartParam;
import com.jd.lib.lorretia.api.Starter;
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity;
import com.jd.lib.lorretia.arch.capture.CaptureParam;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.build.ResourceIds.IdRes;
import app.dorrera.ArVrInitializer;
import app.image.util.MediaFileUtils;
import app.media.maker.facetrack.AppInfo;
import app.media.session.DefaultModuleCustomizer;
import app.params.ParamsOuterClass.Params;
import base.build.host.AppContext;
import app.camera.view.CameraPreviewView;
import app.media.binding.VideoRecordBinding;
import com.jd.lib.lorretia.maker.view.VideoRecordView;
import lorretia.arch.capture.service.RecordViewService;
import app.capture.CaptureMode;
import app.capture.CaptureViewModel;
import app.media.session.JdmmSessionFragment;
import camera.ratio.AspectRatioMode;
import media.session.ResolutionConfig;
import media.session.SessionDataManager;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class CaptureSideBarComponentTest {
    /**
     * Started in setUp and shut down in tearDown, so each test gets its own server and URL.
     */
    private final MockWebServer server = new MockWebServer();
    /** The face model config's answer, when not the model of {@code model}. */
    private MockResponse faceModelAnswer;

    /** A page for the side bar alone. */
    public static class CapturePage extends JdmmSessionFragment {
        /**
         * A bare FrameLayout root lets the test add the record view and the side bar itself.
         */
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Entries are given as name and text pairs; unpacking creates the model/ directory, which the
     * face-model test checks for.
     */
    private final byte[] model = zip("model/face.bin", "x", "MakeupResource/look.json", "{}", "so/tracker.so", "x");
    /**
     * prop.json lists a resource at path 1:1 and a file a.png, shipped as res/a.png; the prop test
     * expects the 1:1 ratio from it.
     */
    private final byte[] prop = zip("prop.json", "{\"resPaths\":[{\"path\":\"1:1\",\"url\":\"res\"}],\"file\":{\"path\":\"a.png\"}}", "res/a.png", "x");

    /** One content server: the face model's config and zip, props, filters and follow videos. */
    @Before
    public void setUp() throws Exception {
        // Dispatches on the request path first, then on the decoded form body; anything unmatched
        // gets an empty data list.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    if (request.getPath().startsWith("/files/")) {
                        // model.zip and prop.zip get their own bytes; any other /files/ path, such
                        // as lut.png, gets a freshly made lookup-table PNG.
                        return new MockResponse().setBody(new Buffer().write(request.getPath().endsWith("model.zip") ? model
                                : request.getPath().endsWith("prop.zip") ? prop : lut()));
                    }
                    // Appending & makes each functionId match whole: a body with
                    // functionId=vd_api_geticonbyappidrestheme& does not contain
                    // functionId=vd_api_geticonbyappid&, and the last field of the body still ends
                    // in &.
                    String form = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8") + "&";
                    // A test-set answer replaces only the face-model config; the model zip is
                    // still served above.
                    if (form.contains("functionId=getFaceModel&") && faceModelAnswer != null) {
                        return faceModelAnswer;
                    }
                    if (form.contains("functionId=getFaceModel&")) {
                        // model_md5 is computed from the served bytes, so a checksum check of the
                        // download against it matches.
                        return new MockResponse().setBody(new JSONObject().put("rc", 200).put("rv", new JSONObject().put("is_open_arvr", 1)
                                .put("model_url", server.url("/files/model.zip")).put("model_md5", md5(model))).toString());
                    }
                    if (form.contains("functionId=getFollowVideoByCate3Id&")) {
                        // One follow video, which the follow test expects as the container's
                        // single child.
                        JSONArray list = new JSONArray().put(new JSONObject().put("id", "v1").put("video_url", server.url("/v/v1.mp4").toString()));
                        return new MockResponse().setBody(new JSONObject().put("rc", 200).put("rv", new JSONObject()
                                .put("total_size", 1).put("current_page", 1).put("sum_page", 1).put("list", list)).toString());
                    }
                    if (form.contains("functionId=getTagList&")) {
                        return new MockResponse().setBody("{\"rc\":200,\"rv\":[{\"id\":\"g1\",\"tag_name\":\"Fun\"}]}");
                    }
                    if (form.contains("functionId=getContentByTagId&")) {
                        return new MockResponse().setBody("{\"rc\":200,\"rv\":[{\"id\":\"p1\",\"file_url\":\""
                                + server.url("/files/prop.zip") + "\",\"tag_id\":\"g1\"}]}");
                    }
                    if (form.contains("functionId=vd_api_geticonbyappid&")) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"fg1\",\"name\":\"Warm\"}]}");
                    }
                    if (form.contains("functionId=vd_api_geticonbyappidrestheme&")) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"f1\",\"name\":\"Sun\",\"contentFile\":\""
                                + server.url("/files/lut.png") + "\"}]}");
                    }
                    return new MockResponse().setBody("{\"code\":0,\"data\":[]}");
                } catch (Exception e) {
                    // A JSON or decode failure inside the dispatcher is answered with a 500.
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        // Points API calls at this server; cleared in tearDown.
        System.setProperty("jdlogistic.api.url", server.url("/").toString());
        // Requests of earlier pages in this JVM are not pending for this one.
        AppContext.getAppConfig().resetPermissions();
        // Id 0 faces back and id 1 front, matching CAMERA_FACING_BACK (0) and CAMERA_FACING_FRONT
        // (1), so a flip has a front camera to open.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /**
     * Needs an even number of arguments, each name followed by its text; an odd count indexes past
     * the end. IOException is rethrown as AssertionError so the field initializers need no throws
     * clause.
     */
    private static byte[] zip(String... namesAndTexts) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            // Masking with 0xff gives 0..255 for each byte, so each one prints as two lower-case
            // hex digits and the 16-byte digest gives 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** A filter's lookup table. */
    private static byte[] lut() {
        // A 64x64 image encoded as PNG; PNG is lossless, so the quality argument changes nothing.
        Bitmap table = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        table.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The capture page as Starter.start's default pages open it on its tab, the camera granted. */
    private FragmentActivity startCapture(String defaultPage) {
        // The camera is granted before the start so the page opens its preview without asking; the
        // microphone stays ungranted.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // defaultPage picks which of the three main pages opens first; up to 9 media can be
        // selected.
        Params params = Params.newBuilder().setChannel("shop").setMainPages("album,takePhoto,takeVideo")
                .setDefaultPage(defaultPage).setCanSelectMediaCount(9).build();
        Starter.start(new StartParam(app, new DefaultModuleCustomizer(), null, params, null, "", "", 0));
        // The page is built from the intent Starter.start launched, as the system would build it.
        FragmentActivity page = Robolectric.buildActivity(JdmmNewBaseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static CaptureViewModel viewModelOf(FragmentActivity page) {
        // Reaches the view model through the fragment that hosts the record view.
        return CaptureViewModel.create(FragmentManager.findFragment(page.findViewById(IdRes.video_view)));
    }

    /** What the GL thread does once the page's preview has its EGL surface (Robolectric has no EGL). */
    private VideoRecordView openPageCamera(FragmentActivity page) {
        VideoRecordView view = page.findViewById(IdRes.video_view);
        // Kept in the field so drainGlThread and the photo test can reach this preview.
        preview = view.getCameraView();
        preview.onSurfaceCreated(null, null);
        // 360x640 is a 9:16 portrait surface.
        preview.onSurfaceChanged(null, 360, 640);
        return view;
    }

    /** As on a fresh install: no face model on disk and the AR engine not set up in this process. */
    private void freshInstall() throws Exception {
        newProcess();
        AppInfo.init(app);
        // Deleting the base path removes any face model that an earlier test unpacked.
        MediaFileUtils.deleteFile(AppInfo.getInstance().getBasePath());
    }

    /** The AR engine not set up in this process. */
    private static void newProcess() throws Exception {
        // The constructor is not accessible, so reflection builds a fresh instance; replacing
        // INSTANCE drops the engine state set up earlier in this JVM.
        Constructor<ArVrInitializer> create = ArVrInitializer.class.getDeclaredConstructor();
        create.setAccessible(true);
        ArVrInitializer.INSTANCE = create.newInstance();
    }

    /**
     * Set by openCamera or openPageCamera; drainGlThread and the onDrawFrame calls need it set
     * first.
     */
    private CameraPreviewView preview;

    /** The back camera opened in a record view, as the capture preview opens it. */
    private VideoRecordView openCamera(ViewGroup page) {
        // The record view is inflated on its own and added to the test page.
        VideoRecordBinding binding = VideoRecordBinding.inflate(LayoutInflater.from(page.getContext()));
        page.addView(binding.getRoot());
        VideoRecordView view = binding.videoView;
        // Portrait 9:16 is the ratio that the third button later cycles on from.
        view.initCamera(true, AspectRatioMode.MODE_POR_9_16, null, null, null);
        preview = view.getCameraView();
        // What the GL thread does once its EGL surface exists (Robolectric has no EGL).
        preview.onSurfaceCreated(null, null);
        preview.onSurfaceChanged(null, 360, 640);
        return view;
    }

    /** Runs after every event queued on the GL thread so far. */
    private void drainGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        preview.queueEvent(done::countDown);
        // The assert fails if the GL thread does not reach the latch within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("jdlogistic.api.url");
        // Shutting down frees the server; the next test starts its own.
        server.shutdown();
    }

    @Test
    public void switchesChangeTheCameraStateAndTheButtonsOpenThePanels() throws Exception {
        // a session of the channel "shop", as a start makes it
        Starter starter = new Starter();
        ResolutionConfig.apply(starter);
        SessionDataManager.getInstance().createSession(starter, "s1", "shop");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The microphone is granted before the side bar is built, which is what the hidden
        // microphone button below depends on.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        CapturePage page = new CapturePage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        CaptureParam param = new CaptureParam();
        param.setCaptureMode(CaptureMode.RECORD_MODE);
        param.setCate3Id("655");
        CaptureViewModel viewModel = CaptureViewModel.create(page, param);
        // The buttons act through the render service of this record view, so the camera is opened
        // before the side bar exists.
        viewModel.setRecordViewService(new RecordViewService(openCamera((ViewGroup) page.getView())));
        CaptureSideBarComponent sideBar = new CaptureSideBarComponent(viewModel, page);
        ((ViewGroup) page.getView()).addView(sideBar.getRootView());
        View bar = sideBar.getRootView();

        // with the microphone granted, recording offers no microphone button
        assertEquals(View.GONE, bar.findViewById(IdRes.fourth_button).getVisibility());

        View flash = bar.findViewById(IdRes.second_button);
        // the flash button tells what a tap does to the camera's flash
        flash.performClick();
        // The expected text follows the flash state after the click, so the assert holds whichever
        // state the camera reports.
        assertEquals(activity.getString(viewModel.getRenderService().isFlashOpened()
                ? R.string.description_flash_light_closed : R.string.description_flash_light_opened), flash.getContentDescription());
        // flip: the camera switches to the front, which has no flash
        bar.findViewById(IdRes.first_button).performClick();
        // The flip is handled on the GL thread; draining it lets the camera reopen before the
        // flash button's visibility is polled.
        drainGlThread();
        idleUntil(() -> flash.getVisibility() == View.GONE);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

        // the ratio cycles in the enum's order
        bar.findViewById(IdRes.third_button).performClick();
        // From the 9:16 set in openCamera, one click gives 1:1.
        assertEquals(AspectRatioMode.MODE_POR_1_1, viewModel.getRatio().getValue());

        bar.findViewById(IdRes.fifth_button).performClick();
        // idleUntil keeps running the looper until the dialog is added under its tag.
        idleUntil(() -> page.getChildFragmentManager().findFragmentByTag("FilterDialogFragment") != null);

        // props come with the AR engine
        viewModel.setCanUseArvr(true);
        View prop = bar.findViewById(IdRes.seventh_button);
        idleUntil(() -> prop.getVisibility() == View.VISIBLE);
        prop.performClick();
        idleUntil(() -> page.getChildFragmentManager().findFragmentByTag("PropDialogFragment") != null);

        View beauty = bar.findViewById(IdRes.sixth_button);
        assertEquals(View.VISIBLE, beauty.getVisibility());
        beauty.performClick();
        idleUntil(() -> page.getChildFragmentManager().findFragmentByTag("BeautyDialogFragment") != null);
    }

    @Test
    public void theFollowButtonOpensTheFollowVideosOnThePage() throws Exception {
        FragmentActivity page = startCapture("takePhoto");
        CaptureParam param = viewModelOf(page).getCameraParam();
        // Both are set before the video tab is chosen.
        param.setCate3Id("655");
        param.setFollowVideoEnabled(true);
        page.findViewById(R.id.tv_take_video).performClick();

        View follow = page.findViewById(IdRes.eighth_button);
        idleUntil(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        // The server's follow list holds one video, so one child shows that the list reached the
        // page.
        ViewGroup container = page.findViewById(R.id.follow_video_container);
        idleUntil(() -> container.getChildCount() == 1);
    }

    @Test
    public void theMicrophoneButtonGoesOnceRecordingAudioIsGranted() throws Exception {
        FragmentActivity page = startCapture("takeVideo");
        View micro = page.findViewById(IdRes.fourth_button);
        // startCapture grants only the camera, so the microphone button shows.
        assertEquals(View.VISIBLE, micro.getVisibility());

        micro.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the request instead of showing a dialog, and the test answers it.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // 0 is PERMISSION_GRANTED; granting at the app level first makes later permission checks
        // agree with this result.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        idleUntil(() -> micro.getVisibility() == View.GONE);
    }

    /** The page's camera opened, its beauty and prop buttons show once the AR engine is set up. */
    private void openCameraUntilBeautyAndPropShow(FragmentActivity page) throws InterruptedException {
        openPageCamera(page);
        View beauty = page.findViewById(IdRes.sixth_button);
        View prop = page.findViewById(IdRes.seventh_button);
        // The loop waits until both buttons show, which happens only once the AR engine is set up.
        idleUntil(() -> beauty.getVisibility() == View.VISIBLE && prop.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theFaceModelIsFetchedOnAFreshInstallAndUsedWhenTheNextStartsConfigFailsLate() throws Exception {
        freshInstall();
        openCameraUntilBeautyAndPropShow(startCapture("takePhoto"));
        // The model/ entry of the served zip now sits under the base path, so the model was
        // downloaded and unpacked.
        assertTrue(new File(AppInfo.getInstance().getBasePath(), "model").isDirectory());

        // the next start: the config is answered with a server error after the camera asked for the engine
        newProcess();
        // The config answers 500 only after 1500 ms, after the camera has asked for the engine;
        // the model already on disk must still bring up beauty and prop.
        faceModelAnswer = new MockResponse().setResponseCode(500).setHeadersDelay(1500, TimeUnit.MILLISECONDS);
        openCameraUntilBeautyAndPropShow(startCapture("takePhoto"));
    }

    @Test
    public void theFilterBeautyAndPropPickedReachThePreviewAndTheNextPhoto() throws Exception {
        FragmentActivity page = startCapture("takePhoto");
        VideoRecordView recordView = openPageCamera(page);
        CaptureViewModel viewModel = viewModelOf(page);
        View filter = page.findViewById(IdRes.fifth_button);
        View beauty = page.findViewById(IdRes.sixth_button);
        View prop = page.findViewById(IdRes.seventh_button);
        idleUntil(() -> filter.getVisibility() == View.VISIBLE && beauty.getVisibility() == View.VISIBLE && prop.getVisibility() == View.VISIBLE);
        // The panels are child fragments of the fragment that hosts the record view.
        FragmentManager panels = FragmentManager.findFragment(recordView).getChildFragmentManager();

        filter.performClick();
        idleUntil(() -> filterItem(panels) != null);
        filterItem(panels).performClick();
        idleUntil(() -> viewModel.getSelectedFilter() != null);
        drainGlThread();
        // The filter path reaches the preview's beauty profile only after the GL thread has
        // handled it, hence the drain before this check.
        assertEquals(viewModel.getSelectedFilter().path, recordView.getFaceBeautyProfile().getFilterPath());

        beauty.performClick();
        idleUntil(() -> panels.findFragmentByTag("BeautyDialogFragment") != null && panels.findFragmentByTag("BeautyDialogFragment").getView() != null);
        SeekBar strength = (SeekBar) ((ViewGroup) panels.findFragmentByTag("BeautyDialogFragment").getView()).getChildAt(0);
        // Calls the listener directly as a user drag would (fromUser true); the test expects 40 on
        // the bar to become 0.4 smoothing.
        shadowOf(strength).getOnSeekBarChangeListener().onProgressChanged(strength, 40, true);
        shadowOf(Looper.getMainLooper()).idle();
        drainGlThread();
        assertEquals(0.4f, recordView.getFaceBeautyProfile().getSmoothStrength(), 0.001f);

        prop.performClick();
        idleUntil(() -> propItem(panels) != null);
        propItem(panels).performClick();
        // the prop's frame asks for its ratio
        idleUntil(() -> viewModel.getCameraRate().getValue() == AspectRatioMode.MODE_POR_1_1);

        page.findViewById(R.id.mTakeButton).performClick();
        drainGlThread();
        // Nothing renders without EGL, so frames are drawn by hand for the queued capture to
        // produce the photo.
        preview.onDrawFrame(null);
        preview.onDrawFrame(null);
        idleUntil(() -> viewModel.getLocalMediaList().size() == 1);
        // The extras record the picks: filter f1 from the theme answer, 40_0_0 beginning with the
        // smoothing of 40, and prop p1.
        HashMap<String, String> extras = viewModel.getLocalMediaList().get(0).getExtras();
        assertEquals("f1", extras.get("ImageTakePhotoFilterId"));
        assertEquals("40_0_0", extras.get("ImageTakePhotoIsMakup"));
        assertEquals("p1", extras.get("ImagePropId"));
    }

    /** The first filter of the open filter panel. */
    private static View filterItem(FragmentManager panels) {
        Fragment panel = panels.findFragmentByTag("FilterDialogFragment");
        ViewGroup root = panel == null ? null : (ViewGroup) panel.getView();
        ViewGroup pager = root == null ? null : (ViewGroup) root.getChildAt(2);
        ViewGroup list = pager == null ? null : (ViewGroup) pager.getChildAt(0);
        return list == null ? null : list.getChildAt(0);
    }

    /** The first prop of the open prop panel. */
    private static View propItem(FragmentManager panels) {
        Fragment panel = panels.findFragmentByTag("PropDialogFragment");
        ViewGroup root = panel == null ? null : (ViewGroup) panel.getView();
        ViewGroup props = root == null ? null : (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        return props == null ? null : props.getChildAt(0);
    }
}
