/*
 * newInstance adds this interceptor to a copy of a client and leaves the given client unchanged.
 * When ApmUtils.isOpen(2) is false, the call passes straight through. Otherwise one monitor is
 * filled before and after the call and handed to ApmInstance in the finally block, whether the
 * call succeeds or throws.
 */
package com.jd.jrapp.library.sgm.network.okhttp;

import android.os.SystemClock;

import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmNetworkMonitor;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.utils.ApmUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The OkHttp twin of UrlConnectionHook: a client built by newInstance records each call as a
 * network monitor, failed calls with the OkHttp error code.
 */
public class OkHttp3Hook implements Interceptor {

    public static OkHttpClient newInstance(OkHttpClient client) {
        // newBuilder copies the client's settings and shares its pool. The hook is added after any
        // application interceptors the client already has.
        return client.newBuilder().addInterceptor(new OkHttp3Hook()).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!ApmUtils.isOpen(2)) {
            return chain.proceed(request);
        }
        ApmNetworkMonitor monitor = new ApmNetworkMonitor();
        monitor.apiUrl = request.url().toString();
        monitor.requestTime = System.currentTimeMillis();
        // elapsedRealtime is monotonic, so the two elapsed stamps give a duration that a
        // wall-clock change cannot skew, while requestTime keeps the wall time.
        monitor.requestElapsedRealTime = SystemClock.elapsedRealtime();
        monitor.netLibType = ApmConstants.NetWorkLibType.OK_HTTP;
        try {
            if (request.body() != null) {
                // contentLength is -1 when unknown, and that value is stored as it is. An
                // IOException thrown here is recorded like a failed call.
                monitor.requestLength = request.body().contentLength();
            }
            Response response = chain.proceed(request);
            monitor.statusCode = response.code();
            // The length comes from the body's declared size without reading the body, so a
            // chunked response records -1.
            monitor.responseLength = response.body() != null ? response.body().contentLength() : 0;
            monitor.protocolVerison = response.protocol().toString();
            return response;
        } catch (IOException e) {
            // The IOException is rethrown, so the caller sees the same failure. Other exceptions
            // get no error code but are still recorded in finally.
            monitor.errorCode = ApmConstants.OK_HTTP_ERROR_CODE;
            monitor.errorMsg = e.toString();
            throw e;
        } finally {
            monitor.responseTime = System.currentTimeMillis();
            monitor.responseElapsedRealTime = SystemClock.elapsedRealtime();
            monitor.isUpload = true;
            ApmInstance.getInstance().addNetworkMonitor(monitor);
        }
    }
}
