/*
 * Receives the single result of ApmScreenAnalysisV2.hasContent.
 */
package com.jd.jrapp.library.sgm.activity.screen;

public interface IApmCheckerCallBackV2 {

    void onEnd(boolean hasContent);
}
