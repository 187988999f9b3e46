/*
 * An OperationManager listener that, on each update signal, has JdOMSdk's configured
 * StrategyHandler record the update time.
 */
package com.weltetia.lib.operation.listener;

import com.weltetia.lib.operation.JdOMSdk;
import com.weltetia.lib.operation.manager.OperationManager;

public class ConfigUpdateTask implements OperationManager.Listener {
    @Override
    public void onUpdate() {
        JdOMSdk.getConfig().getStrategyHandler().onConfigUpdate();
    }
}
