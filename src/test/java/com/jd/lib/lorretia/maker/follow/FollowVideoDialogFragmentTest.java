/*
 * Robolectric tests for the follow-video panel, with one MockWebServer that answers both the
 * form-posted content API page requests and the video file downloads. openPanel installs the
 * dispatcher and points the API URL property at the server. It builds the fragment with page 1
 * already parsed, attaches it, and waits until the pager shows six videos. Both tests then move to
 * the sixth video. One checks that page 2 is requested, the shown video is downloaded and a chosen
 * video is reported. The other checks that a failed page load raises a ConfirmDialog whose Retry
 * button repeats the request.
 */
package com.jd.lib.lorretia.maker.follow;

import static com.jd.lib.lorretia.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import app.build.ResourceIds.IdRes;
import app.image.util.MediaFileUtils;
import app.media.parse.ResponseParser;
import media.maker.shared.core.ui.ConfirmDialog;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FollowVideoDialogFragmentTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own server and its own
     * pagesAsked list.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Each page request adds "<form used getFollowVideoByCate3Id> <current_page>", so a single
     * page-2 request with that function reads "[true 2]" when the list is printed.
     */
    private final List<String> pagesAsked = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // The property is cleared before shutdown so no later test builds requests against this
        // server's address.
        System.clearProperty("jdlogistic.api.url");
        server.shutdown();
    }

    /** A page of six videos, two pages in all. */
    private String page(int n) throws Exception {
        // Each entry's id is "p" + page + "v" + index, so page 1 index 5 gives "p1v5", and its
        // video_url is /v/p1v5.mp4 on this same server, which routes downloads into the
        // dispatcher's /v/ branch.
        JSONArray list = new JSONArray();
        for (int i = 0; i < 6; i++) {
            String id = "p" + n + "v" + i;
            list.put(new JSONObject().put("id", id).put("video_url", server.url("/v/" + id + ".mp4").toString()));
        }
        // The paging numbers agree with each other: two pages of six make a total of 12, and
        // current_page echoes the requested n.
        return new JSONObject().put("rc", 200).put("rv", new JSONObject().put("total_size", 12)
                .put("current_page", n).put("page_size", 6).put("sum_page", 2).put("list", list)).toString();
    }

    private FollowVideoDialogFragment openPanel(List<FollowVideo> chosen, int failures) throws Exception {
        server.setDispatcher(new Dispatcher() {
            // The counter lives in the dispatcher and rises only for page requests, because video
            // downloads return before it is touched.
            private int failed;

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    if (request.getPath().startsWith("/v/")) {
                        return new MockResponse().setBody("mp4 bytes");
                    }
                    // The body is a URL-encoded form, so it is decoded first and then searched as
                    // plain text.
                    String form = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
                    // The JSON after "body=" and before the next "&" is parsed for current_page. A
                    // form with no "body=" makes the substring start at 4, the JSON parse throws,
                    // and the request gets a 500.
                    int current = new JSONObject(form.substring(form.indexOf("body=") + 5).split("&")[0]).getInt("current_page");
                    pagesAsked.add(form.contains("functionId=getFollowVideoByCate3Id") + " " + current);
                    // Given failures = 1, the first page request gets the non-JSON "busy" and
                    // every later one gets a real page, because failed++ is compared before it
                    // increments.
                    return new MockResponse().setBody(failed++ < failures ? "busy" : page(current));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        // The content API base URL is read from this property, so the panel's requests reach the
        // dispatcher.
        System.setProperty("jdlogistic.api.url", server.url("/").toString());
        // Page 1 is handed in already parsed, so no request is made for it, and pagesAsked only
        // ever holds later pages.
        FollowVideoDialogFragment panel = FollowVideoDialogFragment.newInstance(
                ResponseParser.parseFollowVideoPage(new JSONObject(page(1))), new FollowVideoDialogFragment.OnFollowVideoCallback() {
                    public boolean shouldInterceptExpand() {
                        return false;
                    }

                    // Selections land in the caller's list so the test can wait on it and read the
                    // chosen video.
                    public void onVideoSelected(FollowVideo video) {
                        chosen.add(video);
                    }

                    public void onExpanded() {
                    }

                    public void onCloseClicked() {
                    }

                    public void onMoreClicked() {
                    }

                    public Rect getTopRect() {
                        return new Rect(0, 0, 300, 40);
                    }

                    public Rect getBottomRect() {
                        return new Rect(0, 400, 300, 460);
                    }
                });
        panel.setChannel("channel");
        // The test expects page requests to use getFollowVideoByCate3Id once a cate3 id is set,
        // which shows as "true" in pagesAsked.
        panel.setCate3Id("655");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView() is not null on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        ViewPager pager = panel.getView().findViewById(IdRes.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        // Only the six videos of page 1 are present before any scrolling.
        assertEquals(6, pager.getAdapter().getCount());
        return panel;
    }

    @Test
    public void loadsTheNextPageFromContentApiAndReportsTheChosenVideo() throws Exception {
        List<FollowVideo> chosen = new ArrayList<>();
        FollowVideoDialogFragment panel = openPanel(chosen, 0);
        ViewPager pager = panel.getView().findViewById(IdRes.view_pager);

        // halfway through the first page the second is asked for
        pager.setCurrentItem(5);
        // A count of 12 means page 2's six videos were appended after page 1's six.
        idleUntil(() -> pager.getAdapter().getCount() == 12);
        assertEquals("[true 2]", pagesAsked.toString());

        // the shown video is downloaded; then choosing it shrinks the panel and reports it
        idleUntil(() -> MediaFileUtils.isExistingPath(MediaFileUtils.getFollowVideoPath("p1v5")));
        panel.getView().findViewById(IdRes.thumb_layout).performClick();
        idleUntil(() -> !chosen.isEmpty());
        // Position 5 of page 1 is "p1v5", so the reported video is the one being shown.
        assertEquals("p1v5", chosen.get(0).targetWorksId);
        assertEquals(View.VISIBLE, panel.getView().findViewById(IdRes.info_panel).getVisibility());
    }

    @Test
    public void aFailedPageLoadAtTheLastVideoOffersARetry() throws Exception {
        // failures = 1 makes the first request for page 2 fail.
        FollowVideoDialogFragment panel = openPanel(new ArrayList<>(), 1);
        ViewPager pager = panel.getView().findViewById(IdRes.view_pager);
        pager.setCurrentItem(5);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // After the failure the adapter still holds only page 1.
        assertEquals(6, pager.getAdapter().getCount());

        Dialog prompt = ShadowDialog.getLatestDialog();
        ArrayList<View> retry = new ArrayList<>();
        // The button is found by its visible text, so this step depends on the dialog labelling it
        // "Retry".
        prompt.getWindow().getDecorView().findViewsWithText(retry, "Retry", View.FIND_VIEWS_WITH_TEXT);
        retry.get(0).performClick();
        idleUntil(() -> pager.getAdapter().getCount() == 12);
        // Both entries ask for page 2: the failed request and the retried one.
        assertEquals("[true 2, true 2]", pagesAsked.toString());
        assertTrue(!prompt.isShowing());
    }
}
