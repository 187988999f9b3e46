/*
 * Per-frame face measurements kept for event tracking: head angles, brightness, blur, occlusion of
 * the mouth and each eye, and eye, mouth and head-action scores held as strings. Every field is
 * public and also has a plain setter, so callers may use either.
 */
package com.selroza.risk.identity.face.bean;

/**
 * 单帧人脸检测信息（埋点用）
 */
public class FaceInfo {
    /**
     * Rotation of the head about the three axes, as the detector reports it.
     */
    public float faceYaw;
    public float facePitch;
    public float faceRoll;
    public float faceBrightness;
    public float faceBlur;
    /**
     * Occlusion values for the mouth and for the left and right eye.
     */
    public float occMouth;
    public float occEyeL;
    public float occEyeR;
    public String strEyeProb;
    public String strMouthProb;
    public String strHeadActionProb;

    public void setFaceYaw(float faceYaw) {
        this.faceYaw = faceYaw;
    }

    public void setFacePitch(float facePitch) {
        this.facePitch = facePitch;
    }

    public void setFaceRoll(float faceRoll) {
        this.faceRoll = faceRoll;
    }

    public void setFaceBrightness(float faceBrightness) {
        this.faceBrightness = faceBrightness;
    }

    public void setFaceBlur(float faceBlur) {
        this.faceBlur = faceBlur;
    }

    public void setOccMouth(float occMouth) {
        this.occMouth = occMouth;
    }

    public void setOccEyeL(float occEyeL) {
        this.occEyeL = occEyeL;
    }

    public void setOccEyeR(float occEyeR) {
        this.occEyeR = occEyeR;
    }

    public void setStrEyeProb(String strEyeProb) {
        this.strEyeProb = strEyeProb;
    }

    public void setStrMouthProb(String strMouthProb) {
        this.strMouthProb = strMouthProb;
    }

    public void setStrHeadActionProb(String strHeadActionProb) {
        this.strHeadActionProb = strHeadActionProb;
    }
}
