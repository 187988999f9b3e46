/*
 * Supplies the splash view shown while Flutter starts, inflated from the splash layout, and keeps
 * it on screen for 200 ms before letting the transition finish.
 */
package app.logistic.flutter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.jd.jdlogistic.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.android.SplashScreen;

public class SplashViewFactory implements SplashScreen {

    @Override
    public void transitionToFlutter(@NonNull Runnable onTransitionComplete) {
        // A Handler created this way binds to the calling thread's looper, so this must run on a
        // thread that has one, such as the main thread. onTransitionComplete then runs 200 ms
        // later.
        new Handler().postDelayed(onTransitionComplete, 200);
    }

    @Nullable
    @Override
    public View createSplashView(@NonNull Context context, @Nullable Bundle bundle) {
        // Inflated with no parent, so the view gets no layout params from a root until Flutter
        // attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_splash, null, false);
        return view;
    }

    // Falls back to the interface's default behaviour
    @Override
    public Bundle saveSplashScreenState() {
        return SplashScreen.super.saveSplashScreenState();
    }

    @Override
    public boolean doesSplashViewRememberItsTransition() {
        return SplashScreen.super.doesSplashViewRememberItsTransition();
    }
}
