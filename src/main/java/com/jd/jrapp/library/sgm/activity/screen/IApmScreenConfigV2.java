/*
 * Settings for the blank-page check; the two thresholds are the percentages hasContent takes as
 * colorThreshold and contentThreshold.
 */
package com.jd.jrapp.library.sgm.activity.screen;

import java.util.ArrayList;
import java.util.List;

public interface IApmScreenConfigV2 {

    ArrayList<Integer> getNativeIntervals();

    ArrayList<Integer> getWebViewIntervals();

    List<String> getFullScreenList();

    List<String> getIgnoreScreenList();

    int getColorThreshold();

    int getContentThreshold();
}
