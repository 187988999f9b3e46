/*
 * Stand-in for the APM's UrlConnectionHook (src/main/java/com/jd/jrapp/library/sgm/network/
 * urlconnection, not built yet: its APM classes are another part's work). Only the member
 * dalrarix.request.HttpRequest calls: it hands the connection back unmonitored, as the real hook
 * does when it can't wrap one. Delete this file once the real hook is built.
 */
package com.jd.jrapp.library.sgm.network.urlconnection;

import java.net.URLConnection;

public class UrlConnectionHook {
    public static URLConnection openConnection(URLConnection urlConnection) {
        return urlConnection;
    }
}
