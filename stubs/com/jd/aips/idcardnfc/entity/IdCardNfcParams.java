// Stand-in for the ID-card NFC module's (com.jd.aips.idcardnfc) parameters, built from the identity
// SDK's bundle.
package com.jd.aips.idcardnfc.entity;

import android.os.Bundle;

public class IdCardNfcParams {
    public IdCardNfcParams(Bundle bundle) {
    }
}
