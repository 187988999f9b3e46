/*
 * Drives the colour phase through Handler messages on the main thread. The owner sets callback,
 * steps, stepCount and stepTask, then sends step 1. runStep shows the current colour and raises
 * waitingFrames. The owner counts frames and sends step 3, which captures, advances stepIndex and
 * sends step 1 again. When stepIndex reaches stepCount, onFinish is called.
 */
package com.selroza.risk.identity.face.biz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selroza.risk.identity.face.bean.PolicyConfigForServer;

import java.util.Arrays;
import java.util.List;

/**
 * 炫彩阶段的颜色序列。步骤 1 显示下一个颜色（先提示保持人脸在框内），界面等待若干帧后
 * 发送步骤 3 采集该颜色下的图像；所有颜色采集完后结束。
 */
public class ActionSequencer {
    private static final List<String> COLORS = Arrays.asList("#FFFF0000", "#FF00FF00", "#FF0000FF");

    public volatile boolean waitingFrames;
    public volatile int frameCount;
    public ActionCallback callback;
    public int stepIndex;
    public List<String> steps;
    public int stepCount;
    public Handler.Callback stepTask;
    private final PolicyConfigForServer policyConfig;
    /**
     * When stepTask is null the message is reported as unhandled and falls to the Handler's
     * default, which does nothing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> stepTask != null && stepTask.handleMessage(msg));

    public interface ActionCallback {
        void onColorShow(String color, int progress);

        void onColorCapture(String color);

        void onFaceOutOfFrame();

        void onFinish();
    }

    public ActionSequencer(PolicyConfigForServer policyConfig) {
        this.policyConfig = policyConfig;
    }

    public List<String> buildSteps() {
        // Always the same fixed three-colour list from Arrays.asList, which cannot grow or shrink.
        return COLORS;
    }

    public void sendStep(int step, long delay) {
        handler.sendEmptyMessageDelayed(step, delay);
    }

    public void stop() {
        // Drops every pending step, so no callback fires after stop.
        handler.removeCallbacksAndMessages(null);
        waitingFrames = false;
    }

    public boolean runStep(Message msg) {
        if (msg.what == 1) {
            if (stepIndex == 0) {
                callback.onFaceOutOfFrame();
            }
            if (stepIndex < stepCount) {
                // Progress in whole percent: with 3 steps, indexes 0, 1 and 2 give 33, 66 and 100.
                callback.onColorShow(steps.get(stepIndex), (stepIndex + 1) * 100 / stepCount);
                frameCount = 0;
                waitingFrames = true;
            } else {
                callback.onFinish();
            }
        } else if (msg.what == 3) {
            callback.onColorCapture(steps.get(stepIndex));
            stepIndex++;
            sendStep(1, 0L);
        }
        return true;
    }
}
