/*
 * Checks how OnDataCallback.onFailHandleInner routes a FailResult: for every code, onFail runs
 * first, then exactly one PhoneLoginFailProcessor handler chosen by the reply code. The handlers
 * record their names in one list, so the final assertion checks both the order and the choice.
 * Ranges are inclusive at both ends: 0x77 and 0x7a both reach the 0x77–0x7a handler. Codes with no
 * handler of their own fall to onCommonHandler.
 */
package jd.wjlogin_sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import jd.wjlogin_sdk.common.listener.FailProcessor;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.PhoneLoginFailProcessor;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public class FailProcessorTest {

    @Test
    public void refusalGoesToOnFailAndToTheHandlerOfItsReplyCode() {
        List<String> calls = new ArrayList<>();
        PhoneLoginFailProcessor processor = new PhoneLoginFailProcessor() {
            public void onSendMsg(FailResult f) { calls.add("sendMsg"); }
            public void onSendMsgWithoutDialog(FailResult f) { calls.add("sendMsgWithoutDialog"); }
            public void handleBetween0x77And0x7a(FailResult f) { calls.add("77-7a"); }
            public void handleBetween0x7bAnd0x7e(FailResult f) { calls.add("7b-7e"); }
            public void onCommonHandler(FailResult f) { calls.add("common " + f.getReplyCode()); }
            public void handle0x73(FailResult f) { calls.add("73"); }
            public void accountNotExist(FailResult f) { calls.add("notExist"); }
            public void handle0xb4(FailResult f) { calls.add("b4"); }
        };
        OnDataCallback<Object> callback = new OnDataCallback<Object>(processor) {
            public void onSuccess(Object data) { calls.add("success"); }
            public void onError(ErrorResult e) { calls.add("error"); }
            public void onFail(FailResult f) { calls.add("fail"); }
        };
        // 0xb4 needs a cast because it is above a byte's maximum of 127. 0x31 and 0x7f have no
        // handler, so they reach onCommonHandler and print in decimal as 49 and 127.
        byte[] codes = {FailProcessor.SEND_MSG, FailProcessor.SEND_MSG_WITHOUT_DIALOG, 0x77, 0x7a, 0x7b, 0x7e,
                0x73, FailProcessor.ACCOUNT_NOT_EXIST, (byte) 0xb4, 0x31, 0x7f};
        for (byte code : codes) {
            callback.onFailHandleInner(new FailResult(code, "m", null, 0, null));
        }
        assertEquals(List.of("fail", "sendMsg", "fail", "sendMsgWithoutDialog", "fail", "77-7a", "fail", "77-7a",
                "fail", "7b-7e", "fail", "7b-7e", "fail", "73", "fail", "notExist", "fail", "b4", "fail", "common 49",
                "fail", "common 127"), calls);
    }
}
