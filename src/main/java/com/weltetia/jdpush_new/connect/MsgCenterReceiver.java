/*
 * Handles the broadcasts the push service registers for. A connectivity change wakes whatever
 * waits on the ConnectionManager lock, but only when a network is present. A message-center intent
 * addressed to this package carries an ACTION_INT code: 1 reports whether the sender is running, 2
 * switches connecting on or off, and 3 stores a new long-connection host and port and queues a
 * reconnect. Exceptions are caught and logged, so a malformed intent is simply dropped.
 */
package com.weltetia.jdpush_new.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.push.JDPushManager;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushMessageUtil;
import com.jd.push.common.util.SingleThreadPool;
import com.weltetia.sdk.baseinfo.BaseInfo;

import push.client.conn.core.ConnectionManager;
import push.client.conn.core.EnableConnectTask;
import push.client.conn.core.MessageSender;
import push.client.conn.core.ReconnectTask;

/**
 * 广播服务接收器
 */
public class MsgCenterReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            final String packagename = context.getPackageName();
            PushLog.e("MsgCenterReceiver receive: " + action + " from " + intent.getPackage());
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                /* 网络变化广播接收，有网络时唤醒连接线程
                 */
                ConnectionManager connectionManager = ConnectionManager.Holder.INSTANCE;
                // With no network nothing is woken; otherwise notify releases one thread waiting
                // on lock, if there is one.
                if (!"none".equals(BaseInfo.getNetworkType())) {
                    synchronized (connectionManager.lock) {
                        connectionManager.lock.notify();
                    }
                }

            } else {
                //判断广播是否发给本包名
                if (TextUtils.equals(packagename, intent.getPackage()) && TextUtils.equals(action, packagename + ".JDPushMsgCenterReceiver")) {
                    // -1 marks a missing code; codes other than 1, 2 and 3 are ignored as well.
                    int intAction = intent.getIntExtra("ACTION_INT", -1);

                    if (intAction != -1) {
                        Bundle extras = intent.getBundleExtra("mBundle");

                        if (intAction == 1) {//返回消息通道是否连接
                            MessageSender sender = ConnectionManager.Holder.INSTANCE.sender;
                            String connectStatus = "0";
                            if (sender != null) {
                                boolean stopped;
                                // stopped is read under the sender's monitor. The status is "1"
                                // only when a sender exists and is not stopped, otherwise "0", and
                                // the answer goes back through PushMessageUtil.
                                synchronized (sender) {
                                    stopped = sender.stopped;
                                }
                                if (!stopped) {
                                    connectStatus = "1";
                                }
                            }
                            PushMessageUtil.sendMsgToAppBroadcast(context, 10, 7, connectStatus);
                        } else if (intAction == 2) {//设置是否需要链接
                            // A missing mBundle throws here and the outer catch drops the intent,
                            // while a missing key reads as false. The config flag is set before
                            // EnableConnectTask is queued.
                            boolean enable = extras.getBoolean("enable");
                            JDPushManager.getConfig().connectEnabled = enable;
                            PushLog.d("ENABLE_CONNECT:" + enable);
                            SingleThreadPool.getInstance().execute(new EnableConnectTask(enable));
                        } else if (intAction == 3) { //设置host信息
                            reconnectToHost(context,extras);
                        }
                    }
                }
            }
        } catch (Exception e) {
            PushLog.e(e.getMessage());
        }

    }

    /**
     * 重新链接host
     *
     * @param extras
     */
    private void reconnectToHost(Context context,Bundle extras) {

        try {
            // An absent host reads as null and an absent port as 0; the address is set in memory
            // first and then persisted.
            String host = extras.getString("host");
            int port = extras.getInt("port");

            JDPushManager.setLongConnAddress(host, port);
            CommonUtil.setLongHostAndPort(context, host, port);
        } catch (Exception E) {
            PushLog.e(E.getMessage());
        }

        // Queued outside the try, so the reconnect task runs even when reading or storing the
        // address failed.
        SingleThreadPool.getInstance().execute(new ReconnectTask());
    }

}
