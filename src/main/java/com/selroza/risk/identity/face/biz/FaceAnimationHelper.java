/*
 * Starts, stops or clears the guide animation on an ImageView; drawables that are not Animatable
 * are left alone, so calls are harmless on static images.
 */
package com.selroza.risk.identity.face.biz;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 动作引导动画
 */
public class FaceAnimationHelper {

    public static void startAnimation(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public static void stopAnimation(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    /**
     * Stops before clearing so a running animation is not left ticking after its drawable is
     * detached from the view.
     */
    public static void resetAnimation(ImageView view) {
        stopAnimation(view);
        view.setImageDrawable(null);
    }
}
