package jd.wjlogin_sdk.common.global;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.lite.WJLoginLite;
import jd.wjlogin_sdk.model.FBTokenInfo;
import jd.wjlogin_sdk.model.GlobalRegisterInfo;
import jd.wjlogin_sdk.model.GoogleTokenInfo;
import jd.wjlogin_sdk.model.LineTokenInfo;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;
import jd.wjlogin_sdk.model.SuccessResult;
import jd.wjlogin_sdk.model.TwitterTokenInfo;
import jd.wjlogin_sdk.model.WXTokenInfo;
import jd.wjlogin_sdk.packet.ErrorFactory;

import org.json.JSONObject;

/**
 * 京东国际登录处理类
 * 所有接口均已下线，调用时通过回调返回错误码 -104
 */
@Deprecated
public class WJLoginInternational extends WJLoginLite {
    /**
     * 海外普通登录
     * @param account               账号
     * @param password              密码
     * @param areaCode              国家区号
     * @param jmfpToken             jmf框架SDK接入携带过来的token
     * @param callback              回调处理
     * @deprecated 已下线
     */
    @Deprecated
    public void JDGlobalLoginWithPassword(String account, String password, String areaCode, String jmfpToken, OnLoginCallback callback) {
        // A null callback makes the call a silent no-op: nothing is thrown and nothing is
        // reported. No argument is read, so null or empty values give the same outcome as any
        // others.
        if (callback != null) {
            // The error reaches the callback on the caller's thread before this method returns.
            // Every method in this class reports the same code -104 and fixed message, so the code
            // alone does not tell which call failed.
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * 京东海外绑定LINE/FB账号上报调用
     * @param jmfpToken            jmf框架SDK接入携带过来的token
     * @param callback          返回成功与否封装对象
     * @deprecated 已下线
     */
    @Deprecated
    public void globalBindAccountLogin(String jmfpToken, OnDataCallback<SuccessResult> callback) {
        // jmfpToken is ignored. Only a non-null callback learns of the failure.
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /********************************** 国际登录接口 BEGIN *************************************/

    /**
     * 校验国际图形验证码，若通过则下发账号（手机号或邮箱）的短信登录验证码
     * @param account               账号（用户名、手机号、邮箱）
     * @param imageCode             图形验证码（用户输入）
     * @param areaCode              手机号：国家区号
     * @param imageId               图形验证码ID
     * @param phone                 account参数是否为手机号
     * @param email                 account参数是否为邮箱
     * @param callback              成功与否封装对象
     * @deprecated 已下线
     */
    @Deprecated
    public void globalCheckImageCodeAndAccount(String account, String imageCode, String areaCode, String imageId, boolean phone, boolean email, OnCommonCallback callback) {
        // The phone and email flags are ignored, so any combination of them gives the same -104
        // error.
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * 校验国际短信校验码
     * @param account               账号名称/手机号/邮箱
     * @param code                  短信校验码
     * @param areaCode              手机号：国家区号
     * @param phone                 account参数是否为手机号
     * @param callback              回调
     * @deprecated 已下线
     */
    @Deprecated
    public void globalCheckMessageCode(String account, String code, String areaCode, boolean phone, OnCommonCallback callback) {
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * 校验国际短信快捷登录验证码（verifyCode）
     * @param account               手机号
     * @param verifyCode            短信验证码（用户输入）
     * @param areaCode              手机号：国家区号
     * @param params                公参相关参数
     * @deprecated 已下线
     */
    @Deprecated
    public void globalCheckPhoneLoginMessage(String account, String verifyCode, String areaCode, JSONObject params, OnDataCallback<SuccessResult> callback) {
        // params is ignored here, which is why the overload without params can pass null.
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * 下发国际短信校验码
     * @param account               账号/手机号
     * @param areaCode              手机号：国家区号
     * @param phone                 account参数是否为手机号
     * @param callback              成功与否封装对象
     * @deprecated 已下线
     */
    @Deprecated
    public void globalGetMessageCode(String account, String areaCode, boolean phone, OnDataCallback<SuccessResult> callback) {
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * 下发国际短信登录校验码
     * @param account               帐号/手机号
     * @param areaCode              国家区号
     * @param code                  验证码（用户输入）
     * @param imgId                 图形验证码ID
     * @param callback              成功与否封装对象
     * @deprecated 已下线
     */
    @Deprecated
    public void globalGetPhoneLoginMessage(String account, String areaCode, String code, String imgId, OnDataCallback<SuccessResult> callback) {
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * 国际登录国内账号接口
     * @param account               账号
     * @deprecated 已下线
     */
    @Deprecated
    public void globalZeusLogin(String account, OnDataCallback<SuccessResult> callback) {
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * 国际登录获取国家区号列表
     * @deprecated 已下线
     */
    @Deprecated
    public void globalSendGetCountryCodeList(OnDataCallback<SuccessResult> callback) {
        // The callback is the only input, so a null callback leaves this call with no observable
        // effect.
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * 获取国际登录回调地址
     * @param type                  三方登录optype
     * @deprecated 已下线
     */
    @Deprecated
    public void globalGetSid(int type, JSONObject params, OnCommonCallback callback) {
        // type is ignored, so every value, including unknown ones, gives the same -104 error.
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * 校验国际短信快捷登录验证码，不带公参
     * @deprecated 已下线
     */
    @Deprecated
    public void globalCheckPhoneLoginMessage(String account, String verifyCode, String areaCode, OnDataCallback<SuccessResult> callback) {
        // Passes null for params. The four-argument overload never reads params, so both forms
        // report the same -104 error, and any change made there also covers this one.
        globalCheckPhoneLoginMessage(account, verifyCode, areaCode, null, callback);
    }

    /**
     * FB登录
     * @param token                 FB token信息
     * @deprecated 已下线
     */
    @Deprecated
    public void globalFBLogin(FBTokenInfo token, OnDataCallback<SuccessResult> callback) {
        // Unlike the Google, Line, Twitter and WeChat pairs, this overload does not delegate to
        // the three-argument form. Both bodies must be edited together to keep their results
        // matching.
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * FB登录
     * @deprecated 已下线
     */
    @Deprecated
    public void globalFBLogin(FBTokenInfo token, JSONObject params, OnDataCallback<SuccessResult> callback) {
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * google登录
     * @param token                 google token信息
     * @deprecated 已下线
     */
    @Deprecated
    public void globalGoogleLogin(GoogleTokenInfo token, OnDataCallback<SuccessResult> callback) {
        // Delegates with null params, so the result is decided only by the three-argument
        // overload.
        globalGoogleLogin(token, null, callback);
    }

    /**
     * google登录
     * @deprecated 已下线
     */
    @Deprecated
    public void globalGoogleLogin(GoogleTokenInfo token, JSONObject params, OnDataCallback<SuccessResult> callback) {
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * line登录
     * @param lineTokenInfo         line token信息
     * @deprecated 已下线
     */
    @Deprecated
    public void globalLineLogin(LineTokenInfo lineTokenInfo, OnDataCallback<SuccessResult> callback) {
        // Delegates with null params. The outcome comes entirely from the three-argument overload.
        globalLineLogin(lineTokenInfo, null, callback);
    }

    /**
     * line登录
     * @deprecated 已下线
     */
    @Deprecated
    public void globalLineLogin(LineTokenInfo lineTokenInfo, JSONObject params, OnDataCallback<SuccessResult> callback) {
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * 刷新海外A2
     * @param callback              返回成功与否封装对象
     * @deprecated 已下线
     */
    @Deprecated
    public void globalRefreshA2(OnCommonCallback callback) {
        // No stored state is read or changed. The failure goes only to the callback.
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * 海外注册
     * @param account               账号名称/手机号/邮箱
     * @param code                  短信校验码
     * @param areaCode              手机号：国家区号
     * @param jmfpToken             jmf框架SDK接入携带过来的token
     * @param isPhone               account参数是否为手机号
     * @param registerInfo          其他参数集合对象
     * @param callback              成功与否封装对象
     * @deprecated 已下线
     */
    @Deprecated
    public void globalRegister(String account, String code, String areaCode, String jmfpToken, boolean isPhone, GlobalRegisterInfo registerInfo, OnCommonCallback callback) {
        // Delegates with null params. An edit to the eight-argument overload changes this path as
        // well.
        globalRegister(account, code, areaCode, jmfpToken, isPhone, registerInfo, null, callback);
    }

    /**
     * 海外注册
     * @deprecated 已下线
     */
    @Deprecated
    public void globalRegister(String account, String code, String areaCode, String jmfpToken, boolean isPhone, GlobalRegisterInfo registerInfo, JSONObject params, OnCommonCallback callback) {
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * 请求国际登录跳转token
     * @param pwd                   登录密码
     * @param callback              成功与否封装对象
     * @deprecated 已下线
     */
    @Deprecated
    public void globalReqJumpToken(String pwd, OnDataCallback<ReqJumpTokenResp> callback) {
        // The ReqJumpTokenResp result is never produced. Only the error path of the callback is
        // used, and pwd is never read.
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * bind退出，已下线，不做任何处理
     * @deprecated 已下线
     */
    @Deprecated
    public void globalExitLogin(){

    }

    /**
     * twitter登录
     * @param tokenInfo             用来标识用户身份的token
     * @param callback              回调
     * @deprecated 已下线
     */
    @Deprecated
    public void globalTwitterLogin(TwitterTokenInfo tokenInfo, OnDataCallback<SuccessResult> callback) {
        // Delegates with null params. The three-argument overload alone decides what the callback
        // receives.
        globalTwitterLogin(tokenInfo, null, callback);
    }

    /**
     * twitter登录
     * @deprecated 已下线
     */
    @Deprecated
    public void globalTwitterLogin(TwitterTokenInfo tokenInfo, JSONObject params, OnDataCallback<SuccessResult> callback) {
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /**
     * 国际微信登录接口
     * @param tokenInfo             微信的登录票据
     * @deprecated 已下线
     */
    @Deprecated
    public void globalWxLogin(WXTokenInfo tokenInfo, OnDataCallback<SuccessResult> callback) {
        // Delegates with null params. The three-argument overload alone decides what the callback
        // receives.
        globalWxLogin(tokenInfo, null, callback);
    }

    /**
     * 国际微信登录接口
     * @deprecated 已下线
     */
    @Deprecated
    public void globalWxLogin(WXTokenInfo tokenInfo, JSONObject params, OnDataCallback<SuccessResult> callback) {
        if (callback != null) {
            callback.onErrorHandleInner(ErrorFactory.create(-104, "\u529f\u80fd\u5df2\u4e0b\u7ebf", null));
        }
    }

    /********************************** 国际登录接口 END *************************************/

}
