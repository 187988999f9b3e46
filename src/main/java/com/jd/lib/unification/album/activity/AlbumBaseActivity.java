/*
 * Base activity for the album screens that ties the status-bar tint helper and the permission
 * helper into the activity lifecycle. Every setContentView overload applies the status-bar style
 * after the layout is set, using the value that subclasses return from statusBarHint. onCreate
 * prepares both helpers before super.onCreate. onDestroy releases the permission helper, and
 * permission results are passed on to it after the framework has handled them.
 */
package com.jd.lib.unification.album.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.unification.album.utils.permission.JdPermissionHelper;
import com.weltetia.common.unification.statusbar.IStatusController;
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 图片选择权限封装类
 */
public class AlbumBaseActivity extends FragmentActivity implements IStatusController {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        statusBarHintOpt();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        statusBarHintOpt();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        statusBarHintOpt();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both helpers are set up before super.onCreate, so they are ready when a subclass calls
        // setContentView or requests permission right after calling super in its own onCreate.
        UnStatusBarTintUtil.init(this);
        JdPermissionHelper.install(this.getApplicationContext());
        JdPermissionHelper.initData();
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        JdPermissionHelper.onActivityDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JdPermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * statusBar 统一的优化逻辑处理
     */
    private void statusBarHintOpt() {
        // Styling is skipped entirely when the tint utility reports it disabled for this activity.
        if (UnStatusBarTintUtil.isEnable(this)) {
            UnStatusBarTintUtil.setStatusBar4Base(this, statusBarHint());
        }
    }

    @Override
    public String getServerConfigValue() {
        return null;
    }

    @Override
    public int statusBarHint() {
        return 0;
    }

    @Override
    public boolean statusBarTransparentEnable() {
        return false;
    }

    @Override
    public boolean isDisplayCutout() {
        return false;
    }
}
