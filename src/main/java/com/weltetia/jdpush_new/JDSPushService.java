/*
 * Runs the push connection inside a service. When the SDK reports it is initialized, onCreate
 * starts the SDK's async task if needed and installs the crash handler. It then registers
 * ReceiverHolder.receiver for the message-center and connectivity actions and starts the shared
 * ConnectionManager at most once. It can also promote the service to the foreground using a
 * notification class named in manifest meta-data. onDestroy unregisters that same receiver, onBind
 * hands out a Messenger binder, and onStartCommand only logs.
 */
package com.weltetia.jdpush_new;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.core.content.ContextCompat;

import com.jd.push.JDPushManager;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.JdPushCrashHandler;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushLog;
import com.weltetia.jdpush_new.entity.INotification;

import androidx.annotation.NonNull;

import push.client.conn.core.ConnectionManager;
import push.client.conn.core.ReceiverHolder;

/**
 * 服务
 */

public class JDSPushService extends Service {

    /**
     * Fixed id passed to startForeground for the notification built in onCreate.
     */
    public static final int NOTIFICATION_ID = 99999;

    /**
     * Target of the Messenger created in onBind; it runs on the given looper, does not keep the
     * context argument, and takes no action on any message.
     */
    public static class MessageHandler extends Handler {
        public MessageHandler(@NonNull Looper looper, Context context) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the initialization check, so it holds even when onCreate returns early.
        JDPushManager.isMainProc = false;
        PushLog.i("service onCreate");

        // Without an initialized SDK the service stays a bare background service: no receiver is
        // registered, no connection is started and no notification is shown.
        if (!JDPushManager.isInitializedSdk()) {
            return;
        }

        if (!JDPushManager.isStartedAsyncTask()) {
            PushLog.e("startAsyncTask at service onCreate");
            JDPushManager.startAsyncTask();
        }
        JdPushCrashHandler.getInstance().init(this);


        //注册广播
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(getPackageName() + ".JDPushMsgCenterReceiver");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, and this shared
            // receiver instance is the one onDestroy unregisters. Throwable is caught so a failed
            // registration does not stop the connection from starting.
            ContextCompat.registerReceiver(getApplicationContext(), ReceiverHolder.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            PushLog.e("registerBroadcastReceiver " + getPackageName() + ".JDPushMsgCenterReceiver");
        } catch (Throwable e) {
            PushLog.e(e);
        }

        //启动连接线程（只启动一次）
        ConnectionManager connectionManager = ConnectionManager.Holder.INSTANCE;
        // The monitor and the started flag make start() run once per process even if the service
        // is created again; context is set before start() is called.
        synchronized (connectionManager) {
            if (!connectionManager.started) {
                connectionManager.context = this;
                connectionManager.started = true;
                connectionManager.start();
            }
        }

        Object notificationName = CommonUtil.getMetaData(this, "JD_PUSH_NOTIFY_NAME");
        INotification notification = null;
        if (notificationName != null) {
            try {
                // The meta-data value is a class name loaded by reflection and built with its
                // no-argument constructor. A missing class, a failing constructor, or a class that
                // is not an INotification (checked when the result is assigned) is logged and
                // leaves notification null.
                Class<?> notificationClass = Class.forName(notificationName.toString());
                Class<INotification> note = (Class<INotification>) notificationClass;
                notification = note.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.getInstance().e("MateDataU", e.getLocalizedMessage() + "");
            }
        }

        // The service goes to the foreground only when both the class and its create result are
        // non-null; otherwise it keeps running in the background.
        if (notification != null) {
            Notification nf = notification.create(this);
            if (nf != null) {
                PushLog.e("start foreground service");
                startForeground(NOTIFICATION_ID, nf);
            }
        }


    }

    @Override
    public void onDestroy() {
        // The inner try lets super.onDestroy still run when unregisterReceiver throws, as it does
        // for a receiver that onCreate never registered.
        try {
            try {
                getApplicationContext().unregisterReceiver(ReceiverHolder.receiver);
                PushLog.d("unregisterReceiver " + getPackageName() + ".JDPushMsgCenterReceiver");
            } catch (Throwable e) {
                PushLog.e(e);
            }

            PushLog.i("service onDestroy");
            super.onDestroy();
        } catch (Throwable e) {
            PushLog.e(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        PushLog.i("service onBind");
        // Each bind gets a new Messenger tied to the calling thread's looper.
        final Messenger mMessenger = new Messenger(new MessageHandler(Looper.myLooper(), this));
        IBinder mBinder = mMessenger.getBinder();
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.getInstance().e("JDSPushService","onStartCommand 3.0.3");

        // If the system kills the service, it is not recreated just to redeliver this start.
        return START_NOT_STICKY;
    }
}
