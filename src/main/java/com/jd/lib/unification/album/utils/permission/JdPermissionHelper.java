/*
 * Wraps Android runtime-permission checks and requests in static methods whose state is shared
 * across the whole process. install stores a Context, and initData builds the main-looper handler,
 * the title map, the callback array, the request-code counter and the dialog-status map, so both
 * must run before any request path; below API 23 many methods return true or return early. A
 * request flows from hasPermission or hasGrantedPermissions to requestPermission, which posts to
 * the main looper, and then to handleFunctionPermissionDialog. That method uses SharedPreferences
 * flags to choose between an in-app explanation dialog, a direct system request and a settings
 * dialog. The Activity must forward its results to onRequestPermissionsResult, which notifies the
 * callback stored under the request code and any registered CarePermissionResultCallBack whose
 * permission appears in the result.
 */
package com.jd.lib.unification.album.utils.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jd.lib.unification.album.utils.AlbumHelper;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import g.h.n.b_2;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every member is static, so the callbacks, counters and dialog flags below are shared by all
 * callers in the process, not kept per Activity.
 */
public class JdPermissionHelper {
	private static final boolean CHECK_ACTIVITY = true;
	private static final boolean CHECK_PERMISSION = false;

	public static final String PARAM_CLASS_NAME = "className";
	public static final String PARAM_METHOD_NAME = "methodName";
	public static final String PARAM_MODULE_NAME = "moduleName";
	public static final String PARAM_REJECT_NOT_ASK = "rejectNotAsk";
	public static final String PARAM_REQUEST_TIP_CANCEL = "permissionSDKRequestTipCancel";
	public static final String PARAM_REQUEST_TIP_CONFIRM = "permissionSDKRequestTipConfirm";
	public static final String PARAM_REQUEST_TIP_MESSAGE = "permissionSDKRequestTipMessage";
	public static final String PARAM_SHOW_MSG_DIALOG = "permissionSDKShowJDDialog";
	public static final String PARAM_SHOW_OPEN_SETTING_DIALOG = "permissionSDKOpenSettingDialog";

	/**
	 * Result codes of checkPermissions. Example: two permissions with one granted gives
	 * PERMISSION_PARTITIAL_GRANTED (1); none granted gives 0; all granted gives 2.
	 */
	public static final int PERMISSION_DENIED = 0;
	public static final int PERMISSION_PARTITIAL_GRANTED = 1;
	public static final int PERMISSION_ALL_GRANTED = 2;

	/**
	 * Marker with SOURCE retention for int results that hold one of the three status values above;
	 * it does not exist at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface PermissionStatus {
	}

	/**
	 * Prefix of the SharedPreferences keys. The key is the prefix followed by the requested
	 * permissions joined with "&", and "_RejectTimes" is appended to it for the denial counter.
	 */
	private static final String PERMISSION_FIRST = "PERMISSION_FIRST";
	public static final String PERMISSION_GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";
	private static final String TAG = "PermissionHelper";
	/**
	 * Context set by install. It is used for string resources, permission checks, the preferences
	 * file named TAG and starting the settings screen, so it must be set before initData or any
	 * check.
	 */
	private static Context application;
	/**
	 * Pending request callbacks keyed by request code. Entries are added just before
	 * ActivityCompat.requestPermissions and removed in onRequestPermissionsResult. The map stays
	 * null until initData, and registCallBack then silently stores nothing.
	 */
	private static SparseArray<PermissionResultCallBack> callBacks;
	private static HashMap<String, String> permissionTitles;
	private static AtomicInteger requestCodeAtomic;
	private static Handler handler;
	/**
	 * Holds true under a preference key while one of this class's dialogs for that permission set
	 * is on screen. Each dialog button removes the entry, and the request paths that check it
	 * answer onIgnored instead of opening a second dialog.
	 */
	private static ConcurrentHashMap<String, Boolean> dialogsShowingStatus;
	private static boolean isHuaWei() {
		return false;
	}

	private static boolean isDangerous() {
		return false;
	}

	public static void onActivityCreate() {
	}

	public static abstract class AlertWindowRequestCallBack {
		//由页面自行实现
		public void onGranted() {
		}//用户同意授权

		public void onDenied() {
		}//用户拒绝授权
	}

	/**
	 * 权限回调，独立于访问权限时的callback
	 * 当用户访问某个权限时，在安卓新版本上会首先调用系统弹框，然后根据用户操作回调这个callback
	 * 这个callback是备用callback，也就是当用户没去访问相应的权限时，系统权限发生了变化，这个callback被调用
	 * <p>
	 * 该callback使用前请先注册容器，然后需要自行判断是否要响应这个权限回调。
	 */
	public static class CarePermissionResultCallBack {
		//被注册的权限
		private String carePermission;

		public CarePermissionResultCallBack(String carePermission) {
			this.carePermission = carePermission;
		}

		public void onGranted() {
		}

		public void onDenied() {
		}

		/**
		 * Matches only when the result list contains this callback's permission. A null or empty
		 * list, or a null or empty permission, never matches.
		 */
		public final boolean isAccept(List<String> permissionList) {
			if (permissionList == null || permissionList.size() == 0 || TextUtils.isEmpty(carePermission)) {
				return false;
			}
			return permissionList.contains(carePermission);
		}

		/**
		 * Checks the live grant state through the given Activity rather than the result array, so
		 * it reflects the system state after the request has finished.
		 */
		public final boolean isGranted(Activity activity) {
			if (TextUtils.isEmpty(carePermission)) {
				return false;
			}
			return ContextCompat.checkSelfPermission(activity, carePermission) == PackageManager.PERMISSION_GRANTED;
		}
	}

	/**
	 * 权限回调，独立于访问权限时的callback
	 * 仅收集手机权限结果回调。
	 */
	public static class PhoneResultCallBack extends CarePermissionResultCallBack {

		/**
		 * Watches READ_PHONE_STATE. initData registers one instance of it.
		 */
		public PhoneResultCallBack() {
			super(Manifest.permission.READ_PHONE_STATE);
		}

		/**
		 * Unregisters itself after the first grant, so it fires at most once for a grant. Removing
		 * while onRequestPermissionsResult iterates is allowed because the list is a
		 * CopyOnWriteArrayList, which iterates over a snapshot.
		 */
		@Override
		public void onGranted() {
			super.onGranted();
			try {
				removeCarePermissionResultCallBack(this);
			} catch (Throwable ignored) {
			}
		}
	}

	//关注权限结果的回调列表
	private static List<CarePermissionResultCallBack> carePermissionResultCallBacks;

	/**
	 * 添加关注权限结果的callback，添加后，当关注的权限有请求结果时
	 * 会回调这个callback，注意，这个是作为备用的，你仍然需要自行判断权限对于相关的业务来说是否可用之后
	 * 再来决定是否去做接下来的事情
	 */
	public static void addCarePermissionResultCallBack(CarePermissionResultCallBack carePermissionResultCallback) {
		if (carePermissionResultCallback == null) {
			return;
		}

		// Created lazily, so addCarePermissionResultCallBack may run before initData.
		if (carePermissionResultCallBacks == null) {
			carePermissionResultCallBacks = new CopyOnWriteArrayList<>();
		}

		// The duplicate check uses equals, and CarePermissionResultCallBack does not override it.
		// Two distinct instances watching the same permission are therefore both kept; only the
		// same object is rejected.
		if (carePermissionResultCallBacks.contains(carePermissionResultCallback)) {
			return;
		}

		carePermissionResultCallBacks.add(carePermissionResultCallback);
	}

