/*
 * Builds a reply frame under any command for a received push message. The body echoes the
 * message's app id, message id, echo and flow id, with the current network type.
 */
package push.client.conn.core;

import android.content.Context;

import com.jd.push.common.util.NetWorkUtil;
import com.jd.push.common.util.PushLog;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.entity.dbEntity.PushMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the reply frame to a push message, naming it by its ids.
 */
public class MessageFactory {

    public static MessagePage create(Context context, short command, PushMsg msg) {
        MessagePage page = new MessagePage();
        page.setCommand(command);
        try {
            JSONObject body = new JSONObject();
            body.put("appid", msg.getAppId());
            body.put("msgId", msg.getMsgId());
            body.put("echo", msg.getEcho());
            body.put("flowId", msg.getFlowId());
            body.put("networkType", NetWorkUtil.getNetworkTypeS(context));
            page.setMsgBody(body.toString());
        } catch (JSONException e) {
            PushLog.e(e);
        }
        return page;
    }
}
