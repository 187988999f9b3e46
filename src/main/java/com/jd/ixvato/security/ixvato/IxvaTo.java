/*
 * Answers the activation flag held in IxvaToInit.initHasActive, as it stands.
 */
package com.jd.ixvato.security.ixvato;

import com.jd.ixvato.security.IxvaToInit;

public class IxvaTo {

    public static boolean hasActived() {
        return IxvaToInit.initHasActive;
    }
}
