// Stand-in for the ID-card OCR module's (com.jd.idcard) result callback.
package com.jd.idcard.media;

import android.os.Bundle;

public interface JDIDCardCallback {
    void onResult(Bundle result);
}
