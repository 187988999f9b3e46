package com.jd.jrapp.library.sgm.network.okhttp;

import okhttp3.OkHttpClient;

/**
 * OkHttp's entry for network monitoring: hands back the client that requests go through.
 */
public class OkHttp3Hook {

    public static OkHttpClient newInstance(OkHttpClient client) {
        return client;
    }
}
