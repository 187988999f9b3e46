/*
 * Processes pushed notification messages. A non-empty body is parsed into a PushMsg. The raw body
 * is broadcast to the app when it mentions this app's package name. A reply with command+1
 * carrying the PushMsg is then sent whether or not parsing succeeded. Empty bodies are logged and
 * get no reply.
 */
package app.push.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushMessageUtil;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.entity.dbEntity.PushMsg;

import app.push.api.MessageHandler;
import push.client.conn.core.MessageFactory;
import push.client.conn.core.MessageSender;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler implements MessageHandler {

    public Context context;
    public MessageSender sender;

    public PushMessageHandler(Context context, MessageSender sender) {
        this.context = context;
        this.sender = sender;
    }

    @Override
    public void handle(Object msg) {

        MessagePage page = (MessagePage) msg;
        String msgBody = page.getMsgBody();
        int command = page.getCommand();

        if(TextUtils.isEmpty(msgBody)) {
            PushLog.e("解析消息体数据，msg为空");
        } else {
            PushLog.e("command:" + command + ", msg:" + msgBody);

            // Created before the try so the reply in finally always has an object. If the body is
            // not valid JSON, the JSONObject constructor throws and the reply carries an unfilled
            // PushMsg.
            PushMsg pushMsg = new PushMsg();
            try {
                JSONObject flowJson = new JSONObject(msgBody);
                // appid is read as an int and stored as text; a missing or non-numeric value
                // becomes "0".
                pushMsg.setAppId(String.valueOf(flowJson.optInt("appid")));
                pushMsg.setTitle(flowJson.optString("title"));
                pushMsg.setPayload(flowJson.optString("payload"));
                pushMsg.setPackageName(flowJson.optString("packageName"));
                pushMsg.setEcho(flowJson.optString("echo"));
                pushMsg.setFlowId(flowJson.optString("flowId"));
                pushMsg.setExtras(flowJson.optString("extras"));
                pushMsg.setMsgId(flowJson.optString("msgId"));
                pushMsg.setMsgType(flowJson.optInt("msgType"));
                pushMsg.setDeviceTokenSrc(flowJson.optInt("deviceTokenSrc"));
                pushMsg.setCallbackParam(flowJson.optString("callbackParam"));

                // Reached only after a successful parse, so invalid JSON is replied to but never
                // broadcast.
                broadcastIfMatched(context, page);

            } catch (JSONException e) {
                PushLog.e(e.toString());
            } finally {
                // the reply command is the request command plus one
                sender.send(MessageFactory.create(context, (short) (command + 1), pushMsg));
            }
        }
    }

    public final void broadcastIfMatched(Context context, MessagePage page) {
        String expectPackageName = CommonUtil.getPackageName(context);
        // This is a plain substring test on the raw body, so the package name appearing anywhere,
        // in any field, counts as a match.
        if (!page.getMsgBody().contains(expectPackageName)) {
            PushLog.e("msgBody不包含包名");
            return;
        }
        PushLog.e("收到消息，往主进程开始发送广播 ----------- ");
        // Broadcast type defaults to 11. Command 2005 maps to 2 and 2007 maps to 9. Both checks
        // run, but a command can match at most one.
        int ifpush = 11;
        if (page.getCommand() == 2005) {
            ifpush = 2;
        }
        if (page.getCommand() == 2007) {
            ifpush = 9;
        }
        PushMessageUtil.sendMsgToAppBroadcast(context, ifpush, 7, page.getMsgBody());
    }
}
