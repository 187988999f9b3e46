/*
 * Drives the web view plugin from the Dart side of a running MainActivity. It creates view 7
 * through flutter/platform_views and then talks to it on that view's own channel. One test checks
 * that dispose detaches and destroys the WebView and leaves its channel unanswered. The other
 * records the page callbacks the plugin sends back to Dart, then walks the page's file input
 * through the gallery and camera choices, granting the permissions requested and feeding back
 * activity results so that the file chooser callback receives the picked Uris or null.
 */
package io.flutter.plugins.webviewflutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.jd.jdlogistic.DartSide;
import com.jd.jdlogistic.MainActivity;
import com.jd.lib.unification.FakeMediaProvider;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewFlutterPluginTest {
    /**
     * Per-view channel; the suffix is the id 7 used by create and dispose.
     */
    private static final String VIEW_CHANNEL = "plugins.flutter.io/webview_7";

    /** Dart's create of web view 7 on https://example.com/; the view shown over the content. */
    private static WebView create(MainActivity activity) {
        // Creation params travel as bytes encoded with StandardMessageCodec, the same form Dart
        // sends.
        ByteBuffer params = StandardMessageCodec.INSTANCE.encodeMessage(Collections.singletonMap("initialUrl", "https://example.com/"));
        // rewind moves the read position back to the start, so remaining() counts every encoded
        // byte before they are copied out.
        byte[] paramBytes = new byte[params.rewind().remaining()];
        params.get(paramBytes);
        Map<String, Object> create = new HashMap<>();
        create.put("id", 7);
        create.put("viewType", "plugins.flutter.io/webview");
        create.put("params", paramBytes);
        assertNull(DartSide.call(activity, "flutter/platform_views", "create", create));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The new web view is expected as the last child added to the content frame.
        return (WebView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void dartsDisposeRemovesAndDestroysTheWebView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = create(activity);

        Map<String, Object> dispose = new HashMap<>();
        dispose.put("id", 7);
        dispose.put("hybrid", false);
        assertNull(DartSide.call(activity, "flutter/platform_views", "dispose", dispose));
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        // After dispose the per-view channel has no handler, so loadUrl is answered as not
        // implemented.
        assertEquals(DartSide.NOT_IMPLEMENTED, DartSide.call(activity, VIEW_CHANNEL, "loadUrl", Collections.singletonMap("url", "https://example.com/")));
    }

    @Test
    public void dartMakesAWebViewThatLoadsPagesAndAFileInputGetsTheGalleryPick() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        // Stands in for Dart on the view channel: each call is logged as the method name plus its
        // url or progress argument.
        new MethodChannel(activity.getFlutterEngine().getDartExecutor().getDartMessenger(), VIEW_CHANNEL)
                .setMethodCallHandler((call, result) -> {
                    events.add(call.method + " " + (call.hasArgument("url") ? call.argument("url") : call.argument("progress")));
                    // Answering success completes the plugin's outgoing call.
                    result.success(null);
                });
        WebView webView = create(activity);
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());

        // Runs the page-load callbacks for the initial URL first, so the events checked next come
        // from the loadUrl to /form.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        assertNull(DartSide.call(activity, VIEW_CHANNEL, "loadUrl", Collections.singletonMap("url", "https://example.com/form")));
        // The callbacks to Dart are posted to the main looper, so it is idled before the events
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.contains("onPageStarted https://example.com/form"));
        assertEquals("onPageFinished https://example.com/form", events.get(events.size() - 1));
        assertTrue(events.contains("onProgress 100"));

        // the page's file input: the chooser offers the gallery, which asks for the image permission
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        FakeMediaProvider.IMAGES.clear();
        File photo = new File(activity.getFilesDir(), "parcel.jpg");
        assertTrue(photo.createNewFile());
        FakeMediaProvider.add(false, 3, photo.getPath(), "image/jpeg", "Camera", 1, 0);
        List<Uri[]> picked = new ArrayList<>();
        // Returning true means the chooser took the callback; each answer lands in picked in
        // order.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, picked::add, null));
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.mrd_fb_popup_photo).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Choosing the gallery asks for READ_MEDIA_IMAGES before anything is started.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The started intent wraps an ACTION_PICK in EXTRA_INTENT, the form of a chooser.
        assertEquals(Intent.ACTION_PICK, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        assertEquals(1, picked.size());
        // The gallery's content Uri for image 3 is handed to the page as it came.
        assertArrayEquals(new Uri[]{Uri.parse("content://media/external/images/media/3")}, picked.get(0));
        // a pick the media store doesn't hold answers the input with nothing
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, picked::add, null);
        chooser.getContentView().findViewById(R.id.mrd_fb_popup_photo).performClick();
        gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/99")));
        assertEquals(2, picked.size());
        // Uri 99 is not in the fake store, so the second answer is null.
        assertNull(picked.get(1));

        // or the camera, which asks for the camera too and saves the photo where it was told
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, picked::add, null);
        chooser.getContentView().findViewById(R.id.mrd_fb_popup_camera).performClick();
        request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera is told where to save through EXTRA_OUTPUT; the test creates that file in the
        // ExampleFeedback folder of the external cache as if a photo had been taken.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(new File(activity.getExternalCacheDir(), "ExampleFeedback"), output.getLastPathSegment());
        assertTrue(shot.createNewFile());
        // The camera result carries no data, so the answer is the file Uri of the saved photo, the
        // third entry in picked.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(shot)}, picked.get(2));
    }
}
