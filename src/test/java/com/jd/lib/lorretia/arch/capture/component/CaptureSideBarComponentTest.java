package com.jd.lib.lorretia.arch.capture.component;

import static com.jd.lib.lorretia.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jd.lib.lorretia.R;
import com.jd.lib.lorretia.api.Starter;
import com.jd.lib.lorretia.arch.capture.CaptureParam;
import com.jd.lib.lorretia.maker.follow.FollowVideoDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.net.URLDecoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.build.ResourceIds.IdRes;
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

@RunWith(RobolectricTestRunner.class)
public class CaptureSideBarComponentTest {
    private final MockWebServer server = new MockWebServer();

    /** The capture page as the side bar sees it: a container for the follow-video panel. */
    public static class CapturePage extends JdmmSessionFragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            FrameLayout follow = new FrameLayout(inflater.getContext());
            follow.setId(R.id.follow_video_container);
            root.addView(follow);
            return root;
        }
    }

    private CameraPreviewView preview;

    /** The back camera opened in a record view, as the capture preview opens it. */
    private VideoRecordView openCamera(ViewGroup page) {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        VideoRecordBinding binding = VideoRecordBinding.inflate(LayoutInflater.from(page.getContext()));
        page.addView(binding.getRoot());
        VideoRecordView view = binding.videoView;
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
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("jdlogistic.api.url");
        server.shutdown();
    }

    @Test
    public void switchesChangeTheCameraStateAndTheButtonsOpenThePanels() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String form = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
                    if (form.contains("functionId=getFollowVideoByCate3Id")) {
                        JSONArray list = new JSONArray().put(new JSONObject().put("id", "v1").put("video_url", server.url("/v/v1.mp4").toString()));
                        return new MockResponse().setBody(new JSONObject().put("rc", 200).put("rv", new JSONObject()
                                .put("total_size", 1).put("current_page", 1).put("sum_page", 1).put("list", list)).toString());
                    }
                    if (form.contains("functionId=getTagList")) {
                        return new MockResponse().setBody("{\"rc\":200,\"rv\":[{\"id\":\"g1\",\"tag_name\":\"Fun\"}]}");
                    }
                    return new MockResponse().setBody("{\"code\":0,\"data\":[]}");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        System.setProperty("jdlogistic.api.url", server.url("/").toString());
        // a session of the channel "shop", as a start makes it
        Starter starter = new Starter();
        ResolutionConfig.apply(starter);
        SessionDataManager.getInstance().createSession(starter, "s1", "shop");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        CapturePage page = new CapturePage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        CaptureParam param = new CaptureParam();
        param.setCaptureMode(CaptureMode.RECORD_MODE);
        param.setCate3Id("655");
        param.setFollowVideoEnabled(true);
        CaptureViewModel viewModel = CaptureViewModel.create(page, param);
        viewModel.setRecordViewService(new RecordViewService(openCamera((ViewGroup) page.getView())));
        CaptureSideBarComponent sideBar = new CaptureSideBarComponent(viewModel, page);
        ((ViewGroup) page.getView()).addView(sideBar.getRootView());
        View bar = sideBar.getRootView();

        // with the microphone granted, recording offers no microphone button
        assertEquals(View.GONE, bar.findViewById(IdRes.fourth_button).getVisibility());

        View flash = bar.findViewById(IdRes.second_button);
        // the flash button tells what a tap does to the camera's flash
        flash.performClick();
        assertEquals(activity.getString(viewModel.getRenderService().isFlashOpened()
                ? R.string.description_flash_light_closed : R.string.description_flash_light_opened), flash.getContentDescription());
        // flip: the camera switches to the front, which has no flash
        bar.findViewById(IdRes.first_button).performClick();
        drainGlThread();
        idleUntil(() -> flash.getVisibility() == View.GONE);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

        // the ratio cycles in the enum's order
        bar.findViewById(IdRes.third_button).performClick();
        assertEquals(AspectRatioMode.MODE_POR_1_1, viewModel.getRatio().getValue());

        bar.findViewById(IdRes.fifth_button).performClick();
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

        View follow = bar.findViewById(IdRes.eighth_button);
        idleUntil(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        idleUntil(() -> page.getChildFragmentManager().findFragmentByTag("FollowVideoFragment") instanceof FollowVideoDialogFragment);
    }
}
