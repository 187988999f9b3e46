/*
 * Static per-round store: face info for each frame in a synchronized list, plus the frame
 * counters.
 */
package com.selroza.risk.identity.face.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一轮检测中逐帧的人脸信息与帧统计
 */
public class TrackerFaceFrameData {
    public static List<FaceInfo> faceInfoList = Collections.synchronizedList(new ArrayList<>());
    public static FrameInfo frameInfo = new FrameInfo();
}
