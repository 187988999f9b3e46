/*
 * Pairs a config with the signer built from it and a mutable retry count shared by every request
 * holding this context.
 */
package dalrarix.sign;

import dalrarix.request.RequestConfig;

public final class SignContext {

    public final RequestConfig request;
    public final Signer signer;
    public int retryCount = 0;

    public SignContext(RequestConfig requestConfig) {
        this.request = requestConfig;
        this.signer = SignerFactory.create(request);
    }
}
