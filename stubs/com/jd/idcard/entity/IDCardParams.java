// Stand-in for the ID-card OCR module's (com.jd.idcard) parameters, built from the identity SDK's
// bundle; the stand-in module shows no pages, so the page flags are only taken.
package com.jd.idcard.entity;

import android.os.Bundle;

public class IDCardParams {

    public static class Builder {
        public Builder(Bundle bundle) {
        }

        public Builder setShowResultPage(boolean show) {
            return this;
        }

        public Builder setShowGuidePage(boolean show) {
            return this;
        }

        public IDCardParams build() {
            return new IDCardParams();
        }
    }
}
