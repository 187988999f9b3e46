/*
 * Handles an HMS notification tap. The activity reads the "msg" extra from its launch intent,
 * passes it to ChannelUtil.onClickMessage and closes itself at once.
 */
package com.jd.push.emui.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jd.push.channel.ChannelUtil;
import com.jd.push.common.util.PushLog;

public class MyBridgeActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            // Early returns still run the finally block, so the activity finishes on every path:
            // no intent, no extras, or an exception.
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String msgJson = bundle.getString("msg");
            PushLog.e("click1 msg: " + msgJson);
            PushLog.e("bundle:" + bundle);
            // msgJson can be null when the extra is absent; it is passed on unchecked.
            ChannelUtil.onClickMessage(getApplication(), 0, msgJson);

        } catch (Throwable e) {
            PushLog.e(e);
        } finally {
            finish();
        }

    }
}
