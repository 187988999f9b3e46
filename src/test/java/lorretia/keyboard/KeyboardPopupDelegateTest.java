/*
 * Checks that KeyboardPopupDelegate measures the keyboard from its popup's content height and
 * sends it to every listener. The first resize sets the full height, each smaller height gives the
 * difference, and returning to the full height gives 0. A removed listener keeps its last value.
 */
package lorretia.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPopupDelegateTest {

    /** The keyboard's height reaches every listener as the window shrinks, and 0 when it grows back. */
    @Test
    public void listenersGetTheKeyboardHeightAndZeroOnHide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MutableLiveData<Integer> first = new MutableLiveData<>();
        MutableLiveData<Integer> second = new MutableLiveData<>();
        KeyboardPopupDelegate delegate = new KeyboardPopupDelegate(activity, first);
        delegate.addListener(second);
        delegate.show();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();

        // 1600 sets the full height, and 1000 then gives 1600 − 1000 = 600.
        resize(content, 1600);
        resize(content, 1000);
        assertEquals(Integer.valueOf(600), first.getValue());
        assertEquals(Integer.valueOf(600), second.getValue());

        // Back to the full 1600 means the keyboard is gone, so 0.
        resize(content, 1600);
        assertEquals(Integer.valueOf(0), first.getValue());

        delegate.removeListener(second);
        // 1600 − 1200 = 400 reaches only first; second was removed and keeps its 0.
        resize(content, 1200);
        assertEquals(Integer.valueOf(400), first.getValue());
        assertEquals(Integer.valueOf(0), second.getValue());
        delegate.dismiss();
        assertTrue(!popup.isShowing());
    }

    private static void resize(View content, int height) {
        // Setting bottom to the height gives the view that height, and dispatching a global layout
        // runs the delegate's listener as a real resize would.
        content.layout(0, 0, 0, height);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
    }
}
