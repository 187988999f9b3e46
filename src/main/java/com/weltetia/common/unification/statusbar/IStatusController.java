/*
 * Lets a page tell the status-bar code how to style it. The hint values match those that
 * UnStatusBarTintUtil.setStatusBar4Base takes, and it acts only on 1.
 */
package com.weltetia.common.unification.statusbar;

/**
 * 页面对沉浸式状态栏的配置
 */
public interface IStatusController {

    String getServerConfigValue();

    /**
     * 0 默认，1 内容延伸到状态栏下方
     */
    int statusBarHint();

    boolean statusBarTransparentEnable();

    boolean isDisplayCutout();
}
