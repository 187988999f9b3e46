/*
 * Builds the widget view for both providers. The two action strings are the broadcasts that ask
 * for a redraw. updateWidgets fills one shared layout from the user's pin and a text file in the
 * app's files directory, then pushes it to every placed widget of the provider.
 */
package com.jd.jdlogistic.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jd.jdlogistic.MainActivity;
import com.jd.jdlogistic.R;

import app.image.util.MediaFileUtils;
import app.logistic.api.sdk.UserSession;

import java.io.File;

public class WidgetUtils {
    public static final String ACTION_UPDATE_STATE = "com.jd.jdlogistic.widget.ACTION_UPDATE_STATE";
    public static final String ACTION_LOGIN_STATE = "com.jd.jdlogistic.widget.ACTION_LOGIN_STATE";

    /**
     * The directory the app shares with its widgets: its files directory.
     */
    public static String getStoragePaths(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The file, in the shared directory, whose text the Dart side leaves for the widgets to show.
     */
    public static final String DATA_FILE = "widget_data.txt";

    /**
     * Redraws every placed widget of a provider: the login state, once logged in the Dart side's
     * data, and a tap opens the app.
     */
    public static void updateWidgets(Context context, Class<?> provider) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
        // With no placed widget there is nothing to draw, so neither the pin nor the file is read.
        if (ids == null || ids.length == 0) {
            return;
        }
        String pin = UserSession.getPin();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_logistic);
        views.setTextViewText(R.id.widget_title, TextUtils.isEmpty(pin)
                ? context.getString(R.string.widget_not_login) : context.getString(R.string.widget_login, pin));
        // The data file is read only when logged in; a logged-out widget shows empty content.
        views.setTextViewText(R.id.widget_content, TextUtils.isEmpty(pin)
                ? "" : MediaFileUtils.readFileToString(new File(getStoragePaths(context), DATA_FILE).getPath()));
        Intent open = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        views.setOnClickPendingIntent(R.id.widget_root,
                PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        // One RemoteViews goes to all ids, so every widget of the provider looks the same.
        manager.updateAppWidget(ids, views);
    }
}
