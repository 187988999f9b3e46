/*
 * Initializes the operation SDK once. The config is stored, OperationManager is set up with the
 * config's context, a ConfigUpdateTask is added to its listeners, and the UpdateScheduler is told
 * to begin; getConfig then returns the stored config.
 */
package com.weltetia.lib.operation;

import android.app.Application;

import com.weltetia.lib.operation.listener.ConfigUpdateTask;
import com.weltetia.lib.operation.manager.OperationManager;
import com.weltetia.lib.operation.update.UpdateScheduler;
import com.weltetia.lib.operation.util.OperationLog;

import java.util.List;

public class JdOMSdk {
    private static JdOMConfig sConfig;
    private static boolean sInited = false;

    /**
     * 初始化
     */
    public static void init(JdOMConfig config) {
        // Later calls return here and their config is ignored; sInited is set only at the end, so
        // a call that throws midway can be retried.
        if (sInited) return;
        sConfig = config;
        // The context must be an Application or this cast throws.
        OperationManager.init((Application) config.getContext());
        OperationManager operationManager = OperationManager.getInstance();
        ConfigUpdateTask configUpdateTask = new ConfigUpdateTask();
        List<OperationManager.Listener> listeners = operationManager.listeners;
        if (listeners != null) {
            listeners.add(configUpdateTask);
        }
        UpdateScheduler updateScheduler = UpdateScheduler.getInstance();
        OperationLog.log("start update config periodically.");
        // 消息3：开始定时更新配置
        updateScheduler.handler.sendEmptyMessage(3);
        sInited = true;
    }

    /**
     * 获取初始化时的config对象 后期不允许变更
     */
    public static JdOMConfig getConfig() {
        // Before init, each call returns a fresh default instance rather than a shared one.
        return sConfig == null ? JdOMConfig.getDefault() : sConfig;
    }

}