	/**
	 * 移除关注权限结果的callback
	 *
	 * @param carePermissionResultCallback
	 */
	public static void removeCarePermissionResultCallBack(CarePermissionResultCallBack carePermissionResultCallback) {
		// Does nothing when the list was never created or the callback is not in it.
		if (carePermissionResultCallBacks != null && carePermissionResultCallBacks.contains(carePermissionResultCallback)) {
			carePermissionResultCallBacks.remove(carePermissionResultCallback);
		}
	}

	/**
	 * params is filled in by the hasX methods just before a request.
	 * handleFunctionPermissionDialog and onRequestPermissionsResult read the dialog flags and
	 * custom texts from it. rejectNotAsk is overwritten from the request's flag each time
	 * handleFunctionPermissionDialog runs.
	 */
	public static abstract class PermissionResultCallBack {
		/**
		 * 注意，该参数仅在权限回调用有效。
		 */
		public Bundle params;

		//是否已经开启了拒绝执行
		private boolean rejectNotAsk;

		//用户拒绝了首次的权限申请后再次被调用申请权限，此时会被调用。
		public void onIgnored() {
		}

		//被授权了，回调方法为用户主动触发授权请求时的回调。
		public void onGranted() {
		}

		//用户拒绝了权限申请
		public void onDenied() {
		}

		//用户点击了被禁止权限后，弹框，选择了【取消】
		public void onCanceled() {
		}

		//用户点击了被禁止权限后，弹框，选择了【去打开】
		public void onOpenSetting() {
		}
	}

	@TargetApi(Build.VERSION_CODES.Q)
	public static class Permission29 {

		private Permission29() {
		}

		//位置权限
		//ACCESS_COARSE_LOCATION：位置权限入门级权限，已经是前台位置权限，需要这个权限才能去申请高级权限ACCESS_FINE_LOCATION
		private static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
		//ACCESS_FINE_LOCATION： 已经是前台位置权限，允许检测修改
		private static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

		/**
		 * Only the foreground pair (coarse and fine); requestBackgroundLocation and
		 * hasGrantedBackgroundLocation pass this array on API 29 and higher.
		 */
		public static String[] location = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
	}

	//26版本的权限设置
	public static class Permission26 {

		private Permission26() {
		}

		//前后台存储权限
		public static String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

		//位置权限
		//ACCESS_COARSE_LOCATION：位置权限入门级权限，已经是前台位置权限，需要这个权限才能去申请高级权限ACCESS_FINE_LOCATION
		private static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
		//ACCESS_FINE_LOCATION： 已经是前台位置权限，允许检测修改
		private static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

		/**
		 * Used for location on API 26 to 28, and by hasGrantedLocation on every level from 26 up.
		 */
		public static String[] location = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};

