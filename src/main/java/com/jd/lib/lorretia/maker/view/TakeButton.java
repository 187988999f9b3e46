/*
 * TextView whose click calls the listener's onStart and then onFinish straight after it, so a take
 * begins and ends within one tap.
 */
package com.jd.lib.lorretia.maker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The shutter: a tap starts a take and reports it to the listener.
 */
public class TakeButton extends TextView {

    public interface TakeEventListener {
        void onStart();

        void onFinish();
    }

    private TakeEventListener takeEventListener;

    public TakeButton(Context context) {
        this(context, null);
    }

    public TakeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no listener a tap does nothing; a listener set later still works, because the
        // handler reads the field on every tap.
        setOnClickListener(v -> {
            if (takeEventListener != null) {
                takeEventListener.onStart();
                takeEventListener.onFinish();
            }
        });
    }

    public void setTakeEventListener(TakeEventListener listener) {
        takeEventListener = listener;
    }
}
