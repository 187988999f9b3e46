/*
 * One callback that carries the parsed init answer; there is no failure method.
 */
package com.jd.jrapp.library.sgm.http;

import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;

public interface ApmInitListener {

    void onSuccess(ApmInitResponseBean bean);
}
