package com.jd.lib.unification.album.mInterface;

public interface IDialogListener {

    void onCheckClick(boolean isChecked);

    void onRightClick();

    void onLeftClick();
}
