/*
 * Reads the incoming intent's Uri, takes the token query parameter and sends it in the thirdToken
 * extra of an in-process local broadcast. It then finishes at once, so the activity shows no
 * screen of its own.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The JD app answers its authorization here, on the login scheme declared in the manifest (the
 * scheme given to init2), with the token as the query parameter "token". The token goes on to
 * LoginManager as the ACTION_LOGIN_RECEIVER broadcast; an answer without one is a refusal.
 */
public class JdLoginReceiverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(LoginManager.ACTION_LOGIN_RECEIVER)
                .putExtra("thirdToken", data == null ? null : data.getQueryParameter("token")));
        finish();
    }
}
