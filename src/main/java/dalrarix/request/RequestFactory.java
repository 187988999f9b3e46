/*
 * Builds requests from one shared configuration. The builder fills a RequestConfig, and build
 * creates the factory together with a single SignContext that holds the chosen signer and a retry
 * counter. Every signed form request from one factory shares that SignContext, so a rejection
 * counted by one request affects whether later requests start encrypted. JSON and file requests
 * receive only the logger.
 */
package dalrarix.request;

import android.text.TextUtils;

import app.http.DalraRix;
import app.http.util.ValueProvider;
import app.log.HttpLogger;

import java.io.File;
import java.util.Collection;

import dalrarix.endpoint.ApiUrls;
import dalrarix.sign.SignContext;

public class RequestFactory {

    private final RequestConfig config;
    /**
     * Shared by every signed form request created here. Its retryCount only grows, so once it
     * reaches the retry limit, new requests are sent unencrypted.
     */
    private final SignContext signContext;

    public static class RequestFactoryBuilder {

        private RequestConfig config;

        /**
         * The config is handed to the factory as the same object, so builder setters called after
         * build still change it.
         */
        public RequestFactoryBuilder() {
            config = new RequestConfig();
        }

        public RequestFactory build() {
            return new RequestFactory(config);
        }

        public RequestFactoryBuilder setSecretKey(String secretKey) {
            config.secretKey = secretKey;
            return this;
        }

        public RequestFactoryBuilder setRetryLimitProvider(ValueProvider<Integer> retryLimitProvider) {
            config.retryLimitProvider = retryLimitProvider;
            return this;
        }

        public RequestFactoryBuilder setReadTimeout(int readTimeout) {
            config.readTimeout = readTimeout;
            return this;
        }

        public RequestFactoryBuilder setEncryptEnabledProvider(ValueProvider<Boolean> encryptEnabledProvider) {
            config.encryptEnabledProvider = encryptEnabledProvider;
            return this;
        }

        public RequestFactoryBuilder setApiPath(String apiPath) {
            config.apiPath = apiPath;
            return this;
        }

        public RequestFactoryBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        /**
         * setProduction and setBeta write the same flag, and the last call wins; for example,
         * setProduction(true) followed by setBeta(true) leaves beta on.
         */
        public RequestFactoryBuilder setProduction(boolean production) {
            config.beta = !production;
            return this;
        }

        public RequestFactoryBuilder setLogger(HttpLogger logger) {
            config.logger = logger;
            return this;
        }

        public RequestFactoryBuilder setBeta(boolean beta) {
            config.beta = beta;
            return this;
        }

        public RequestFactoryBuilder setLogEnabled(boolean logEnabled) {
            config.logEnabled = logEnabled;
            return this;
        }

        public RequestFactoryBuilder setClientType(String clientType) {
            config.clientType = clientType;
            return this;
        }

        public RequestFactoryBuilder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public RequestFactoryBuilder setEncryptedKeys(Collection<String> encryptedKeys) {
            config.encryptedKeys = encryptedKeys;
            return this;
        }

        public RequestFactoryBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public RequestFactoryBuilder setSdkVersionName(String sdkVersionName) {
            config.sdkVersionName = sdkVersionName;
            return this;
        }

        /**
         * SignerFactory.MODE_ENVELOPE (the default) or MODE_FIELD_ENCRYPT.
         */
        public RequestFactoryBuilder setSignMode(int signMode) {
            // Any value other than MODE_FIELD_ENCRYPT, including unknown ones, selects the
            // envelope signer.
            config.signMode = signMode;
            return this;
        }

        /**
         * When true, a request whose encrypted form is rejected is resent once without encryption.
         */
        public RequestFactoryBuilder setFallbackAllowed(boolean fallbackAllowed) {
            config.fallbackAllowed = fallbackAllowed;
            return this;
        }
    }

    /**
     * The signer is chosen once here from the sign mode; the SignContext keeps the config by
     * reference.
     */
    private RequestFactory(RequestConfig config) {
        this.config = config;
        this.signContext = new SignContext(config);
    }

    /**
     * The base URL is chosen on each call: HttpConfig's base URL when set, else from isBeta.
     */
    public SignedFormRequest createFormRequest() {
        // A null or empty global base URL falls back to the beta or production constant.
        String apiServer = DalraRix.getConfig().getBaseUrl();
        SignedFormRequest request = new SignedFormRequest(config.getLogger())
                .setBaseUrl(!TextUtils.isEmpty(apiServer) ? apiServer : config.isBeta() ? ApiUrls.betaBaseUrl : ApiUrls.baseUrl)
                .setSignContext(signContext)
                .setAppId(config.getAppId())
                .setApiPath(config.getApiPath())
                .setSdkVersion(config.getSdkVersionName())
                .setClient(config.getClientType());
        // Only the read timeout comes from config; the connect timeout stays at the 15 s default.
        request.setReadTimeout(config.getReadTimeout());
        return request;
    }

    /**
     * A plain JSON request with only the logger from config: no signing and no base URL.
     */
    public JsonRequest createJsonRequest(String url){
        return new JsonRequest(url,config.getLogger());
    }

    /**
     * A download into file, reported through a FileCallback.
     */
    public FileRequest createFileRequest(String url, File file) {
        return new FileRequest(url, file, config.getLogger());
    }
}
