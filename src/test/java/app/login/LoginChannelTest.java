/*
 * Drives the Flutter login channel end to end. Each test builds the main activity, opens a
 * MethodChannel on its engine under LoginMethodHandler.CHANNEL and invokes methods as Dart would,
 * recording the outcome in an Answer. init2 must run first; a test then tells WJLoginHelper which
 * account and credential to accept, logs in by one route and checks the session through hasLogin,
 * account, pin and A2. Routes that show a dialog or hand off to another app leave the call
 * unanswered until the dialog or a returning intent completes it.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.jd.jdlogistic.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import app.login.helper.WxAuthHelper;
import app.ui.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import app.ui.dialog.PromptDialog;
import io.flutter.plugin.common.MethodChannel;
import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.util.MD5;

import static org.robolectric.Shadows.shadowOf;

// The WeChat SDK's classes carry no stack maps; instrumenting them gives them stack maps the JVM
// verifier reads.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
@RunWith(RobolectricTestRunner.class)
public class LoginChannelTest {

    /**
     * Records the last outcome of one channel call. count tallies every outcome, so 0 means the
     * call is still pending and 1 means it was answered exactly once.
     */
    static class Answer implements MethodChannel.Result {
        int count;
        Object value;
        String code;
        String message;

        @Override
        public void success(Object result) {
            count++;
            // A success clears the code, so a null code marks the latest outcome as a success.
            code = null;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            count++;
            code = errorCode;
            message = errorMessage;
            // Error details go into value, the same field success results use.
            value = errorDetails;
        }

        @Override
        public void notImplemented() {
            count++;
            code = "notImplemented";
        }
    }

    private MainActivity activity;
    private MethodChannel channel;

    /**
     * keyValues alternate key and value, so an odd count throws when the last key has no value.
     * The returned Answer may still be empty if the handler answers later.
     */
    private Answer call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        Answer answer = new Answer();
        channel.invokeMethod(method, args, answer);
        return answer;
    }

    /**
     * A signed-in session reports the account as both user account and pin, and holds a non-null
     * A2.
     */
    private void assertSignedInAs(String account) {
        assertEquals(true, call("hasLogin").value);
        assertEquals(account, call("getUserAccount").value);
        assertEquals(account, call("getPin").value);
        assertNotNull(call("getA2").value);
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        channel = new MethodChannel(activity.getFlutterEngine().getDartExecutor(), LoginMethodHandler.CHANNEL);
    }

    private void init() {
        // appId 100 and uuid dev-1 reappear in the forget-password URL, and the scheme is the one
        // the loginWithJdApp reply comes back on.
        call("init2", "appId", 100, "wxAppId", "wx0123", "uuid", "dev-1", "scheme", "jdlogistic.jdlogin", "env", 0);
    }

    @Test
    public void callBeforeInit2AnswersTheError() {
        Answer answer = call("loginWithPassword", "username", "alice", "password", "pw");
        // Without init2, a login answers the code "error".
        assertEquals("error", answer.code);
    }

    @Test
    public void passwordLoginSignsInWithTheTrimmedPasswordAndStaysUntilLogout() {
        init();
        WJLoginHelper.accept("alice", "secret");
        // The padded password " secret " still matches the accepted "secret", and the call answers
        // exactly once.
        assertEquals(1, call("loginWithPassword", "username", "alice", "password", " secret ").count);
        assertSignedInAs("alice");

        call("logout");
        assertEquals(false, call("hasLogin").value);
        assertEquals(null, call("getA2").value);
    }

    @Test
    public void refusedPasswordAnswersCode2AndEmptyFieldCode0() {
        init();
        WJLoginHelper.accept("bob", "right");
        assertEquals("2", call("loginWithPassword", "username", "bob", "password", "wrong").code);
        // A wrong password answers "2"; an empty one answers "0".
        assertEquals("0", call("loginWithPassword", "username", "bob", "password", "").code);
        assertEquals(false, call("hasLogin").value);
    }

    @Test
    public void smsLoginAfterRequestingTheCode() {
        init();
        WJLoginHelper.accept("13800000001", "246810");
        Answer sent = call("requestSmsCode", "phone", "13800000001");
        assertEquals(60, ((Map<?, ?>) sent.value).get("expireTime"));
        // A wrong code answers "2" without using up the request: the right code sent next still
        // signs in.
        assertEquals("2", call("loginWithPhoneSms", "phone", "13800000001", "smsCode", "000000").code);
        Answer login = call("loginWithPhoneSms", "phone", "13800000001", "smsCode", "246810");
        assertEquals(null, login.code);
        assertSignedInAs("13800000001");
    }

    @Test
    public void captchaAskedForAnAccountIsCancelledOrSolvedInItsDialog() {
        init();
        WJLoginHelper.accept("hank", "pw");
        WJLoginHelper.askCaptcha("hank");
        // askCaptcha makes the next login for this account open a verification dialog, and the
        // call stays pending until that dialog closes.
        Answer cancelled = call("loginWithPassword", "username", "hank", "password", "pw");
        assertEquals(0, cancelled.count);
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        // Cancelling answers an error whose message tells the user they cancelled the security
        // check.
        assertEquals("您取消了安全验证", cancelled.message);

        // The positive button passes the check, so the same credentials now sign in.
        Answer solved = call("loginWithPassword", "username", "hank", "password", "pw");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, solved.count);
        assertSignedInAs("hank");

        WJLoginHelper.accept("13800000006", "112233");
        WJLoginHelper.askCaptcha("13800000006");
        // The same check gates an SMS code request, which answers its 60 second expiry once the
        // dialog is confirmed.
        Answer sent = call("requestSmsCode", "phone", "13800000006");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(60, ((Map<?, ?>) sent.value).get("expireTime"));
    }

    @Test
    public void smsLoginWithoutARequestedCodeIsRefused() {
        init();
        WJLoginHelper.accept("13800000002", "135790");
        // The correct code is refused with "2" when no code was requested for this phone.
        assertEquals("2", call("loginWithPhoneSms", "phone", "13800000002", "smsCode", "135790").code);
    }

    @Test
    public void phonePasswordLogin() {
        init();
        WJLoginHelper.accept("13800000003", "phone-pw");
        Answer answer = call("loginWithPhonePassword", "phone", "13800000003", "password", "phone-pw");
        assertEquals(1, answer.count);
        assertEquals(null, answer.code);
        assertSignedInAs("13800000003");
    }

    @Test
    public void historyPhoneLogin() {
        init();
        WJLoginHelper.accept("13800000004", "Wang");
        // The history name must match the accepted one: "Li" gets "2" and "Wang" signs in.
        assertEquals("2", call("loginWithHistoryPhone", "phone", "13800000004", "historyPhoneName", "Li").code);
        assertEquals(null, call("loginWithHistoryPhone", "phone", "13800000004", "historyPhoneName", "Wang").code);
        assertSignedInAs("13800000004");
    }

    @Test
    public void historyNameDialogAnswersItsOwnCallForItsPhone() {
        init();
        WJLoginHelper.accept("13800000005", "Zhao");
        Answer earlier = call("requestSmsCode", "phone", "13800000005");
        // The dialog leaves its call pending; pressing tv_negative with empty input answers "0"
        // and closes the dialog.
        Answer empty = call("showHistoryNameDialog", "phone", "13800000005");
        assertEquals(0, empty.count);
        PromptDialog dialog = (PromptDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_negative).performClick();
        assertEquals("0", empty.code);
        assertFalse(dialog.isShowing());

        Answer named = call("showHistoryNameDialog", "phone", "13800000005");
        dialog = (PromptDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Zhao");
        // With "Zhao" typed, the same button signs in and answers this call only, so the earlier
        // SMS request keeps its single answer.
        dialog.findViewById(R.id.tv_negative).performClick();
        assertEquals(1, named.count);
        assertEquals(null, named.code);
        assertEquals(1, earlier.count);
        assertSignedInAs("13800000005");
    }

    @Test
    public void safeTokenAndBindAccountSignInWithTheirTokens() {
        init();
        WJLoginHelper.accept("carol", "safe-token-1");
        WJLoginHelper.accept("dave", "bind-token-1");
        // An unknown safe token answers "2"; bindAccount then moves the session to the account
        // accepted for the bind token.
        assertEquals("2", call("loginWithSafeToken", "safeToken", "unknown").code);
        assertEquals(1, call("loginWithSafeToken", "safeToken", "safe-token-1").count);
        assertSignedInAs("carol");
        assertEquals(null, call("bindAccount", "token", "bind-token-1").code);
        assertSignedInAs("dave");
    }

    @Test
    public void jdAppLoginTakesTheTokenThatTheJdAppAnswersOnTheScheme() {
        init();
        // With no target app installed, the call answers the code "initJdLogin".
        assertEquals("initJdLogin", call("loginWithJdApp").code);

        PackageInfo jdApp = new PackageInfo();
        jdApp.packageName = "com.weltetia.app.mall";
        shadowOf(activity.getPackageManager()).installPackage(jdApp);
        WJLoginHelper.accept("erin", "third-token-1");
        // Once the package is installed, the call stays pending and starts an activity on
        // LoginManager.JD_APP_THIRD_PARTY_LOGIN_URL.
        Answer answer = call("loginWithJdApp");
        assertEquals(0, answer.count);
        assertEquals(LoginManager.JD_APP_THIRD_PARTY_LOGIN_URL, shadowOf(activity).getNextStartedActivity().getDataString());

        // The reply is a VIEW intent on the init2 scheme that carries the token. It resolves to
        // JdLoginReceiverActivity, and launching that activity answers the pending call.
        Intent jdAnswer = new Intent(Intent.ACTION_VIEW, Uri.parse("jdlogistic.jdlogin://auth?token=third-token-1"));
        ResolveInfo receiver = activity.getPackageManager().resolveActivity(jdAnswer, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(JdLoginReceiverActivity.class.getName(), receiver.activityInfo.name);
        Robolectric.buildActivity(JdLoginReceiverActivity.class, jdAnswer).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(1, answer.count);
        assertEquals(null, answer.code);
        assertSignedInAs("erin");
    }

    @Test
    public void wxLoginWithoutWeChatAnswersItsError() {
        init();
        Answer answer = call("loginWithWx");
        // Without WeChat installed, the call answers "checkWX" and isWxSupported reports false.
        assertEquals("checkWX", answer.code);
        assertEquals(false, call("isWxSupported").value);
    }

    @Test
    public void wxAuthCodeSignsInThroughTheUnionLogin() {
        init();
        WJLoginHelper.accept("gina", "wx-code-1");
        Answer answer = call("loginWithWx");
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // The count is 1 after the denied reply and 2 after the granted one, whose code was
        // accepted, so the last outcome is a success that signs in.
        WxAuthHelper.onResp(denied);
        assertEquals(1, answer.count);

        SendAuth.Resp granted = new SendAuth.Resp();
        granted.errCode = BaseResp.ErrCode.ERR_OK;
        granted.code = "wx-code-1";
        WxAuthHelper.onResp(granted);
        assertEquals(2, answer.count);
        assertEquals(null, answer.code);
        assertSignedInAs("gina");
    }

    @Test
    public void jumpTokenNeedsASession() {
        init();
        // Without a session, the jump token request answers "2".
        assertEquals("2", call("requestJumpToken", "to", "https://m.example/a b").code);
        WJLoginHelper.accept("frank", "pw");
        call("loginWithPassword", "username", "frank", "password", "pw");
        Map<?, ?> jump = (Map<?, ?>) call("requestJumpToken", "to", "https://m.example/a b").value;
        // toUrl joins url, the token as wjmpkey and the target in form encoding: ':' becomes %3A,
        // '/' becomes %2F and the space becomes '+'.
        assertEquals(jump.get("url") + "?wjmpkey=" + jump.get("token") + "&to=https%3A%2F%2Fm.example%2Fa+b", jump.get("toUrl"));
    }

    @Test
    public void forgetPasswordUrlCarriesTheAppId() {
        init();
        String url = (String) call("getForgetPasswordUrl").value;
        // appid comes from init2's appId 100 and uuid from dev-1; account is empty because nobody
        // is signed in.
        assertTrue(url, url.contains("?appid=100&show_title=0&client_type=android"));
        assertTrue(url, url.contains("&uuid=dev-1&account=&"));
    }
}
