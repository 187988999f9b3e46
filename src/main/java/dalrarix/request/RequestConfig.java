/*
 * The fields are package-private so the builder in this package can set them directly. The getters
 * fill any gaps with defaults. Provider-backed values are read anew on each call, while the logger
 * is chosen once.
 */
package dalrarix.request;

import app.http.DalraRix;
import app.http.util.ValueProvider;
import app.log.HttpLogger;

import java.util.Collection;

import dalrarix.sign.Signer;
import dalrarix.sign.SignerFactory;

/**
 * The settings one RequestFactory shares with its requests and signers. The builder writes the
 * fields; the providers are asked again on each request.
 */
public class RequestConfig {

    String secretKey;
    ValueProvider<Integer> retryLimitProvider;
    /**
     * 15 * 1000 = 15000, used until the builder sets another value.
     */
    int readTimeout = 15 * 1000;
    ValueProvider<Boolean> encryptEnabledProvider;
    String apiPath;
    String appName;
    boolean beta;
    HttpLogger logger;
    boolean logEnabled;
    String clientType = "android";
    String deviceId;
    Collection<String> encryptedKeys;
    String appId;
    String sdkVersionName;
    int signMode = SignerFactory.MODE_ENVELOPE;
    boolean fallbackAllowed = true;

    /**
     * Without a logger of its own, DalraRix's logger when logging is enabled, else a quiet one.
     */
    public HttpLogger getLogger() {
        // The logger is chosen on the first call and then kept, so turning logEnabled on or off
        // later has no effect once a logger exists.
        if (logger == null) {
            logger = logEnabled ? DalraRix.getTool() : new HttpLogger(false);
        }
        return logger;
    }

    public boolean isBeta() {
        return beta;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiPath() {
        return apiPath;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    /**
     * The same value as getSdkVersionName: both are sent as sdkVersion.
     */
    public String getSdkVersion() {
        return sdkVersionName;
    }

    public String getClientType() {
        return clientType;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * On unless a provider says otherwise.
     */
    public boolean isEncryptEnabled() {
        // A missing provider and a provider returning null both leave encryption on; only an
        // explicit false turns it off.
        Boolean enabled = encryptEnabledProvider == null ? null : encryptEnabledProvider.get();
        return enabled == null || enabled;
    }

    /**
     * How many rejected encrypted forms stop encryption for later requests; 3 unless a provider
     * says otherwise.
     */
    public int getRetryLimit() {
        Integer limit = retryLimitProvider == null ? null : retryLimitProvider.get();
        // Likewise, a missing provider or a null answer gives 3, while a provider answering 0
        // gives 0.
        return limit == null ? 3 : limit;
    }

    public boolean isFallbackAllowed() {
        return fallbackAllowed;
    }

    public int getSignMode() {
        return signMode;
    }

    public Collection<String> getEncryptedKeys() {
        // With no keys set, the signer's default list applies; an empty collection set by the
        // builder stays empty.
        return encryptedKeys == null ? Signer.DEFAULT_ENCRYPTED_KEYS : encryptedKeys;
    }
}
