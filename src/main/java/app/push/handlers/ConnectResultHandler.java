/*
 * Handles the server's reply to the connection login. On code 0 it sets the shared
 * ConnectionManager state to 0 and broadcasts to the app. It then sets the heartbeat from the
 * server's idle time and broadcasts channel data. Any other code closes the connection.
 */
package app.push.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushMessageUtil;
import com.weltetia.jdpush_new.entity.MessagePage;

import app.push.api.MessageHandler;
import push.client.conn.core.ConnectionConfig;
import push.client.conn.core.ConnectionManager;
import push.client.conn.core.MessageSender;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectResultHandler implements MessageHandler {
    
    public static final String TAG = "b";

    public Context context;
    public MessageSender sender;

    public ConnectResultHandler(Context context, MessageSender sender) {
        this.context = context;
        this.sender = sender;
    }

    @Override
    public void handle(Object msg) {
        MessagePage page = (MessagePage) msg;

        String msgBody = page.getMsgBody();
        // An empty body is ignored silently: no state change, no broadcast and no close.
        if (!TextUtils.isEmpty(msgBody)) {
            try {
                JSONObject jBack = new JSONObject(msgBody);
                // optInt yields 0 when "code" is absent, so a body without a code is treated as
                // success.
                if (jBack.optInt("code") == 0) {

                    LogUtils.getInstance().i(TAG, "自建通道长连接建立成功");

                    // The manager is a process-wide singleton, so this state write is seen by
                    // every user of it.
                    ConnectionManager manager = ConnectionManager.Holder.INSTANCE;
                    manager.state = 0;

                    PushMessageUtil.sendMsgToAppBroadcast(manager.context, 14, 7, "1");

                    int idleTime = jBack.optInt("idleTime");
                    ConnectionConfig config = sender.config;
                    // Heartbeat is 90% of the server idle time, truncated: idleTime 300 gives 270,
                    // and idleTime 45 gives 40 (from 40.5). A missing idleTime gives 0.
                    config.heartbeatInterval = (int) (0.9 * idleTime);
                    config.apply();

                    // Unlike the first broadcast, this one uses the handler's own context rather
                    // than the manager's.
                    PushMessageUtil.sendMsgToAppBroadcast(context, 99, 7, CommonUtil.getJdChannelDt(context));
                } else {
                    PushLog.e(TAG, "app login fail, close connection");
                    ConnectionManager.Holder.INSTANCE.close();
                }
            } catch (JSONException e) {
                PushLog.e(e);
            }
        }
    }
}
