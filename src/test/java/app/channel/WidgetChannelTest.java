/*
 * Tests the widget channel with Robolectric's app widget shadow. The shared directory the channel
 * reports is the app's files directory. updateWidget reads widget_data.txt from that directory
 * into the widget's content view. The title follows the login channel: a signed-in state shows the
 * pin, a signed-out one shows a prompt. Redraws are posted to the main looper, so every update is
 * followed by idle before the views are read.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jd.jdlogistic.DartSide;
import com.jd.jdlogistic.MainActivity;
import com.jd.jdlogistic.R;
import com.jd.jdlogistic.widget.SmallWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WidgetChannelTest {
    private static final String CHANNEL = "jd.logistic.widgetChannel";

    @Test
    public void tellsWhetherAWidgetIsPlacedAndRedrawsItWithTheLoginStateAndTheDartSidesData() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String directory = (String) DartSide.call(activity, CHANNEL, "getApplicationGroupDirectory", null);
        assertEquals(activity.getFilesDir().getAbsolutePath(), directory);
        // No widget has been placed yet. The answer turns true once createWidget places a
        // SmallWidgetProvider instance below.
        assertEquals(false, DartSide.call(activity, CHANNEL, "addedWidget", null));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        int id = widgets.createWidget(SmallWidgetProvider.class, R.layout.widget_logistic);
        assertEquals(true, DartSide.call(activity, CHANNEL, "addedWidget", null));

        DartSide.call(activity, "jd.logistic.loginChannel", "loginSuccess", "pin-5");
        assertNull(DartSide.call(activity, CHANNEL, "loginStateUpdate", null));
        shadowOf(Looper.getMainLooper()).idle();
        // getViewFor gives the view built from the latest update, so it is fetched again after
        // each redraw, as the title is further down.
        TextView title = widgets.getViewFor(id).findViewById(R.id.widget_title);
        assertEquals("已登录：pin-5", title.getText().toString());
        // The text is written as UTF-8 because it is not ASCII; the content view must show it
        // unchanged.
        Files.write(new File(directory, "widget_data.txt").toPath(), "2 件包裹派送中".getBytes(StandardCharsets.UTF_8));
        assertNull(DartSide.call(activity, CHANNEL, "updateWidget", null));
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = widgets.getViewFor(id).findViewById(R.id.widget_content);
        assertEquals("2 件包裹派送中", content.getText().toString());
        DartSide.call(activity, "jd.logistic.loginChannel", "loginOut", null);
        assertNull(DartSide.call(activity, CHANNEL, "updateWidget", null));
        shadowOf(Looper.getMainLooper()).idle();
        title = widgets.getViewFor(id).findViewById(R.id.widget_title);
        // The signed-out title replaces the pin once loginOut has run and the widget is redrawn.
        assertEquals("登录后查看物流信息", title.getText().toString());

        assertNull(DartSide.call(activity, CHANNEL, "appEnterBackground", null));
        // appEnterBackground starts an intent whose first category is CATEGORY_HOME.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.CATEGORY_HOME, home.getCategories().iterator().next());
    }
}
