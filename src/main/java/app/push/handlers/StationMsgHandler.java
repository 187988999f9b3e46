/*
 * Handles station messages that have a non-empty body. The body is broadcast to the app with type
 * 15 when it contains this app's package name. Then the message is acknowledged with command 2123.
 * The acknowledgement echoes appid, msgSeq and echo and adds the current network type.
 */
package app.push.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.NetWorkUtil;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushMessageUtil;
import com.weltetia.jdpush_new.entity.MessagePage;

import app.push.api.MessageHandler;
import push.client.conn.core.MessageSender;

import org.json.JSONObject;

/**
 * 站内信
 */
public class StationMsgHandler implements MessageHandler {

    public Context context;
    public MessageSender sender;

    public StationMsgHandler(Context context, MessageSender sender) {
        this.context = context;
        this.sender = sender;
    }

    @Override
    public void handle(Object msg) {

        MessagePage page = (MessagePage) msg;
        String msgBody = page.getMsgBody();
        short command = page.getCommand();

        if(TextUtils.isEmpty(msgBody)) {
            PushLog.e("解析消息体数据，msg为空");
        } else {
            PushLog.e("command:" + command + ", msg:" + msgBody);

            broadcastIfMatched(context, page);
            // The acknowledgement is sent whether or not the broadcast happened.
            sender.send(createStationMsgResponse(page));
        }
    }

    private void broadcastIfMatched(Context context, MessagePage page) {
        String expectPackageName = CommonUtil.getPackageName(context);
        String msgBody = page.getMsgBody();
        // Substring test on the raw body: the package name anywhere in it counts as a match.
        if (!msgBody.contains(expectPackageName)) {
            PushLog.e("msgBody不包含包名");
            return;
        }
        PushLog.e("收到消息，往主进程开始发送广播 ----------- ");
        PushMessageUtil.sendMsgToAppBroadcast(context, 15, 7, msgBody);
    }

    /**
     * The command is set before parsing. If the body is not valid JSON, the reply still goes out
     * with command 2123 and no body set.
     */
    private MessagePage createStationMsgResponse(MessagePage page) {
        MessagePage messagePage = new MessagePage();
        messagePage.setCommand((short) 2123);
        try {
            JSONObject request = new JSONObject(page.getMsgBody());
            JSONObject reJO = new JSONObject();
            // Missing fields become 0 for appid and empty strings for msgSeq and echo, following
            // the optInt and optString defaults.
            reJO.put("appid", request.optInt("appid"));
            reJO.put("msgSeq", request.optString("msgSeq"));
            reJO.put("echo", request.optString("echo"));
            reJO.put("networkType", NetWorkUtil.getNetworkTypeS(context));

            String msgBody = reJO.toString();
            messagePage.setMsgBody(msgBody);
        } catch (Exception je) {
            PushLog.e("createStationMsgResponse exception : ", je);
        }

        return messagePage;
    }
}
