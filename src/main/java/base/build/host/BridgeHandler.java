package base.build.host;

import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a session's result back to the host under the action that started it.
 */
public class BridgeHandler {
    private final String identify;
    private final boolean isDebug;

    public BridgeHandler(String identify, boolean isDebug) {
        this.identify = identify;
        this.isDebug = isDebug;
    }

    public Intent createResultIntent(List<? extends Parcelable> list) {
        Intent intent = new Intent(identify);
        if (list != null) {
            intent.putParcelableArrayListExtra(identify, new ArrayList<Parcelable>(list));
        }
        intent.putExtra("isDebug", isDebug);
        return intent;
    }
}
