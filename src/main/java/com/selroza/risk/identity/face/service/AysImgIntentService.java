/*
 * Reports, in an "ays_img" event, the preview size and how many face and action images the
 * finished capture holds. IntentService handles one intent at a time on a worker thread, so the
 * network work stays off the main thread.
 */
package com.selroza.risk.identity.face.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.selroza.risk.identity.face.FaceTracker;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.IntentMemoryData;

import org.json.JSONObject;

/**
 * 采集完成后记录本次图像的概况（预览尺寸、各类图像数量）
 */
public class AysImgIntentService extends IntentService {

    public AysImgIntentService() {
        super("AysImgIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Data must arrive as a Bundle extra under the key "AysImgIntentService"; without it the
        // intent is ignored.
        Bundle bundle = intent == null ? null : intent.getBundleExtra("AysImgIntentService");
        if (bundle == null) {
            return;
        }
        IdentitySdkParams sdkParams = (IdentitySdkParams) bundle.getSerializable("IdentitySdkParams");
        try {
            JSONObject object = new JSONObject();
            object.put("p_Code", "face");
            // A missing IdentitySdkParams gives a null session id instead of failing.
            object.put("sessionId", sdkParams == null ? null : sdkParams.localSessionId);
            // Missing size entries read as 0.
            object.put("pre_width", bundle.getInt("pre_width"));
            object.put("pre_height", bundle.getInt("pre_height"));
            // Counts are read from the static lists when the intent is handled, so they reflect
            // any change made after it was sent.
            object.put("faceImgs", IntentMemoryData.verityFaceImgs.size());
            object.put("activityImgs", IntentMemoryData.faceActivityImgs.size());
            FaceTracker.trackEvent(this, "ays_img", object, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
