// Stand-in for the ID-card NFC module (com.jd.aips.idcardnfc), an outside vendor engine reading the
// card's chip. No chip is read: the reading passes at once, and the callback gets a result with
// code 0 and a fresh token.
package com.jd.aips.idcardnfc;

import android.content.Context;
import android.os.Bundle;

import com.jd.aips.idcardnfc.entity.IdCardNfcParams;

import java.util.UUID;

public class IdCardNfcEngine {

    public static void launch(Context context, IdCardNfcParams params, IdCardNfcCallback callback) {
        Bundle result = new Bundle();
        result.putInt("code", 0);
        result.putString("token", UUID.randomUUID().toString());
        callback.onResult(result);
    }
}
