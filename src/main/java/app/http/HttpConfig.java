/*
 * Carries the HTTP-layer settings: application, channel, version name, base URL, debug flag and a
 * UUID source. They are built through the nested Builder. The constructor copies each value out
 * through the builder's static accessors, so changing the builder after build() does not alter a
 * config already built. Two builder setters do not touch the builder at all. They write static
 * ApiUrls fields at the moment they are called, so their effect is global and independent of
 * build().
 */
package app.http;

import android.app.Application;
import android.content.Context;

import dalrarix.endpoint.ApiUrls;
import app.http.util.ValueProvider;

public class HttpConfig {

    private final Application application;
    private final String versionName;
    private final String baseUrl;
    private ValueProvider<String> uuidProvider;
    private final String channel;
    private final boolean debug;


    public HttpConfig(Builder builder) {
        this.application = Builder.getApplication(builder);
        this.channel = Builder.getChannel(builder);
        this.versionName = Builder.getVersionName(builder);
        this.baseUrl = Builder.getBaseUrl(builder);
        this.uuidProvider = Builder.getUuidProvider(builder);
        this.debug = Builder.isDebug(builder);
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public Context getApplication() {
        return this.application;
    }

    public String getChannel() {
        return this.channel;
    }

    /**
     * Falls back to a fixed placeholder when no provider was set. Otherwise the provider is
     * queried on every call rather than cached.
     */
    public String getUuid() {
        if (this.uuidProvider == null) {
            return "defaultUuid";
        } else {
            return this.uuidProvider.get();
        }
    }

    public boolean isDebug() {
        return this.debug;
    }

    public static class Builder {

        private final Application application;
        /**
         * Defaults are empty strings for the text settings, no UUID provider and debug off, so
         * build() works with only the application supplied.
         */
        private String channel = "";
        private String versionName = "";
        private String baseUrl = "";
        private ValueProvider<String> uuidProvider = null;
        private boolean debug = false;

        /**
         * The application may be null; DalraRix builds its fallback config exactly this way.
         */
        public Builder(Application application) {
            this.application = application;
        }

        /**
         * Despite its name, this stores the argument into the static ApiUrls.betaBaseUrl right
         * away. Nothing is kept in this builder, and every config is affected.
         */
        public Builder setLogPrefix(String logPrefix) {
            ApiUrls.betaBaseUrl = logPrefix;
            return this;
        }

        /**
         * Despite its name, this stores the argument into the static ApiUrls.baseUrl right away,
         * not into this builder.
         */
        public Builder setLogTag(String logTag) {
            ApiUrls.baseUrl = logTag;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setUuidProvider(ValueProvider<String> uuidProvider) {
            this.uuidProvider = uuidProvider;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }

        /**
         * Static accessors that the HttpConfig constructor uses to read the builder's private
         * fields.
         */
        public static Application getApplication(Builder builder) {
            return builder.application;
        }

        public static String getChannel(Builder builder) {
            return builder.channel;
        }

        public static String getVersionName(Builder builder) {
            return builder.versionName;
        }

        public static String getBaseUrl(Builder builder) {
            return builder.baseUrl;
        }

        public static ValueProvider<String> getUuidProvider(Builder builder) {
            return builder.uuidProvider;
        }

        public static boolean isDebug(Builder builder) {
            return builder.debug;
        }
    }
}
