/*
 * Redraws every placed widget of this provider through WidgetUtils, on the system's update call
 * and on the app's two own state broadcasts.
 */
package com.jd.jdlogistic.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class NormalWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive first dispatches the standard widget broadcasts, such as an update to
        // onUpdate.
        super.onReceive(context, intent);
        if (WidgetUtils.ACTION_UPDATE_STATE.equals(intent.getAction())
                || WidgetUtils.ACTION_LOGIN_STATE.equals(intent.getAction())) {
            WidgetUtils.updateWidgets(context, NormalWidgetProvider.class);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUtils.updateWidgets(context, NormalWidgetProvider.class);
    }
}
