/*
 * Static holders for image bytes, codes and the success face rectangle, shared by every class that
 * reads them. They last for the whole process, so clearMemory, which initMemory simply calls,
 * resets them all. The lists are plain ArrayLists with no locking.
 */
package com.selroza.risk.identity.face.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次核验中在内存里传递的图像数据
 */
public class IntentMemoryData {
    /**
     * VerityFaceEngine.callbackFinishSDKAttachImg sends only the element at index 0 of this list.
     */
    public static List<byte[]> verityFaceImgs = new ArrayList<>();
    public static List<byte[]> faceActivityImgs = new ArrayList<>();
    public static byte[] securityCode;
    public static byte[] faceExposureSecurityCode;
    public static byte[] faceExposureImgBytes;
    public static FaceRect faceRectSuccess;
    public static List<byte[]> colorfulBytes = new ArrayList<>();
    public static List<String> colorfulStrList = new ArrayList<>();
    public static byte[] resizeImg;

    public static void initMemory() {
        clearMemory();
    }

    public static void clearMemory() {
        clearVerityFaceImgs();
        clearFaceActivityImgs();
        colorfulBytes.clear();
        colorfulStrList.clear();
        securityCode = null;
        faceExposureSecurityCode = null;
        faceExposureImgBytes = null;
        faceRectSuccess = null;
        resizeImg = null;
    }

    public static void addVerityFaceImgs(byte[] img) {
        verityFaceImgs.add(img);
    }

    public static void clearVerityFaceImgs() {
        verityFaceImgs.clear();
    }

    public static void addFaceActivityImgs(byte[] img) {
        faceActivityImgs.add(img);
    }

    public static void clearFaceActivityImgs() {
        faceActivityImgs.clear();
    }
}
