/*
 * Callback for operateHttpRequest: onSuccess receives the body and the tag, and onError receives a
 * message.
 */
package com.jd.jrapp.library.sgm.http;

public interface OkHttpListener {

    void onSuccess(String content, Object tag);

    void onError(String failure);
}
