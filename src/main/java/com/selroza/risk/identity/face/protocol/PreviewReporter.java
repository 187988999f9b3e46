/*
 * Turns one preview frame into a JPEG thumbnail and sends it as a "thumbnail" event tagged with
 * its index and the local session id. Frames too short to convert are dropped silently.
 */
package com.selroza.risk.identity.face.protocol;

import android.content.Context;
import android.util.Base64;

import com.selroza.risk.identity.face.FaceTracker;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.utils.ImageUtils;

import org.json.JSONObject;

/**
 * 检测过程中的预览缩略图上报
 */
public class PreviewReporter {

    /**
     * The frame is expected in NV21 at width by height; degrees rotates the thumbnail before
     * encoding.
     */
    public static void reportThumbnail(Context context, byte[] frame, int width, int height, int index, int degrees, IdentitySdkParams sdkParams) {
        byte[] jpeg = ImageUtils.frameToJpeg(frame, width, height, degrees);
        // frameToJpeg returns null when the byte array is shorter than an NV21 frame of that size,
        // so nothing is sent.
        if (jpeg == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("p_Code", "face");
            object.put("index", index);
            object.put("sessionId", sdkParams.localSessionId);
            object.put("thumbnail", Base64.encodeToString(jpeg, Base64.NO_WRAP));
            // No shared session params are passed here, unlike TrackReporter events, so the
            // session id is put in the payload itself.
            FaceTracker.trackEvent(context, "thumbnail", object, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
