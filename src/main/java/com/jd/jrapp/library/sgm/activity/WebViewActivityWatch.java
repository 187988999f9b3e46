/*
 * Process-wide static state that any code can write. webActivityStart starts at -1, the not-known
 * value that the getter passes through.
 */
package com.jd.jrapp.library.sgm.activity;

/**
 * The web view activity, whose launch is measured by its page load rather than its resume.
 */
public class WebViewActivityWatch {
    public static String webViewActivityName;
    public static long webActivityStart = -1;

    /**
     * The start mark of the web page load: -1 when not known.
     */
    public static long getWebActivityStart() {
        return webActivityStart;
    }
}
