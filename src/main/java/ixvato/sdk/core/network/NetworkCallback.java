/*
 * Receives a NetworkRequest's outcome on OkHttp's callback thread, not the caller's.
 */
package ixvato.sdk.core.network;

import com.jd.ixvato.network.NetworkException;

public interface NetworkCallback {

    void onError(NetworkException error);

    void onSuccess(NetworkResponse response);
}