		public static String[] phone = {Manifest.permission.READ_PHONE_STATE};
	}

	public static class Permission33 {

		/**
		 * Media read permissions from API 33; this class only declares them here and never passes
		 * this array itself.
		 */
		public static String[] IMG_VIDEO = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

		private Permission33() {
		}
	}

	public static class Permission34 {

		/**
		 * Kept as a literal string. It is also a key in permissionTitles and the marker that
		 * isImgVideoPartitialGranted looks for in a request.
		 */
		public static String READ_MEDIA_VISUAL_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";


		@SuppressLint("NewApi")
		public static String[] IMG_VIDEO = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, READ_MEDIA_VISUAL_USER_SELECTED};

		/**
		 * Fixed-size view over IMG_VIDEO built with Arrays.asList. isImgVideoPartitialGranted uses
		 * its containsAll to test that a request asked only for media permissions.
		 */
		public static List IMG_VIDEO_LIST = Arrays.asList(IMG_VIDEO);

		private Permission34() {
		}
	}

	public static void onActivityDestroy() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		}
	}

	/**
	 * Stores the reference as given. Callers presumably pass the application context, since it is
	 * kept in a static field for the process lifetime and used to start an Activity with
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void install(Context context) {
		application = context;
	}

	/**
	 * 初始化
	 */
	public static void initData() {
		// Below API 23 nothing is built and every field stays null; the request and result paths
		// return before touching them on those levels.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {	// M 以下则无需使用
			return;
		}
		// Bound to the main looper, so the posted request work and the dialogs it creates run on
		// the UI thread whatever thread called hasPermission.
		handler = new Handler(Looper.getMainLooper());
		permissionTitles = new HashMap<>(6);
		// Both location permissions share one resource string. generatePermissionMsgs drops
		// repeated titles, so a coarse-plus-fine request names location once.
		permissionTitles.put(Manifest.permission.ACCESS_COARSE_LOCATION, application.getString(b_2.j_2.l0));
		permissionTitles.put(Manifest.permission.ACCESS_FINE_LOCATION, application.getString(b_2.j_2.l0));

		String phoneCallTitle = application.getString(b_2.j_2.o0);
		permissionTitles.put(Manifest.permission.READ_CALL_LOG, phoneCallTitle);
		permissionTitles.put(Manifest.permission.WRITE_CALL_LOG, phoneCallTitle);
		permissionTitles.put(Manifest.permission.ADD_VOICEMAIL, phoneCallTitle);
		permissionTitles.put(Manifest.permission.USE_SIP, phoneCallTitle);
		permissionTitles.put(Manifest.permission.PROCESS_OUTGOING_CALLS, phoneCallTitle);
		permissionTitles.put(Manifest.permission.READ_PHONE_STATE, phoneCallTitle);

		permissionTitles.put(Manifest.permission.RECORD_AUDIO, application.getString(b_2.j_2.q0));
		permissionTitles.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, application.getString(b_2.j_2.s0));
		permissionTitles.put(Manifest.permission.READ_EXTERNAL_STORAGE, application.getString(b_2.j_2.s0));
		permissionTitles.put(Manifest.permission.CAMERA, application.getString(b_2.j_2.X));

		permissionTitles.put(Manifest.permission.READ_CONTACTS, application.getString(b_2.j_2.Z));
		permissionTitles.put(Manifest.permission.WRITE_CONTACTS, application.getString(b_2.j_2.Z));
		permissionTitles.put(Manifest.permission.GET_ACCOUNTS, application.getString(b_2.j_2.Z));
		permissionTitles.put(Manifest.permission.SEND_SMS, application.getString(b_2.j_2.r0));
		permissionTitles.put(Manifest.permission.RECEIVE_SMS, application.getString(b_2.j_2.r0));
		permissionTitles.put(Manifest.permission.READ_SMS, application.getString(b_2.j_2.r0));
		permissionTitles.put(Manifest.permission.RECEIVE_MMS, application.getString(b_2.j_2.r0));
		permissionTitles.put(Manifest.permission.RECEIVE_WAP_PUSH, application.getString(b_2.j_2.r0));
		permissionTitles.put(PERMISSION_GET_INSTALLED_APPS, application.getString(b_2.j_2.i0));

		permissionTitles.put(Manifest.permission.READ_MEDIA_IMAGES, application.getString(b_2.j_2.k0));
		permissionTitles.put(Manifest.permission.READ_MEDIA_VIDEO, application.getString(b_2.j_2.k0));
		permissionTitles.put(Permission34.READ_MEDIA_VISUAL_USER_SELECTED, application.getString(b_2.j_2.k0));

		// Created after the titles. Calling initData again replaces these maps, which drops
		// pending callbacks and dialog flags, and adds another PhoneResultCallBack because each
		// call makes a new instance.
		callBacks = new SparseArray<>();
		requestCodeAtomic = new AtomicInteger();
		dialogsShowingStatus = new ConcurrentHashMap<>();
		addCarePermissionResultCallBack(new PhoneResultCallBack());
	}

	/**
	 * 检查多个权限是否有授权
	 *
	 * @param permissionArray PERMISSION_ALL_GRANTED 表示所有的权限都被授权
	 *                        PERMISSION_DENIED 没有任何权限被授权
	 *                        PERMISSION_PARTITIAL_GRANTED 表示仅有部分权限被授权
	 */
	public static @PermissionStatus
	int checkPermissions(String[] permissionArray) {
		// A null or empty array reports PERMISSION_DENIED, never all granted.
		if (permissionArray == null || permissionArray.length == 0) {
			return PERMISSION_DENIED;
		}

		boolean oneDenied = false;	//有一个权限未授权
		boolean oneGranted = false;	//有一个权限已取得授权

		// Checks against the stored application context on any API level. Example: [CAMERA
		// granted, RECORD_AUDIO denied] sets both flags, so the method returns
		// PERMISSION_PARTITIAL_GRANTED.
		for (int i = 0; i < permissionArray.length; i++) {
			boolean hasPermission = ContextCompat.checkSelfPermission(application, permissionArray[i]) == PackageManager.PERMISSION_GRANTED;
			if (hasPermission) {
				oneGranted = true;
			} else {
				oneDenied = true;
			}
		}

		// No denial seen means every entry was granted.
		if (!oneDenied) {
			return PERMISSION_ALL_GRANTED;
		}
		if (oneGranted) {
			return PERMISSION_PARTITIAL_GRANTED;
		}
		return PERMISSION_DENIED;
	}

	/**
	 * Params must be non-null in every case because the callers read and write its entries. An
	 * Activity is required only when a request may be started.
	 */
	private static boolean checkParam(Activity activity, Bundle params, boolean allowRequest) {
		boolean result = true;

		if (params == null) {
			result = false;
		}
		//允许申请权限时，activity不能为null
		else if (allowRequest) {
			if (activity == null) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns true on every API level, so callers continue past their checkPermission test.
	 */
	private static boolean checkPermission(String[] permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		return true;
	}

	/**
	 * Returns whether every permission is granted at call time. When allowRequest is set, the
	 * missing ones are requested asynchronously and the outcome reaches callBack later, so a false
	 * return does not mean the request failed.
	 */
	public static boolean hasGrantedPermissions(Activity activity, Bundle params, String[] permissionArray,
	                                            boolean allowRequest, JdPermissionHelper.PermissionResultCallBack callBack) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		//检测参数
		if (!checkParam(activity, params, allowRequest)) {
			return false;
		}

		//检测权限
		if (!checkPermission(permissionArray)) {
			return false;
		}

		if (callBack != null) {
			//回调需要参数传递
			callBack.params = params;
		}

		// A request that contains CAMERA writes the camera message into the caller's Bundle and
		// forces the explanation dialog on. A non-empty AlbumHelper.permissionTipCamera takes
		// precedence over the resource text, and the change stays on the Bundle after the call.
		for (String permission : permissionArray) {
			if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {

				String permissionTipCamera = application.getString(b_2.j_2.Y);
				if (!TextUtils.isEmpty(AlbumHelper.permissionTipCamera)) {
					permissionTipCamera = AlbumHelper.permissionTipCamera;
				}

				params.putString(PARAM_REQUEST_TIP_MESSAGE, permissionTipCamera);
				params.putBoolean(PARAM_SHOW_MSG_DIALOG, true);
			}
		}
		//先从参数中拿文件弹窗自定义文案 null表示不自定义，使用默认文案
		String permissionRequestTipMessage = params.getString(PARAM_REQUEST_TIP_MESSAGE);
		// Missing keys give null, and an empty value is treated the same later: the dialog falls
		// back to its resource text for that slot.
		String permissionRequestTipCancel = params.getString(PARAM_REQUEST_TIP_CANCEL);
		String permissionRequestTipConfirm = params.getString(PARAM_REQUEST_TIP_CONFIRM);
		boolean rejectNotAsk = params.getBoolean(PARAM_REJECT_NOT_ASK, false);

		List<String> permissionRequestList = new ArrayList<>();
		boolean allGranted = true;

		// Only the permissions missing now are collected, so a partly granted set asks only for
		// the rest. allGranted ends true only if every check passes.
		for (String permission : permissionArray) {
			boolean granted = ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED;
			if (!granted) {
				permissionRequestList.add(permission);
			}
			allGranted &= granted;
		}

		// With nothing missing no request is made and no callback runs; the true return is the
		// whole answer.
		if (allowRequest && !permissionRequestList.isEmpty()) {
			requestPermission(activity, permissionRequestList.toArray(new String[permissionRequestList.size()]), callBack, rejectNotAsk, permissionRequestTipMessage, permissionRequestTipCancel, permissionRequestTipConfirm);
		}

		return allGranted;
	}

	/**
	 * 不检查当前授权状态，直接申请全部权限
	 *
	 * @param permissionArray
	 * @return
	 */
	public static boolean hasGrantedPermissions2(Activity activity, Bundle params, String[] permissionArray,
												 boolean allowRequest, JdPermissionHelper.PermissionResultCallBack callBack) {
		// Same as hasGrantedPermissions except that the current grant state is not consulted:
		// every listed permission goes to requestPermission2.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		//检测参数
		if (!checkParam(activity, params, allowRequest)) {
			return false;
		}

		//检测权限
		if (!checkPermission(permissionArray)) {
			return false;
		}

		if (callBack != null) {
			//回调需要参数传递
			callBack.params = params;
		}

		for (String permission : permissionArray) {
			if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {

				String permissionTipCamera = application.getString(b_2.j_2.Y);
				if (!TextUtils.isEmpty(AlbumHelper.permissionTipCamera)) {
					permissionTipCamera = AlbumHelper.permissionTipCamera;
				}

				params.putString(PARAM_REQUEST_TIP_MESSAGE, permissionTipCamera);
				params.putBoolean(PARAM_SHOW_MSG_DIALOG, true);
			}
		}
		//先从参数中拿文件弹窗自定义文案 null表示不自定义，使用默认文案
		String permissionRequestTipMessage = params.getString(PARAM_REQUEST_TIP_MESSAGE);
		String permissionRequestTipCancel = params.getString(PARAM_REQUEST_TIP_CANCEL);
		String permissionRequestTipConfirm = params.getString(PARAM_REQUEST_TIP_CONFIRM);
		boolean rejectNotAsk = params.getBoolean(PARAM_REJECT_NOT_ASK, false);

		List<String> permissionRequestList = new ArrayList<>();
		boolean allGranted = true;

		// granted is fixed at false, so every entry is queued and a non-empty array returns false.
		// An empty array skips the request and returns true.
		for (String permission : permissionArray) {
			boolean granted = false;
			if (!granted) {
				permissionRequestList.add(permission);
			}
			allGranted &= granted;
		}

		if (allowRequest && !permissionRequestList.isEmpty()) {
			// Unlike requestPermission, requestPermission2 does not re-check grants, so the dialog
			// and request flow runs even for permissions already held.
			requestPermission2(activity, permissionRequestList.toArray(new String[permissionRequestList.size()]), callBack, rejectNotAsk, permissionRequestTipMessage, permissionRequestTipCancel, permissionRequestTipConfirm);
		}

		return allGranted;
	}

	/**
	 * Creates a new Bundle holding the three identifying strings, with no rejectNotAsk entry, so
	 * it reads as false later.
	 */
	public static Bundle generateBundle(String moduleName, String className, String methodName) {
		return generateBundle(moduleName, className, methodName, null);
	}

	/**
	 * When a Bundle is passed in, it is changed in place and the same instance is returned.
	 * Existing entries under the three keys are overwritten.
	 */
	public static Bundle generateBundle(String moduleName, String className, String methodName, Bundle params) {
		if (params == null) {
			params = new Bundle();
		}

		params.putString(PARAM_MODULE_NAME, moduleName);
		params.putString(PARAM_CLASS_NAME, className);
		params.putString(PARAM_METHOD_NAME, methodName);

		return params;
	}

	/**
	 * Always builds a fresh Bundle. rejectNotAsk true makes the permanently-refused path answer
	 * onIgnored instead of showing the settings dialog before API 29.
	 */
	public static Bundle generateBundle(String moduleName, String className, String methodName, boolean rejectNotAsk) {
		Bundle params = new Bundle();

		params.putString(PARAM_MODULE_NAME, moduleName);
		params.putString(PARAM_CLASS_NAME, className);
		params.putString(PARAM_METHOD_NAME, methodName);
		params.putBoolean(PARAM_REJECT_NOT_ASK, rejectNotAsk);
		return params;
	}

	/**
	 * Check only: allowRequest is false, so no Activity is needed and nothing is requested.
	 */
	public static boolean hasPermission(Bundle params, String permission) {
		return hasPermission(null, params, permission, false, null);
	}

	/**
	 * Requests when missing, so the activity must be non-null or checkParam returns false.
	 */
	public static boolean hasPermission(Activity activity, Bundle params, String permission, PermissionResultCallBack callBack) {
		return hasPermission(activity, params, permission, true, callBack);
	}

	/**
	 * @param activity               activity  允许申请权限时不能为null
	 * @param params                 参数项集合， @see #generateBundle
	 * @param permission             权限类型
	 * @param allowRequest           是否允许申请权限
	 * @param callBack               权限申请回调
	 * @return
	 */
	public static boolean hasPermission(Activity activity, Bundle params, String permission, boolean allowRequest, PermissionResultCallBack callBack) {
		// Single-permission form of hasGrantedPermissions with the same return meaning and the
		// same asynchronous request.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		//检测参数
		if (!checkParam(activity, params, allowRequest)) {
			return false;
		}

		if (callBack != null) {
			//回调需要参数传递
			callBack.params = params;
		}

		// Unlike the array form, the camera message here always comes from the resource string;
		// AlbumHelper.permissionTipCamera is not consulted. It also overwrites any custom message
		// already in params.
		if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
			params.putString(PARAM_REQUEST_TIP_MESSAGE, application.getString(b_2.j_2.Y));
			params.putBoolean(PARAM_SHOW_MSG_DIALOG, true);
		}

		//先从参数中拿文件弹窗自定义文案 null表示不自定义，使用默认文案
		String permissionRequestTipMessage = params.getString(PARAM_REQUEST_TIP_MESSAGE);
		String permissionRequestTipCancel = params.getString(PARAM_REQUEST_TIP_CANCEL);
		String permissionRequestTipConfirm = params.getString(PARAM_REQUEST_TIP_CONFIRM);
		boolean rejectNotAsk = params.getBoolean(PARAM_REJECT_NOT_ASK, false);

		// The grant is read before the request is posted. A true return never triggers a request
		// or a callback.
		boolean hasPermission = ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED;
		if (!hasPermission && allowRequest) {
			requestPermission(activity, new String[]{permission}, callBack, rejectNotAsk, permissionRequestTipMessage, permissionRequestTipCancel, permissionRequestTipConfirm);
		}

		return hasPermission;
	}

	/**
	 * The check runs against the stored application context.
	 */
	public static boolean hasPermission(Activity activity, String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasPermission(Activity activity, List<String> permissionList) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		// A null or empty list counts as granted. Otherwise it stops at the first permission that
		// is not granted.
		if (permissionList != null && !permissionList.isEmpty()) {
			for (String permission : permissionList) {
				if (ContextCompat.checkSelfPermission(application, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 是否已经具备必要权限
	 *
	 * @return
	 */
	@Deprecated
	public static boolean hasNecessaryPermissions() {
		return false;
	}

	//设置必要权限
	@Deprecated
	public static void setNecessaryPermissions(String[] permissions) {
	}

	@Deprecated
	public static void requestNecessaryPermissions(Activity activity, Bundle bundle, PermissionResultCallBack callback) {
	}

	/**
	 * 一次性申请多个权限，只申请其中尚未授权的权限，全部已授权时直接回调onGranted。
	 *
	 * @param activity        activity
	 * @param permissionArray 待申请的权限
	 * @param callBack  权限申请回调
	 */
	private static void requestPermission(final Activity activity, final String[] permissionArray, final PermissionResultCallBack callBack, final boolean rejectNotAsk, final String permissionRequestTipMessage, final String permissionRequestTipCancel, final String permissionRequestTipConfirm) {
		// Posting delays the work to a later main-thread turn. The status is therefore read again
		// at run time through the Activity, and if everything became granted meanwhile, onGranted
		// is called with no dialog or system request.
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<String> permissionList = new ArrayList<>();
				for (String permission : permissionArray) {
					if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
						permissionList.add(permission);
					}
				}

				// Only the still-missing permissions reach the dialog logic, and the same filtered
				// list builds the preference key.
				if (permissionList.size() > 0) {
					//判定是否需要应用内的弹框提醒, 是否禁止该权限弹框提示, 是否已经KILL了该应用
					handleFunctionPermissionDialog(activity, generatePermissionMsgs(permissionList), permissionList, callBack, rejectNotAsk, permissionRequestTipMessage, permissionRequestTipCancel, permissionRequestTipConfirm);
				} else {
					//判定已经授权成功
					if (callBack != null) {
						callBack.onGranted();
					}
				}
			}
		});
	}

	/**
	 * Null or an empty array counts as not granted; the platform delivers empty arrays when a
	 * request is interrupted. Otherwise only PERMISSION_DENIED entries fail the
	 * check.
	 */
	private static boolean isAllGranted(int[] grantResults) {
		if (grantResults == null || grantResults.length == 0) {
			return false;
		}

		boolean isAllGranted = true;

		// Stops at the first PERMISSION_DENIED entry.
		for (int result : grantResults) {
			if (PackageManager.PERMISSION_DENIED == result) {
				isAllGranted = false;
				break;
			}
		}

		return isAllGranted;
	}

	/**
	 * @param activity     activity
	 * @param permissionArray    权限
	 * @param callBack  回调
	 */
	private static void requestPermission2(final Activity activity, final String[] permissionArray, final PermissionResultCallBack callBack, final boolean rejectNotAsk, final String permissionRequestTipMessage, final String permissionRequestTipCancel, final String permissionRequestTipConfirm) {
		// Copies the array unchanged with no grant check, so the dialog path receives exactly what
		// hasGrantedPermissions2 passed in.
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<String> permissionList = new ArrayList<String>();
				for (String permission : permissionArray) {
					permissionList.add(permission);
				}

				if (permissionList.size() > 0) {
					//判定是否需要应用内的弹框提醒, 是否禁止该权限弹框提示, 是否已经KILL了该应用
					handleFunctionPermissionDialog(activity, generatePermissionMsgs(permissionList), permissionList, callBack, rejectNotAsk, permissionRequestTipMessage, permissionRequestTipCancel, permissionRequestTipConfirm);
				} else {
					//判定已经授权成功
					if (callBack != null) {
						callBack.onGranted();
					}
				}
			}
		});
	}

	/**
	 * Decides how to ask, using the API level, the stored first-request flag, the rationale state,
	 * the denial count and the flags from callBack.params. Each branch ends in one of three ways:
	 * an in-app dialog whose confirm button registers the callback and calls
	 * ActivityCompat.requestPermissions, a direct system request, or a settings dialog or
	 * onIgnored once asking is no longer possible.
	 */
	private static void handleFunctionPermissionDialog(final Activity activity, String permissionMsgs, final List<String> permissionList, final PermissionResultCallBack callBack, boolean rejectNotAsk, final String permissionRequestTipMessage, final String permissionRequestTipCancel, final String permissionRequestTipConfirm) {
		// Any exception inside is swallowed. If it happens before a callback runs or a request is
		// registered, the caller hears nothing further for this call.
		try {
			if (callBack != null) {
				callBack.rejectNotAsk = rejectNotAsk;
			}

			// Both default to true when the request carries no callback or no params.
			boolean isShowAlertDialog = true;	// 是否显示引导弹框
			boolean isShowSettingDialog = true;	// 是否显示退至设置页的弹框

			// 从 params 获取是否显示自定义弹框
			if (callBack != null && callBack.params != null) {
				isShowAlertDialog = callBack.params.getBoolean(PARAM_SHOW_MSG_DIALOG, true);
				isShowSettingDialog = callBack.params.getBoolean(PARAM_SHOW_OPEN_SETTING_DIALOG, true);
			}

			// Example: [READ_CONTACTS, WRITE_CONTACTS] gives "PERMISSION_FIRST" +
			// "android.permission.READ_CONTACTS&android.permission.WRITE_CONTACTS". The same key
			// is rebuilt in onRequestPermissionsResult from the returned permissions, and there it
			// links the denial count and dialog flag to this request.
			final String key = PERMISSION_FIRST + unionPermissions(permissionList);
			final SharedPreferences sp = application.getSharedPreferences(TAG, Context.MODE_PRIVATE);
			boolean isFirst = sp.getBoolean(key, true);
			// Before API 29 this decides between asking directly and sending the user to settings;
			// from API 29 the denial counter is used instead.
			boolean shouldShowRequestPermission = shouldShowRationale(activity, permissionList);

			final String[] permissionArray = permissionList.toArray(new String[permissionList.size()]);

			// On API 29 and higher the first-request flag and the rationale state are not used;
			// only the stored denial count and the alert flag choose the path.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				int rejectTimes = sp.getInt(key + "_RejectTimes", 0);
				// The explanation dialog is shown while fewer than two denials are recorded.
				// Example: counts 0 and 1 show it, and from 2 the system request is made directly
				// until a grant resets the count.
				if (isShowAlertDialog && rejectTimes < 2) {
					String message = application.getString(b_2.j_2.f0, permissionMsgs);

					// A non-empty custom text from params replaces the default; otherwise the
					// resource text is formatted with the joined permission titles.
					if (!TextUtils.isEmpty(permissionRequestTipMessage)) {
						message = permissionRequestTipMessage;
					}

					String cancel = application.getString(b_2.j_2.a0);
					if (!TextUtils.isEmpty(permissionRequestTipCancel)) {
						cancel = permissionRequestTipCancel;
					}

					String confirm = application.getString(b_2.j_2.b0);
					if (!TextUtils.isEmpty(permissionRequestTipConfirm)) {
						confirm = permissionRequestTipConfirm;
					}

					// Not cancelable by back press or an outside tap, so it closes only through
					// the two buttons, and each button clears the dialogsShowingStatus entry for
					// the key.
					final JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle2(activity, message, cancel, confirm);
					if (dialog.messageView != null) {
						dialog.messageView.setGravity(Gravity.LEFT);
					}
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogsShowingStatus.remove(key);
							dialog.dismiss();
							//用户点击了禁止则取消权限请求
							if (callBack != null) {
								callBack.onCanceled();
							}
						}
					});
					dialog.setOnRightButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogsShowingStatus.remove(key);
							dialog.dismiss();
							// A new request code is registered first, so
							// onRequestPermissionsResult can find this callback when the system
							// answers.
							int requestCode = getRequestCode();
							//注册callback，在权限请求结果中回调
							registCallBack(requestCode, callBack);
							ActivityCompat.requestPermissions(activity, permissionArray, requestCode);
							// Marks the key as already requested; the pre-API-29 branch reads this
							// flag to tell a first request from a later one.
							sp.edit().putBoolean(key, false).apply();
						}
					});
					dialog.show();
					// Set after show. Until a button clears it, later direct requests for the same
					// key on this branch return onIgnored.
					dialogsShowingStatus.put(key, true);
				} else {
					// 直接发起系统权限请求
					Boolean isShowing = dialogsShowingStatus.get(key);
					// Comparing the Boolean to true unboxes it, which is why the null check comes
					// first.
					if (isShowing != null && isShowing == true) {
						if (callBack != null) {
							callBack.onIgnored();
						}
						return;
					}

					// Direct system request without an explanation dialog.
					int requestCode = getRequestCode();
					registCallBack(requestCode, callBack);
					ActivityCompat.requestPermissions(activity, permissionArray, requestCode);
					sp.edit().putBoolean(key, false).apply();
				}
			} else {
				//首次申请或需要向用户解释时，可以直接申请
				if (isFirst || shouldShowRequestPermission) {
					// A dialog for the same key is still open, so this call is answered with
					// onIgnored instead of stacking another dialog.
					Boolean isShowing = dialogsShowingStatus.get(key);
					if (isShowing != null && isShowing == true) {
						if (callBack != null) {
							callBack.onIgnored();
						}
						return;
					}

					// PARAM_SHOW_MSG_DIALOG false skips the explanation and goes straight to the
					// system request.
					if (isShowAlertDialog) {
						String message = application.getString(b_2.j_2.f0, permissionMsgs);

						if (!TextUtils.isEmpty(permissionRequestTipMessage)) {
							message = permissionRequestTipMessage;
						}

						String cancel = application.getString(b_2.j_2.a0);
						if (!TextUtils.isEmpty(permissionRequestTipCancel)) {
							cancel = permissionRequestTipCancel;
						}

						String confirm = application.getString(b_2.j_2.b0);
						if (!TextUtils.isEmpty(permissionRequestTipConfirm)) {
							confirm = permissionRequestTipConfirm;
						}

						final JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle2(activity, message, cancel, confirm);
						if (dialog.messageView != null) {
							dialog.messageView.setGravity(Gravity.LEFT);
						}
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogsShowingStatus.remove(key);
								dialog.dismiss();
								//用户点击了禁止则取消权限请求
								if (callBack != null) {
									callBack.onCanceled();
								}
							}
						});
						dialog.setOnRightButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogsShowingStatus.remove(key);
								dialog.dismiss();
								int requestCode = getRequestCode();
								//注册callback，在权限请求结果中回调
								registCallBack(requestCode, callBack);
								ActivityCompat.requestPermissions(activity, permissionArray, requestCode);
								sp.edit().putBoolean(key, false).apply();
							}
						});
						dialog.show();
						dialogsShowingStatus.put(key, true);
					} else {
						// Same registration and request sequence as the dialog's confirm button.
						int requestCode = getRequestCode();
						registCallBack(requestCode, callBack);
						ActivityCompat.requestPermissions(activity, permissionArray, requestCode);
						sp.edit().putBoolean(key, false).apply();
					}
				} else {
					//不是第一次申请权限且已经点击不在询问权限或弹出的小窗选择了永不再显示
					//或者需要提示用户去设置中手动打开
					if (rejectNotAsk || !isShowSettingDialog) {
						// Reached when the key was requested before and no rationale is due, which
						// the platform reports after the user chose not to be asked again. With
						// rejectNotAsk or the settings dialog turned off, the caller only receives
						// onIgnored.
						if (callBack != null)
							callBack.onIgnored();
					} else {
						// Uses a different resource message and confirm label from the explanation
						// dialog, because confirming here opens the app settings instead of the
						// system prompt.
						String message = application.getString(b_2.j_2.g0, permissionMsgs);

						if (!TextUtils.isEmpty(permissionRequestTipMessage)) {
							message = permissionRequestTipMessage;
						}

						String cancel = application.getString(b_2.j_2.a0);
						if (!TextUtils.isEmpty(permissionRequestTipCancel)) {
							cancel = permissionRequestTipCancel;
						}

						String confirm = application.getString(b_2.j_2.c0);
						if (!TextUtils.isEmpty(permissionRequestTipConfirm)) {
							confirm = permissionRequestTipConfirm;
						}

						final JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle2(activity, message, cancel, confirm);

						if (dialog.messageView != null) {
							dialog.messageView.setGravity(Gravity.LEFT);
						}
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogsShowingStatus.remove(key);
								dialog.dismiss();
								//用户点击了禁止则取消权限请求
								if (callBack != null) {
									callBack.onCanceled();
								}
							}
						});
						dialog.setOnRightButtonClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogsShowingStatus.remove(key);
								dialog.dismiss();
								// No request code is registered on this path, so the outcome
								// arrives only through onCanceled or onOpenSetting.
								goToAppSetting(callBack);
							}
						});
						dialog.show();
						dialogsShowingStatus.put(key, true);
					}
				}
			}
		} catch (Throwable throwable) {
			//防崩溃
		}
	}

	/**
	 * Joins non-empty names with "&". The separator depends on the index, not on whether later
	 * names are empty, so the order of the list matters for matching keys.
	 */
	private static String unionPermissions(List<String> permissionList) {
		StringBuilder sb = new StringBuilder();
		if (permissionList != null) {
			int len = permissionList.size();
			for (int i = 0; i < len; i++) {
				String per = permissionList.get(i);

				if (!TextUtils.isEmpty(per)) {
					sb.append(per);
					if ((len - 1) > i) {
						sb.append("&");
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * True if any one permission in the list wants a rationale.
	 */
	private static boolean shouldShowRationale(Activity activity, List<String> permissionList) {
		boolean shouldShowRequestPermission = false;
		for (String per : permissionList) {
			shouldShowRequestPermission |= ActivityCompat.shouldShowRequestPermissionRationale(activity, per);
		}
		return shouldShowRequestPermission;
	}

	private static void goToAppSetting(PermissionResultCallBack callBack) {
		try {
			// Opens this package's details screen in system settings.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", application.getPackageName(), null);
			intent.setData(uri);
			// Needed because the Activity is started from the stored context, which may not be an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			application.startActivity(intent);
		} catch (Throwable t) {
			// If the settings screen cannot be opened, a short toast with a resource string is
			// shown instead.
			Toast.makeText(application, application.getString(b_2.j_2.j0), Toast.LENGTH_SHORT).show();
		}
		// onOpenSetting is called even when startActivity threw and only the toast appeared.
		if (callBack != null) {
			callBack.onOpenSetting();
		}
	}

	/**
	 * Permissions with no entry, or any lookup before initData, give an empty title, and
	 * generatePermissionMsgs skips those.
	 */
	private static String getPermissionTitle(String per) {
		if (permissionTitles != null && permissionTitles.containsKey(per)) {
			return permissionTitles.get(per);
		}
		return "";
	}

	/**
	 * Builds the readable list inserted into the dialog messages. Example: [COARSE, FINE, CAMERA]
	 * appends the location title plus "、", skips FINE because its title is already in the text,
	 * then appends the camera title with no separator because it is last.
	 */
	private static String generatePermissionMsgs(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				String per = list.get(i);
				per = getPermissionTitle(per);
				// The duplicate test is a substring search on the text built so far, so a title
				// contained inside an earlier title is also skipped.
				if (!TextUtils.isEmpty(per) && !sb.toString().contains(per)) {
					sb.append(per);
					if ((len - 1) > i) {
						sb.append("、");
					}
				}
			}
		}
		// A separator is added whenever the entry is not last, so skipped later entries can leave
		// a trailing "、"; this trims one.
		if (sb.toString().endsWith("、")) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	/**
	 * 获取私有目录的cacheDir，外部目录不可用时使用内部files目录
	 */
	public static File getExternalCacheDir() {
		// Falls back to the internal files directory, not the internal cache directory, when
		// external storage is unavailable. The mkdirs result is not checked.
		File dir = application.getExternalCacheDir();
		if (dir == null) {
			dir = application.getFilesDir();
		} else {
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
		}
		return dir;
	}

	public static File getExternalFilesDir(String type) {
		// With no external directory, a null or empty type gives the internal files directory;
		// otherwise a subdirectory named after type is created under it.
		File dir = application.getExternalFilesDir(type);
		if (dir == null) {
			if (TextUtils.isEmpty(type)) {
				dir = application.getFilesDir();
			} else {
				dir = new File(application.getFilesDir() + File.separator + type);
				if (!dir.exists() || !dir.isDirectory()) {
					dir.mkdirs();
				}
			}
		} else {
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
		}
		return dir;
	}

	/**
	 * A null callback is never stored, so the result handler finds nothing for that request code
	 * and only the care callbacks are notified.
	 */
	private static void registCallBack(int requestCode, PermissionResultCallBack callBack) {
		if (callBack != null && callBacks != null) {
			callBacks.put(requestCode, callBack);
		}
	}

	/**
	 * Gives the next request code from the shared counter, wrapping to 1 when it leaves the
	 * allowed range. The counter starts at 0, so the first code is 1.
	 */
	private static int getRequestCode() {
		// The counter is atomic, but the range check and reset are separate steps, so concurrent
		// callers could both observe the wrap.
		int middleValue = requestCodeAtomic.incrementAndGet();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			int positiveValue = middleValue & 0xffff0000;
			//保持小于16位的正数编号
			if (positiveValue == 0) {
				return middleValue;
			} else {
				requestCodeAtomic.set(1);
				return 1;
			}
		} else {
			// On API 23 and higher codes stay in 1..255. Example: when the counter reaches 256,
			// 256 & 0xffffff00 is non-zero, so it is reset and 1 is returned. Below API 23 the
			// mask keeps codes in 1..65535.
			int positiveValue = middleValue & 0xffffff00;
			if (positiveValue == 0) {
				return middleValue;
			} else {
				requestCodeAtomic.set(1);
				return 1;
			}
		}
	}

	/**
	 * 处理activity权限请求回调
	 *
	 * @param activity
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Must be called from the Activity's onRequestPermissionsResult; otherwise callbacks never
		// fire and their entries stay in callBacks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}

		// The list keeps the platform's order so unionPermissions can rebuild the preference key
		// used at request time.
		List<String> permissionRequestList = new ArrayList<>();
		if (permissions != null) {
			for (String per : permissions) {
				permissionRequestList.add(per);
			}
		}
		// An empty result array, as delivered on an interrupted request, counts as a denial here
		// and is added to the denial count below.
		boolean isAllGranted = isAllGranted(grantResults);

		// 无整段权限时，部分权限同意也返回成功
		if (!isAllGranted) {
			// A media request that was only partly allowed through the user-selected permission is
			// still reported to the caller as granted.
			isAllGranted = isImgVideoPartitialGranted(permissions);
		}

		// Every registered care callback that watches one of these permissions is notified,
		// whichever request code the result belongs to. Failures inside them are swallowed so the
		// main callback below still runs.
		try {
			if (carePermissionResultCallBacks != null && carePermissionResultCallBacks.size() > 0) {
				for (CarePermissionResultCallBack callback : carePermissionResultCallBacks) {
					if (callback == null) {
						continue;
					}

					//判定接收到的权限请求回调是否是被捕捉的
					if (!callback.isAccept(permissionRequestList)) {
						continue;
					}

					//回调被关注的权限
					if (callback.isGranted(activity)) {
						callback.onGranted();
					} else {
						callback.onDenied();
					}
				}
			}
		} catch (Throwable throwable) {
		}
	
		PermissionResultCallBack callback = null;
		if (callBacks != null) {
			// Looks up the callback registered under this code. A code from another component or
			// an already handled one finds nothing.
			callback = callBacks.get(requestCode);
		}

		if (callback != null) {
			if (isAllGranted) {
				callback.onGranted();
			} else {
				callback.onDenied();
			}
		}

		// Removed after dispatch so each request code is reported once and the array does not keep
		// Activity-bound callbacks alive.
		if (callBacks != null) {
			callBacks.remove(requestCode);
		}

		//判定是否是高版本手机，是的话需要做个固定次数的限制
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Built from the permissions returned here, so it matches the key from
			// handleFunctionPermissionDialog only when the same filtered list, in the same order,
			// was requested.
			String key = PERMISSION_FIRST + unionPermissions(permissionRequestList);
			SharedPreferences sp = application.getSharedPreferences(TAG, Context.MODE_PRIVATE);
			// Example: three denials in a row store 1, 2 and then 3. The third reaches the
			// settings-dialog check below, and any grant resets the stored count to 0.
			int RejectTimes = sp.getInt(key + "_RejectTimes", 0);
			if (isAllGranted) {
				if (RejectTimes > 0) {
					sp.edit().putInt(key + "_RejectTimes", 0).commit();
				}
			} else {
				RejectTimes += 1;
				sp.edit().putInt(key + "_RejectTimes", RejectTimes).commit();
			}

			boolean isShowSettingDialog = true;	// 是否显示退至设置页的弹框
			// 从 params 获取是否显示自定义弹框
			if (callback != null && callback.params != null) {
				// Without a callback or params the settings dialog is allowed by default.
				isShowSettingDialog = callback.params.getBoolean(PARAM_SHOW_OPEN_SETTING_DIALOG, true);
			}

			//三次拒绝后需要引导用户打开权限
			if (RejectTimes >= 3 && !isAllGranted && isShowSettingDialog) {
				// The denial counter has reached 3, so instead of retrying, the user is pointed to
				// system settings, once per key while that dialog stays open.
				Boolean isShowing = dialogsShowingStatus.get(key);
				if (isShowing != null && isShowing == true) {
					return;
				}

				String permissionRequestTipMessage = null;
				String permissionRequestTipCancel = null;
				String permissionRequestTipConfirm = null;

				// The custom texts from the original request params also replace the texts of this
				// settings dialog.
				if (callback != null && callback.params != null) {
					permissionRequestTipMessage = callback.params.getString(PARAM_REQUEST_TIP_MESSAGE);
					permissionRequestTipCancel = callback.params.getString(PARAM_REQUEST_TIP_CANCEL);
					permissionRequestTipConfirm = callback.params.getString(PARAM_REQUEST_TIP_CONFIRM);
				}

				String permissionMsgs = generatePermissionMsgs(permissionRequestList);
				String message = application.getString(b_2.j_2.g0, permissionMsgs);

				if (!TextUtils.isEmpty(permissionRequestTipMessage)) {
					message = permissionRequestTipMessage;
				}

				String cancel = application.getString(b_2.j_2.a0);
				if (!TextUtils.isEmpty(permissionRequestTipCancel)) {
					cancel = permissionRequestTipCancel;
				}

				String confirm = application.getString(b_2.j_2.c0);
				if (!TextUtils.isEmpty(permissionRequestTipConfirm)) {
					confirm = permissionRequestTipConfirm;
				}

				final JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle2(activity, message, cancel, confirm);
				if (dialog.messageView != null) {
					dialog.messageView.setGravity(Gravity.LEFT);
				}
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				// Captured in a final local so the click listeners can use it; the array entry has
				// already been removed.
				final PermissionResultCallBack finalCallback = callback;
				dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogsShowingStatus.remove(key);
						dialog.dismiss();
						//用户点击了禁止则取消权限请求
						if (finalCallback != null) {
							finalCallback.onCanceled();
						}
					}
				});
				dialog.setOnRightButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogsShowingStatus.remove(key);
						dialog.dismiss();
						goToAppSetting(finalCallback);
					}
				});
				// Here the showing flag is set before show, unlike the request-path dialogs.
				dialogsShowingStatus.put(key, true);
				dialog.show();
			}
		}
	}

	/**
	 * 细化照片或视频权限 在没有获取整端权限时，部分权限兼容
	 */
	private static boolean isImgVideoPartitialGranted(String[] permissions) {
		boolean isImgVideoPartitialGranted = false;

		if (permissions != null && permissions.length > 0) {
			List requests = Arrays.asList(permissions);
			// Example: asking for [READ_MEDIA_IMAGES, READ_MEDIA_VIDEO,
			// READ_MEDIA_VISUAL_USER_SELECTED] where only the last was granted passes all three
			// tests and returns true. A request without the user-selected permission, or with
			// anything outside that list, returns false.
			if (Permission34.IMG_VIDEO_LIST.containsAll(requests) && requests.contains(Permission34.READ_MEDIA_VISUAL_USER_SELECTED)
					&& JdPermissionHelper.checkPermissions(permissions) == JdPermissionHelper.PERMISSION_PARTITIAL_GRANTED) {
				isImgVideoPartitialGranted = true;
			}
		}

		return isImgVideoPartitialGranted;
	}

	@Deprecated
	public static boolean hasGrantedPhoneCall(Activity activity, Bundle params, PermissionResultCallBack callback) {
		// Deprecated; returns false without checking or requesting.
		return false;
	}

	@Deprecated
	public static boolean hasGrantedPhoneCall(Bundle params) {
		return false;
	}

	public static boolean hasGrantedLocation(Bundle params) {
		// From API 26 both coarse and fine location must be granted; below that coarse alone is
		// checked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return hasGrantedPermissions(null, params, Permission26.location, false, null);
		}
		return hasPermission(null, params, android.Manifest.permission.ACCESS_COARSE_LOCATION, false, null);
	}

	/*
	 * 位置权限，未授权时自动申请
	 * */
	public static boolean hasGrantedLocation(Activity activity, Bundle params, PermissionResultCallBack callBack) {
		// Same permission choice as the check-only form, but missing permissions are requested
		// through callBack.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return hasGrantedPermissions(activity, params, Permission26.location, true, callBack);
		}
		return hasPermission(activity, params, android.Manifest.permission.ACCESS_COARSE_LOCATION, callBack);
	}

	@Deprecated
	public static void requestBackgroundLocation(Activity activity, PermissionResultCallBack callback) {
		Bundle params = generateBundle("permission", "permission", "requestBackgroundLocation");
		// The R and Q branches make the same call with the foreground location pair.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			hasGrantedPermissions(activity, params, Permission29.location, true, callback);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			hasGrantedPermissions(activity, params, Permission29.location, true, callback);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			hasGrantedPermissions(activity, params, Permission26.location, true, callback);
		} else {
			hasPermission(activity, params, android.Manifest.permission.ACCESS_COARSE_LOCATION, callback);
		}
	}

	@Deprecated
	public static boolean hasGrantedBackgroundLocation() {
		Bundle params = generateBundle("permission", "permission", "hasGrantedBackgroundLocation");
		// Builds its own Bundle, so callers pass no params; below API 26 only coarse location is
		// checked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return hasGrantedPermissions(null, params, Permission29.location, false, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return hasGrantedPermissions(null, params, Permission26.location, false, null);
		}
		return hasPermission(null, params, android.Manifest.permission.ACCESS_COARSE_LOCATION, false, null);
	}

	/**
	 * Check-only forms pass no Activity and no callback and never start a request.
	 */
	public static boolean hasGrantedContacts(Bundle params) {
		return hasPermission(null, params, android.Manifest.permission.READ_CONTACTS, false, null);
	}

	/**
	 * @desc 通讯录权限，未授权时自动申请
	 * */
	public static boolean hasGrantedContacts(Activity activity, Bundle params, PermissionResultCallBack callBack) {
		return hasPermission(activity, params, android.Manifest.permission.READ_CONTACTS, callBack);
	}

	public static boolean hasGrantedCamera(Bundle params) {
		return hasPermission(null, params, android.Manifest.permission.CAMERA, false, null);
	}

	/**
	 * @desc 相机权限，未授权时自动申请
	 * */
	public static boolean hasGrantedCamera(Activity activity, Bundle params, PermissionResultCallBack callback) {
		return hasPermission(activity, params, Manifest.permission.CAMERA, callback);
	}

	public static boolean hasGrantedRecordAudio(Bundle params) {
		return hasPermission(null, params, android.Manifest.permission.RECORD_AUDIO, false, null);
	}

	/**
	 * @desc 音频权限，未授权时自动申请
	 * */
	public static boolean hasGrantedRecordAudio(Activity activity, Bundle params, PermissionResultCallBack callback) {
		return hasPermission(activity, params, android.Manifest.permission.RECORD_AUDIO, callback);
	}

	public static boolean hasGrantedGetInstalledApps(Bundle params) {
		// Reports granted without any check.
		return true;
	}

	/**
	 * 读取已安装应用的权限，直接回调已授权
	 */
	public static void requestGetInstalledAppsPermission(Activity activity, Bundle params, PermissionResultCallBack callBack) {
		// With a callback, onGranted runs at once on the caller's thread, with no check, dialog or
		// system request.
		if (callBack == null) {
			return;
		}

		callBack.onGranted();
	}

	/**
	 * @desc 存储权限，未授权时自动申请
	 * */
	public static boolean hasGrantedExternalStorage(Activity act, Bundle params, PermissionResultCallBack callback) {
		// From API 26 both read and write storage are requested; below that only
		// WRITE_EXTERNAL_STORAGE is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return hasGrantedPermissions(act, params, Permission26.storage, true, callback);
		}

		return hasPermission(act, params, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
	}

	public static boolean hasGrantedExternalStorage(Bundle params) {
		// Check-only variant of the storage rule above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return hasGrantedPermissions(null, params, Permission26.storage, false, null);
		}
		return hasPermission(null, params, Manifest.permission.WRITE_EXTERNAL_STORAGE, false, null);
	}

	public static boolean hasGrantedSms(Bundle params) {
		return hasPermission(null, params, android.Manifest.permission.READ_SMS, false, null);
	}

	/**
	 * @desc 读取短信权限，未授权时自动申请
	 * */
	public static boolean hasGrantedSms(Activity activity, Bundle params, PermissionResultCallBack callback) {
		return hasPermission(activity, params, android.Manifest.permission.READ_SMS, callback);
	}

	public static boolean hasGrantedPhoneState(Bundle params) {
		// The API 26 branch checks the one-element phone array, so both branches test
		// READ_PHONE_STATE alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return hasGrantedPermissions(null, params, Permission26.phone, false, null);
		}
		return hasPermission(null, params, android.Manifest.permission.READ_PHONE_STATE, false, null);
	}

	public static boolean hasGrantedPhoneState(Activity activity, Bundle params, PermissionResultCallBack callBack) {
		// A grant reached here also notifies the PhoneResultCallBack registered in initData, which
		// then removes itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return hasGrantedPermissions(activity, params, Permission26.phone, true, callBack);
		}

		return hasPermission(activity, params, android.Manifest.permission.READ_PHONE_STATE, callBack);
	}

}
