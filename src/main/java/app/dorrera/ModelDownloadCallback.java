/*
 * Receives the answer to the model config request started by checkArVrUpdate and hands the local
 * and latest model configs to updateModel. A failed request and a config that cannot be parsed
 * take the same path, using whatever config the owner already holds.
 */
package app.dorrera;

import app.media.api.ApiCallback;
import media.maker.sdk.app.common.CrashReporter;
import media.maker.sdk.app.common.data.PrefsStore;

/**
 * ArVR模型配置请求回调
 */
public class ModelDownloadCallback implements ApiCallback {

    /**
     * Carries the local values and the combined justUpdate flag captured by checkArVrUpdate.
     */
    private final ArVrInitializer owner;
    private final String jdModelUrl;
    private final String jdModelMd5;
    private final boolean justUpdate;

    public ModelDownloadCallback(ArVrInitializer owner, String jdModelUrl, String jdModelMd5, boolean justUpdate) {
        this.owner = owner;
        this.jdModelUrl = jdModelUrl;
        this.jdModelMd5 = jdModelMd5;
        this.justUpdate = justUpdate;
    }

    @Override
    public void onError(String msg) {
        // Cleared first, so the init runs that updateModel triggers are not blocked by the update
        // still appearing in progress.
        owner.updating = false;
        // 请求失败时按当前配置处理模型
        try {
            owner.updateModel(jdModelUrl, jdModelMd5, owner.getModelUrl(), owner.getModelMd5(), justUpdate);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.report(e, "LorreTia_10");
        }
    }

    @Override
    public void onSuccess(String response) {
        owner.updating = false;
        try {
            boolean isSuccess = owner.parseConfig(response);
            // A failed parse persists nothing and is handled as a failed request: the model on disk
            // is checked and initialised for the callers waiting for this check.
            if (!isSuccess) {
                onError(response);
                return;
            }

            // The parsed config is persisted only after a successful parse; any thrown error goes
            // through onError and is then reported.
            PrefsStore.putString(ArVrInitializer.PREF_LAST_MD5_KEY, owner.getModelMd5());
            PrefsStore.putString(ArVrInitializer.PREF_LAST_URL_KEY, owner.getModelUrl());

            owner.updateModel(jdModelUrl, jdModelMd5, owner.getModelUrl(), owner.getModelMd5(), justUpdate);
        } catch (Throwable e) {
            e.printStackTrace();
            onError(e.toString());
            CrashReporter.report(e, "LorreTia_9");
        }
    }
}
