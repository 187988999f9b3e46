// Stand-in for Flutter's io.flutter.embedding.android.FlutterActivity: it makes an engine, lets the
// subclass configure it, attaches the plugins to itself and shows the splash view until the splash
// says the transition is done. There is no Flutter UI behind it.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;
    private boolean splashShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        flutterEngine.attachToActivity(this);
        SplashScreen splashScreen = provideSplashScreen();
        if (splashScreen != null) {
            View splashView = splashScreen.createSplashView(this, savedInstanceState);
            if (splashView != null) {
                setContentView(splashView);
                splashShown = true;
                // Runs at once here, since no frame ever comes; Flutter runs it after the first
                // frame renders.
                splashScreen.transitionToFlutter(() -> splashShown = false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        flutterEngine.detachFromActivity();
        super.onDestroy();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    public boolean isSplashShown() {
        return splashShown;
    }
}
