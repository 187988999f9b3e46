/*
 * Verification policy parsed from the server_data JSON. Gson maps each JSON key to the field with
 * the same name, so the names keep the server's mix of snake case and camel case. Most flags and
 * numbers arrive as strings that callers must compare or parse themselves; only
 * sdk_idcard_nfc_flag and sdk_verification_report_enable are booleans. Every class is
 * Serializable, so the whole tree can go in an Intent extra.
 */
package com.selroza.risk.identity.face.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端下发的核验策略配置（Gson 解析）
 */
public class PolicyConfigForServer implements Serializable {
    public Extra extra;
    public String allInOneVersion;
    public VerificationSdk verificationSdk;
    public FaceSdk faceSdk;

    public static class Extra implements Serializable {
        public String userId;
    }

    public static class VerificationSdk implements Serializable {
        public Config config;
    }

    public static class Config implements Serializable {
        public String privacy_authorization_flag;
        public String authentication_mode;
        public String sdk_verification_strategy;
        public String sdk_verification_retry_count;
        public boolean sdk_idcard_nfc_flag;
        public String resolutionImageFlag;
        public String delay_frame_flag;
        public String delay_frame_size;
        public String face_exposure_flag;
        public String scene_config;
        public String hook_time;
        public String facedazzle_flag;
        public String faqFlag;
        public String faqText;
        public String faqUrl;
        public String jump_other_verification_flag;
        public String jump_text;
        public String jump_colour;
        public String detect_area_flag;
        public String detect_text;
        public String imageCrcFlag;
        public String new_guide_link;
        public String sdk_face_detection_timeout;
        public boolean sdk_verification_report_enable;
        public String sdk_verification_report_thumbnail_interval;
    }

    public static class FaceSdk implements Serializable {
        public FaceConfig config;
    }

    public static class FaceConfig implements Serializable {
        /**
         * Each rule lists its action names as strings.
         */
        public List<ActionRule> face_action_rules;
        /**
         * Per-action timeouts. The suffixes are the same codes that ActionTipProvider.actionTip
         * turns into prompts.
         */
        public String face_action_timeout_1002;
        public String face_action_timeout_1003;
        public String face_action_timeout_1004;
        public String face_action_timeout_1005;
    }

    public static class ActionRule implements Serializable {
        public List<String> face_actions;
    }
}
