package com.selroza.risk.identity.verify.activity;

/**
 * 隐私协议弹窗：与隐私协议页相同，以对话框主题显示
 */
public class IdentityPrivacyAgrDialogActivity extends IdentityPrivacyAgrActivity {
}
