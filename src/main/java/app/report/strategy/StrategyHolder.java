/*
 * Holds the report SDK's strategy entity for key "7" and turns its JSON param into a
 * StrategyConfig. The entity is read in the constructor and read again lazily after markStale().
 * getConfig() reparses only when the param text differs from the last text parsed successfully;
 * otherwise it returns the cached config.
 */
package app.report.strategy;

import android.text.TextUtils;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.amon.sdk.JdBaseReporter.entity.StategyEntity;
import com.jd.amon.sdk.JdBaseReporter.strategy.Strategy;

import org.json.JSONObject;

import app.report.ReportSettings;

public class StrategyHolder implements Strategy.IStrategyChange {
    private StategyEntity entity;
    // Set by markStale(); the entity is re-read on the next access
    private boolean stale = false;
    /**
     * Param text of the last successful parse; it stays null until one succeeds, so the first
     * getConfig() call always tries to parse.
     */
    private String lastParam;
    private StrategyConfig config;

    public StrategyHolder() {
        entity = ReportSdk.getReportsdk().getEntity("7");
        if (ReportSettings.isDebug() && entity != null) {
            String message = "requestStrategy: rt:" + entity.rt + ", ret:" + entity.ret + ", param:" + entity.param;
        }
    }

    private String getParam() {
        if (stale) {
            entity = ReportSdk.getReportsdk().getEntity("7");
            // Clearing the flag after the reload stops later calls from fetching again until
            // markStale() is called again.
            stale = false;
        }
        return entity!=null?entity.param:null;
    }

    public boolean isSuccess() {
        if (stale) {
            entity = ReportSdk.getReportsdk().getEntity("7");
            stale = false;
        }
        // The entity counts as successful only when ret is exactly "1"; a null entity counts as
        // failure.
        return entity != null && TextUtils.equals(entity.ret, "1");
    }

    public StrategyConfig getConfig() {
        String json = getParam();
        if (lastParam == null || !TextUtils.equals(lastParam, json)) {
            // An empty param or an unsuccessful entity keeps whatever config was built before.
            if (!TextUtils.isEmpty(json) && isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    config = new StrategyConfig();
                    config.alc = jsonObject.optString("alc", "");
                    config.level = jsonObject.optString("level", "");
                    config.apply();
                    // Set only after apply() returns, so a JSON error or a throwing apply() leaves
                    // it unchanged and the same text is parsed again on the next call.
                    lastParam = json;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is never null: with no usable param yet, callers get a newly constructed
        // config.
        if (config == null) {
            config = new StrategyConfig();
        }
        return config;
    }

    public void markStale() {
        stale = true;
    }
}
