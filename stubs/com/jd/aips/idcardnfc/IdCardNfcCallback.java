// Stand-in for the ID-card NFC module's (com.jd.aips.idcardnfc) result callback.
package com.jd.aips.idcardnfc;

import android.os.Bundle;

public interface IdCardNfcCallback {
    void onResult(Bundle result);
}
