/*
 * Supports home-screen widgets. It returns storage paths, sends the app to the launcher and
 * reports whether any widget is placed. It also broadcasts state or login updates to both widget
 * providers. The broadcasts name each provider class, so only those two receivers get them, and
 * each update goes to both sizes.
 */
package app.channel;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.jd.jdlogistic.widget.NormalWidgetProvider;
import com.jd.jdlogistic.widget.SmallWidgetProvider;
import com.jd.jdlogistic.widget.WidgetUtils;

import app.logistic.flutter.channel.BaseChannel;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class WidgetChannel extends BaseChannel {
    public WidgetChannel(Context context, BinaryMessenger messenger) {
        super(context, messenger);
    }

    @Override
    public void registerHandlers() {
        registerHandler("getApplicationGroupDirectory", this::getStoragePaths);
        // The Dart method "appEnterBackground" is served by goHome.
        registerHandler("appEnterBackground", this::goHome);
        registerHandler("updateWidget", this::updateWidgetState);
        registerHandler("loginStateUpdate", this::updateLoginState);
        registerHandler("loginStateUpdate", this::updateLoginState);
        registerHandler("addedWidget", this::isWidgetAdded);
    }

    @Override
    public String getChannelName() {
        return "jd.logistic.widgetChannel";
    }

    /**
     * 返回Android文件存储路径
     * @param context
     * @param call
     * @param result
     */
    private void getStoragePaths(Context context,MethodCall call,MethodChannel.Result result) {
        // Replies with whatever WidgetUtils returns for this context, unchanged.
        result.success(WidgetUtils.getStoragePaths(context));
    }

    /**
     * 让App进入后台
     * @param context
     * @param call
     * @param result
     */
    private void goHome(Context context,MethodCall call,MethodChannel.Result result){
        // Starting the home launcher puts this app in the background without finishing it.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(home);
        result.success(null);
    }

    /**
     * 更新Widget数据
     * @param context
     * @param call
     * @param result
     */
    //updateWidget
    private void updateWidgetState(Context context,MethodCall call,MethodChannel.Result result){
        // An explicit component plus a custom action reaches the provider even as a manifest
        // receiver. It is repeated for the small provider so both sizes refresh.
        Intent intent = new Intent(context, NormalWidgetProvider.class);
        intent.setAction("com.jd.jdlogistic.widget.ACTION_UPDATE_STATE");
        context.sendBroadcast(intent);

        Intent smallIntent = new Intent(context, SmallWidgetProvider.class);
        smallIntent.setAction("com.jd.jdlogistic.widget.ACTION_UPDATE_STATE");
        context.sendBroadcast(smallIntent);
        result.success(null);
    }

    /**
     * 更新登录状态
     * @param context
     * @param call
     * @param result
     */
    private void updateLoginState(Context context,MethodCall call, MethodChannel.Result result){
        // Same two-broadcast pattern as updateWidgetState, but with the login-state action.
        Intent intent = new Intent(context, NormalWidgetProvider.class);
        intent.setAction("com.jd.jdlogistic.widget.ACTION_LOGIN_STATE");
        context.sendBroadcast(intent);

        Intent smallIntent = new Intent(context, SmallWidgetProvider.class);
        smallIntent.setAction("com.jd.jdlogistic.widget.ACTION_LOGIN_STATE");
        context.sendBroadcast(smallIntent);
        result.success(null);

    }

    //是否已添加桌面控件

    public void isWidgetAdded(Context context,MethodCall call, MethodChannel.Result result) {
        boolean isAdded = false;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, NormalWidgetProvider.class);
        ComponentName smallComponentName = new ComponentName(context, SmallWidgetProvider.class);

        // Each array lists the placed widget ids for one provider class.
        int[] widgetIds = appWidgetManager.getAppWidgetIds(componentName);
        int[] smallIds = appWidgetManager.getAppWidgetIds(smallComponentName);

        // True when either provider has at least one placed instance. For example, normal [] with
        // small [42] gives true. Null arrays count as none.
        if ((widgetIds != null && widgetIds.length > 0) || (smallIds != null && smallIds.length > 0)) {
            isAdded = true;
        }
        result.success(isAdded);
    }
}
