/*
 * Drives the filter dialog against a mock content API whose switches turn off both the strength
 * bar and the apply-to-all box. It then checks that both stay hidden and that Done reports a
 * single-photo apply even with the hidden box ticked. The API base URL is passed through a system
 * property, so it is set before the dialog loads and cleared after the test.
 */
package app.filter.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.lorretia.pub.data.ReBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FilterDialogsTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Cleared first so that no later test in the same JVM sends requests to this server after
        // it has shut down.
        System.clearProperty("jdlogistic.api.url");
        server.shutdown();
    }

    /** With the server's flags off, the strength bar and the apply-to-all box stay hidden and Done applies to one photo. */
    @Test
    public void serverFlagsHideStrengthAndApplyToAll() throws Exception {
        // Queued responses go out in the order requests arrive, so the switch body answers the
        // first request and the one-group list answers the second.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"applyAll\":\"false\",\"filterStrength\":\"false\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"g1\",\"name\":\"Warm\"}]}"));
        server.start();
        System.setProperty("jdlogistic.api.url", server.url("/").toString());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FilterHelper helper = new FilterHelper();
        AtomicReference<Boolean> forAll = new AtomicReference<>();
        FilterDialogs dialog = FilterDialogs.createFilterDialog(helper, null, true, true, true, 1f, new FilterDialogs.FilterCallback() {
            @Override
            public void onConfirm(ReBean filter, float intensity, boolean all) {
                forAll.set(all);
            }

            @Override
            public void onApplyAll(ReBean filter, float intensity, boolean changed, boolean reset) {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "filter");
        // Polls up to 100 times at 20 ms, about two seconds, until both requests have arrived. The
        // extra 100 ms lets their responses be handled before idling the main looper runs the view
        // updates they posted.
        for (int i = 0; i < 100 && server.getRequestCount() < 2; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) dialog.requireView();
        SeekBar strength = null;
        CheckBox applyAll = null;
        Button done = null;
        // Only direct children of the dialog's root are scanned, and if a type appeared twice the
        // last one found would win.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof SeekBar) {
                strength = (SeekBar) child;
            } else if (child instanceof CheckBox) {
                applyAll = (CheckBox) child;
            } else if (child instanceof Button) {
                done = (Button) child;
            }
        }

        assertEquals(View.GONE, strength.getVisibility());
        assertEquals(View.GONE, applyAll.getVisibility());
        // Ticking the hidden box shows that its state is ignored while apply-to-all is switched
        // off.
        applyAll.setChecked(true);
        done.performClick();
        assertFalse(forAll.get());
    }
}
