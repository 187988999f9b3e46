/*
 * Holds the settings the operation SDK is configured with. Builder collects them, turning empty
 * identity strings into "" and ignoring an empty version or build. build() passes the builder to
 * the constructor, which copies every value, sets the global OperationLog.debug flag and creates a
 * StrategyHandler from the application context. After construction only the user id can change,
 * through updateUserId.
 */
package com.weltetia.lib.operation;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.weltetia.lib.operation.util.OperationLog;
import com.weltetia.lib.operation.strategy.StrategyHandler;

public class JdOMConfig {

    private boolean mDebug = false;

    private String mUuid = "";
    private String mPartner = "";
    private String mAppKey = "";

    private String mUserId = "";
    private String mVersion = "";
    private String mBuild = "";
    private Context mApplicationContext;

    private boolean enableEncryptTransmission;
    private int encryptFailedThreshold;

    private StrategyHandler strategyHandler;

    /**
     * Used only by getDefault; such an instance keeps false and 0 for the encryption settings
     * instead of the Builder's true and 3, and a null context and strategy handler.
     */
    private JdOMConfig() {

    }

    public JdOMConfig(Builder builder) {
        this.mApplicationContext = builder.mApplicationContext;
        this.mDebug = builder.mDebug;
        this.mUuid = builder.mUuid;
        this.mPartner = builder.mPartner;
        this.mAppKey = builder.mAppKey;
        this.mUserId = builder.mUserId;
        this.mVersion = builder.mVersion;
        this.mBuild = builder.mBuild;
        this.enableEncryptTransmission = builder.enableEncryptTransmission;
        this.encryptFailedThreshold = builder.encryptFailedThreshold;

        // Every construction overwrites this static flag, so the last config built decides debug
        // logging for the whole process, not only for this instance.
        OperationLog.debug = mDebug;

        // Built from the builder's context, which the Builder has already reduced to the
        // application context.
        strategyHandler = new StrategyHandler(mApplicationContext);
    }

    public static JdOMConfig getDefault() {
        return new JdOMConfig();
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getUserId() {
        return mUserId;
    }


    public String getPartner() {
        return mPartner;
    }

    public String getUuid() {
        return mUuid;
    }


    public boolean isDebug() {
        return mDebug;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getBuild() {
        return mBuild;
    }

    public Context getContext() {
        return mApplicationContext;
    }

    /**
     * Null and empty both store "", so getUserId does not return null after this call.
     */
    public void updateUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            this.mUserId = userId;
        } else {
            this.mUserId = "";
        }
    }

    public boolean isEnableEncryptTransmission() {
        return enableEncryptTransmission;
    }

    public int getEncryptFailedThreshold() {
        return encryptFailedThreshold;
    }

    public StrategyHandler getStrategyHandler() {
        return strategyHandler;
    }


    public static final class Builder {
        private Context mApplicationContext;

        /**
         * These fields are public, so values assigned to them directly bypass the setters'
         * empty-string handling.
         */
        public boolean mDebug = false;
        public String mUuid = "";
        public String mPartner = "";
        public String mAppKey = "";
        public String mUserId = "";
        public String mVersion = "";
        public String mBuild = "";
        public boolean enableEncryptTransmission = true;
        public int encryptFailedThreshold = 3;

        /**
         * An Application is kept as is, and any other context is replaced by its application
         * context, so the config does not hold on to an Activity or Service passed in. A null
         * context throws here.
         */
        public Builder(Context context) {
            if (context instanceof Application) {
                this.mApplicationContext = context;
            } else {
                this.mApplicationContext = context.getApplicationContext();
            }
        }

        public final Builder setDebug(boolean debug) {
            this.mDebug = debug;
            return this;
        }


        public final Builder setPartner(String partner) {
            // Null and empty are both stored as "", so a later call with null clears an earlier
            // value.
            this.mPartner = TextUtils.isEmpty(partner) ? "" : partner;
            return this;
        }

        public final Builder setUserId(String userId) {
            this.mUserId = TextUtils.isEmpty(userId) ? "" : userId;
            return this;
        }


        public final Builder setUUID(String uuid) {
            this.mUuid = TextUtils.isEmpty(uuid) ? "" : uuid;
            return this;
        }

        public final Builder setAppKey(String appkEY) {
            this.mAppKey = TextUtils.isEmpty(appkEY) ? "" : appkEY;
            return this;
        }


        public final Builder setVersion(String version) {
            // Unlike the identity setters, null or empty leaves the previous value in place, which
            // starts as "".
            if (!TextUtils.isEmpty(version)) {
                this.mVersion = version;
            }
            return this;
        }

        public final Builder setBuild(String build) {
            if (!TextUtils.isEmpty(build)) {
                this.mBuild = build;
            }
            return this;
        }

        public final Builder setEnableEncryptTransmission(boolean enableEncryptTransmission) {
            this.enableEncryptTransmission = enableEncryptTransmission;
            return this;
        }

        /**
         * Stored as given; zero or negative values are not rejected here.
         */
        public final Builder setEncryptFailedThreshold(int encryptFailedThreshold) {
            this.encryptFailedThreshold = encryptFailedThreshold;
            return this;
        }

        /**
         * Each call makes a new config and a new StrategyHandler from the builder's current
         * values, and resets OperationLog.debug.
         */
        public final JdOMConfig build() {
            return new JdOMConfig(this);
        }
    }
}
