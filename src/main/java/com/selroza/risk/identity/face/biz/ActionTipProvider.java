/*
 * Maps action codes 1002 to 1005, and result code 1015, to Chinese prompt strings. Any other code
 * gives null, so callers must handle a missing tip.
 */
package com.selroza.risk.identity.face.biz;

/**
 * 动作与检测结果对应的提示文案
 */
public class ActionTipProvider {

    public String actionTip(int actionCode) {
        switch (actionCode) {
            case 1002:
                return "请张张嘴";
            case 1003:
                return "请眨眨眼";
            case 1004:
                return "请左右摇头";
            case 1005:
                return "请点点头";
            default:
                return null;
        }
    }

    public String resultTip(int resultCode) {
        switch (resultCode) {
            case 1015:
                return "请将人脸移入框内";
            default:
                return null;
        }
    }
}
