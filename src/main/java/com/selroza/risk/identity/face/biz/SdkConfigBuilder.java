/*
 * Packs the preview rotation and the action sequence into a Bundle for the liveness engine.
 */
package com.selroza.risk.identity.face.biz;

import android.os.Bundle;

import com.selroza.risk.identity.face.bean.PolicyConfigForServer;

/**
 * 活体引擎的本轮配置：预览旋转角度与动作序列
 */
public class SdkConfigBuilder {

    public static Bundle buildConfig(PolicyConfigForServer policyConfig, int degrees, int[] actions) {
        Bundle bundle = new Bundle();
        bundle.putInt("degrees", degrees);
        // A null actions array selects mode 1000; any array, even an empty one, selects 1002.
        bundle.putInt("liveMode", actions == null ? 1000 : 1002);
        bundle.putIntArray("face_actions", actions);
        return bundle;
    }
}
