/*
 * Hosts the Flutter UI and wires the native side to it. configureFlutterEngine adds plugins and
 * attaches each method channel to the engine's Dart messenger. The activity callbacks forward
 * permission and activity results to the shared permission helper and to the web view plugin,
 * which would otherwise never see them.
 */
package com.jd.jdlogistic;

import android.content.Context;
import android.content.Intent;

import app.channel.CommonChannel;
import app.channel.CrashChannel;
import app.channel.DeviceCacheChannel;
import app.channel.JdmaChannel;
import app.channel.LocationChannel;
import app.channel.LoginChannel;
import app.channel.RouteChannel;
import app.channel.VersionControlChannel;
import app.channel.VoiceRecChannel;
import app.channel.WidgetChannel;
import app.login.LoginMethodHandler;
import app.logistic.api.permission.BuildType;
import app.logistic.flutter.SplashViewFactory;
import app.risk.RiskPlugin;

import flutter.imagecompress.ImageCompressPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;

/**
 * The launcher activity: the Flutter host, whose engine carries the native channels and plugins.
 */
public class MainActivity extends FlutterActivity {
    /**
     * This one instance is given to CommonChannel, JdmaChannel and RouteChannel and also receives
     * every permission result, so requests made through those channels get their answers.
     */
    private final BuildType permissionUtil = new BuildType(this);
    /**
     * Kept in a field because this same plugin instance must get the permission and activity
     * results forwarded below.
     */
    private final WebViewFlutterPlugin webViewPlugin = new WebViewFlutterPlugin();

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The embedding's default engine setup runs before these additions.
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(webViewPlugin);
        flutterEngine.getPlugins().add(new ImageCompressPlugin());
        flutterEngine.getPlugins().add(new RiskPlugin());
        Context context = this;
        BinaryMessenger messenger = flutterEngine.getDartExecutor();
        // Only CommonChannel also receives the engine's plugin registry.
        new CommonChannel(context, messenger, flutterEngine.getPlugins(), permissionUtil).attach();
        new JdmaChannel(context, messenger, permissionUtil).attach();
        new RouteChannel(context, messenger, permissionUtil).attach();
        new WidgetChannel(context, messenger).attach();
        new LoginChannel(context, messenger).attach();
        new VersionControlChannel(context, messenger).attach();
        new CrashChannel(context, messenger).attach();
        new DeviceCacheChannel(context, messenger).attach();
        new LocationChannel(context, messenger).attach();
        new VoiceRecChannel(context, messenger).attach();
        // LoginMethodHandler is attached with the activity itself rather than a plain context.
        LoginMethodHandler.attach(this, messenger);
    }

    @Override
    public SplashScreen provideSplashScreen() {
        return new SplashViewFactory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Super runs first, then both forwards, so every holder of a pending request sees the same
        // result.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webViewPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webViewPlugin.onActivityResult(requestCode, resultCode, data);
    }
}
