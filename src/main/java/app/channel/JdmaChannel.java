/*
 * Receives tracking calls from Flutter and forwards them to the JDMA SDK. setDebug and
 * login/logout only update the shared isDebug and userPin fields. The four track handlers each
 * read a two-entry argument list: index 0 holds event keys and index 1 holds optional extras. Each
 * one copies the short wire keys into an SDK parameter object, stamps it with the current userPin
 * and sends it. Calling login before any tracking call matters, because events sent earlier carry
 * a null pin.
 */
package app.channel;

import android.content.Context;

import com.weltetia.jdma.JDMA;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.CustomInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;

import app.logistic.flutter.channel.BaseChannel;
import app.logistic.api.permission.BuildType;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JdmaChannel extends BaseChannel {
    private static final String CHANNEL_NAME = "jd.logistic.jdma.channel";
    private static final String TAG = "JDMAChannel";
    /**
     * Holds the pin given by login and is copied into every tracking parameter. It stays null
     * until the first login, and logout sets it to "" rather than null.
     */
    private String userPin;
    /**
     * Holds the last value from setDebug. It gates the login and logout debug lines, and login2
     * reapplies it to SDK logging.
     */
    private boolean isDebug = false;

    public JdmaChannel(Context context, BinaryMessenger messenger) {
        super(context, messenger);
    }

    public JdmaChannel(Context context, BinaryMessenger messenger, BuildType permissionUtil) {
        super(context, messenger, permissionUtil);
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public void registerHandlers() {
        registerHandler("setDebug", this::setDebug);
        // The Dart method "login" is served by login2.
        registerHandler("login", this::login2);
        registerHandler("logout", this::logout);
        registerHandler("trackPageEvent", this::trackPageEvent);
        registerHandler("trackClickEvent", this::trackClickEvent);
        registerHandler("trackExposureEvent", this::trackExposureEvent);
        registerHandler("trackCustomEvent", this::trackCustomEvent);
    }

    private void setDebug(Context context, MethodCall call, MethodChannel.Result result) {
        // The argument is read as a Boolean. It is both stored and passed straight to the SDK log
        // switch, so later logins keep the same setting.
        Boolean arguments = call.arguments();
        isDebug = arguments;
        JDMaInterface.setShowLog(arguments);
        result.success(null);
    }

    //登录成功后，设置用户pin
    private void login2(Context context, MethodCall call, MethodChannel.Result result) {
        // Only stores the pin. No SDK call receives it here; each later track call copies it into
        // its own parameter object.
        String arguments = call.arguments();
        userPin = arguments;
        // SDK logging follows whatever setDebug last passed in.
        JDMaInterface.setShowLog(isDebug);
        if (isDebug) {
            LogUtil.d(TAG, "======login(" + arguments + ")======");
        }
        result.success(null);
    }

    //登出清除用户pin
    private void logout(Context context, MethodCall call, MethodChannel.Result result) {
        // Uses an empty string rather than null, so events sent after logout carry "" as their
        // pin.
        userPin = "";
        if (isDebug) {
            LogUtil.d(TAG, "======logout======");
        }
        result.success(null);
    }

    private void trackPageEvent(Context context, MethodCall call, MethodChannel.Result result) {
        // If there are no arguments, nothing is sent, but the reply below still reports success.
        if (call.arguments() != null) {
            // Both list entries must be present, because get(1) on a one-entry list throws. The
            // extras entry itself may be null.
            List<Map<String, String>> args = (List<Map<String, String>>) call.arguments();
            Map<String, String> keys = (Map<String, String>) args.get(0);
            Map<String, String> extenssions = (Map<String, String>) args.get(1);

            PvInterfaceParam param = new PvInterfaceParam();
            // A key missing from the map leaves its field null. For example "ctp" fills page_name
            // and "par" fills page_param. "rpd", "rpr" and "ref" describe the previous page, and
            // "ref_cls" and "ref_clp" describe the event that led here.
            param.page_id = keys.get("page_id");
            param.page_name = keys.get("ctp");
            param.page_param = keys.get("par");
            param.lastPage = keys.get("rpd");
            param.lastPage_param = keys.get("rpr");
            param.lastPageName = keys.get("ref");
            param.ref_event_id = keys.get("ref_cls");
            param.ref_event_param = keys.get("ref_clp");
            param.sku = keys.get("sku");
            param.ord = keys.get("ord");
            param.shp = keys.get("shp");
            param.sku_tag = keys.get("sku_tag");
            param.lon = keys.get("lon");
            param.lat = keys.get("lat");
            param.loadTime = keys.get("ldt");
            param.uct = keys.get("uct");
            param.pin = userPin;
            if (extenssions != null) {
                // The cast needs the extras object to be a HashMap at runtime. Any other Map
                // implementation throws ClassCastException.
                param.map = (HashMap<String, String>) extenssions;
            }
            JDMA.sendPvData(context, param);
        }
        // The reply is null whether or not an event was sent. The caller cannot tell the
        // difference.
        result.success(null);
    }

    private void trackClickEvent(Context context, MethodCall call, MethodChannel.Result result) {
        if (call.arguments() != null) {
            List<Map<String, String>> args = (List<Map<String, String>>) call.arguments();
            Map<String, String> keys = (Map<String, String>) args.get(0);
            Map<String, String> extenssions = (Map<String, String>) args.get(1);

            ClickInterfaceParam param = new ClickInterfaceParam();
            // For clicks, "cls" and "clp" carry the event id and parameter, and "tar" names the
            // next page. "shp" lands in the field shop rather than shp.
            param.event_id = keys.get("cls");
            param.event_param = keys.get("clp");
            param.page_id = keys.get("page_id");
            param.page_name = keys.get("ctp");
            param.page_param = keys.get("par");
            param.sku = keys.get("sku");
            param.ord = keys.get("ord");
            param.shop = keys.get("shp");
            param.sku_tag = keys.get("sku_tag");
            param.lon = keys.get("lon");
            param.lat = keys.get("lat");
            param.next_page_name = keys.get("tar");
            param.event_func = keys.get("event_func");
            param.jsonParam = keys.get("json_param");
            param.pin = userPin;
            if (extenssions != null) {
                param.map = (HashMap<String, String>) extenssions;
            }
            JDMA.sendClickData(context, param);
        }
        result.success(null);
    }

    private void trackExposureEvent(Context context, MethodCall call, MethodChannel.Result result) {
        if (call.arguments() != null) {
            // The payload shape matches the page and click handlers: index 0 holds keys and index
            // 1 holds extras.
            List<Map<String, String>> args = (List<Map<String, String>>) call.arguments();
            Map<String, String> keys = (Map<String, String>) args.get(0);
            Map<String, String> extenssions = (Map<String, String>) args.get(1);

            ExposureInterfaceParam param = new ExposureInterfaceParam();
            param.eventId = keys.get("eid");// 事件ID
            param.eventParam = keys.get("ela"); // 事件参数
            param.page_id = keys.get("page_id");// 页面ID
            param.page_name = keys.get("ctp");// 页面名称
            param.page_param = keys.get("par"); // 页面参数
            param.sku = keys.get("sku");
            // Here "ord" and "shp" fill orderId and shopId. Unlike clicks, sku_tag is not read.
            param.orderId = keys.get("ord");
            param.shopId = keys.get("shp");
            param.lon = keys.get("lon");
            param.lat = keys.get("lat");
            param.jsonParam = keys.get("json_param");
            param.pin = userPin;
            if (extenssions != null) {
                param.map = (HashMap<String, String>) extenssions;
            }
            JDMA.sendExposureData(context, param);
        }
        result.success(null);
    }

    private void trackCustomEvent(Context context, MethodCall call, MethodChannel.Result result) {
        if (call.arguments() != null) {
            // The payload shape matches the other track handlers: index 0 holds keys and index 1
            // holds extras.
            List<Map<String, String>> args = (List<Map<String, String>>) call.arguments();
            Map<String, String> keys = (Map<String, String>) args.get(0);
            Map<String, String> extenssions = (Map<String, String>) args.get(1);

            CustomInterfaceParam param = new CustomInterfaceParam();
            // Custom events copy each key onto the field of the same name. No "page_id" key is
            // read.
            param.eid = keys.get("eid");// 事件ID
            param.ela = keys.get("ela"); // 事件参数
            param.eli = keys.get("eli");
            param.ctp = keys.get("ctp");// 页面名称
            param.par = keys.get("par"); // 页面参数
            param.sku = keys.get("sku");
            param.ord = keys.get("ord");
            param.shp = keys.get("shp");
            param.lon = keys.get("lon");
            param.lat = keys.get("lat");
            param.pin = userPin;
            if (extenssions != null) {
                param.map = (HashMap<String, String>) extenssions;
            }
            // The extras map, when present, is sent as attached above, with the pin taken from the
            // last login.
            JDMA.sendCustomData(context, param);
        }
        result.success(null);
    }
}
