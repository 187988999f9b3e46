/*
 * A single factory method: the caller supplies the Context and uses whatever Notification the
 * implementation builds.
 */
package com.weltetia.jdpush_new.entity;

import android.app.Notification;
import android.content.Context;

/**
 * The app's foreground notification for the push service, named in the meta-data
 * JD_PUSH_NOTIFY_NAME and made through its no-argument constructor.
 */
public interface INotification {

    Notification create(Context context);
}
