/*
 * Callback that receives a makeup apply result, a code and a file path.
 */
package com.jd.libareffects;

public interface IStateListener {
    void onApplyMakeupCallback(int result, int code, String filePath);
}
