/*
 * Serves navigation and system-intent requests from Flutter: dialling, app settings, sending the
 * task to the background, opening a URL externally, starting video capture and sharing a video.
 * Most handlers fire an intent and reply at once without waiting for the target screen. shareVideo
 * checks the path, builds a FileProvider content URI and offers a chooser, answering with a
 * distinct error code for each failing step. callPhone and moveTaskToBack2 use the channel's own
 * context field instead of the context parameter.
 */
package app.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.jd.lib.unification.UnAlbumStartUtils;
import com.jd.lib.unification.album.entity.AlbumParam;

import app.logistic.flutter.channel.BaseChannel;
import app.logistic.api.permission.BuildType;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Map;

public class RouteChannel extends BaseChannel {
    /**
     * The request code handed to startCamera for the video-recording launch.
     */
    private static final int REQUEST_VIDEO_RECORD = 1001;

    public RouteChannel(Context context, BinaryMessenger messenger) {
        this(context, messenger, null);
    }

    public RouteChannel(Context context, BinaryMessenger messenger, BuildType permissionUtil) {
        super(context, messenger, permissionUtil);
    }

    @Override
    public String getChannelName() {
        return "jd.logistic.routeChannel";
    }

    @Override
    public void registerHandlers() {
        registerHandler("callPhone", this::callPhone);
        registerHandler("jumpAppPermissionSettingPage", this::jumpAppPermissionSettingPage);
        registerHandler("jumpSettingPage", this::jumpSettingPage);
        registerHandler("moveTaskToBack", this::moveTaskToBack2);
        registerHandler("jumpSystemWebView", this::jumpSystemWebView);
        registerHandler("jumpVideoRecordPage", this::jumpVideoRecordPage);
        registerHandler("shareVideo", this::shareVideo);
    }

    private void jumpVideoRecordPage(Context context, MethodCall methodCall, MethodChannel.Result result) {
        AlbumParam albumParam = new AlbumParam();
        albumParam.cameraOrVideoAction = 3;
        // The context must be an Activity, because any other type fails the cast with
        // ClassCastException.
        UnAlbumStartUtils.startCamera((Activity) context, albumParam, "0", REQUEST_VIDEO_RECORD);
        result.success(null);
    }

    private void jumpSystemWebView(Context context, MethodCall methodCall, MethodChannel.Result result) {
        try {
            String action = "android.intent.action.VIEW";
            // The argument is a URL string turned into a VIEW intent. Any exception, such as no
            // app handling the URL, is reported as OPEN_URL_ERROR.
            Intent intent1 = new Intent(action, Uri.parse((String) methodCall.arguments));
            // 设置Intent意图为新建一个栈
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
            result.success(null);
        } catch (Exception exception) {
            exception.printStackTrace();
            result.error("OPEN_URL_ERROR", exception.getMessage(), null);
        }
    }

    private void callPhone(Context context, MethodCall call, MethodChannel.Result result) {
        String number = (String) call.arguments;
        // ACTION_DIAL only opens the dialer with the number filled in and places no call. For
        // example "12345" becomes "tel:12345".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        this.context.startActivity(intent);
        result.success(null);
    }

    /**
     * 跳转到手机系统设置的权限设置页面
     */
    private void jumpSettingPage(Context context, MethodCall call, MethodChannel.Result result) {
        Intent intent = new Intent();
        // Opens this app's details page in system settings, addressed as "package:" followed by
        // the package name.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
        result.success(null);
    }

    /**
     * 跳转到手机系统设置中本应用的详情页面
     */
    private void jumpAppPermissionSettingPage(Context context, MethodCall call, MethodChannel.Result result) {
        Intent intent = new Intent();
        // Builds the same intent as jumpSettingPage, so both Dart methods open the same screen.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
        result.success(null);
    }

    private void moveTaskToBack2(Context context, MethodCall call, MethodChannel.Result result) {
        ((Activity) this.context).moveTaskToBack(false);
        result.success(true);
    }

    private void shareVideo(Context context, MethodCall call, MethodChannel.Result result) {
        try {
            // Expects a map with a "videoPath" entry. Non-map arguments fall through to
            // SHARE_ERROR.
            Map<String, Object> arguments = (Map<String, Object>) call.arguments;
            String videoPath = (String) arguments.get("videoPath");
            String startMsg = "开始分享视频，路径: " + videoPath;

            // A null or empty path is rejected before any file access, with INVALID_ARGUMENT.
            if (videoPath == null || videoPath.isEmpty()) {
                result.error("INVALID_ARGUMENT", "视频路径不能为空", null);
                return;
            }
            
            File videoFile = new File(videoPath);
            String pathMsg = "视频文件绝对路径: " + videoFile.getAbsolutePath();
            String existsMsg = "视频文件是否存在: " + videoFile.exists();
            String readableMsg = "视频文件是否可读: " + videoFile.canRead();
            String sizeMsg = "视频文件大小: " + videoFile.length() + " bytes";
            String shareMsg = "---->>shareVideoWithIntent: " + videoFile.exists();

            // Existence and then readability are checked before a URI is built. Each has its own
            // error code.
            if (!videoFile.exists()) {
                String errorMsg = "视频文件不存在: " + videoPath;
                result.error("FILE_NOT_FOUND", errorMsg, null);
                return;
            }

            if (!videoFile.canRead()) {
                String errorMsg = "视频文件无法读取: " + videoPath;
                result.error("FILE_NOT_READABLE", errorMsg, null);
                return;
            }

            // 使用FileProvider路径
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            
            // 使用FileProvider获取URI
            String authority = context.getPackageName() + ".share.fileprovider";
            String authorityMsg = "使用的FileProvider authority: " + authority;

            Uri videoUri;
            try {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths. That case is reported as FILE_PROVIDER_ERROR.
                videoUri = androidx.core.content.FileProvider.getUriForFile(
                    context,
                    authority,
                    videoFile
                );
                String uriMsg = "成功生成FileProvider URI: " + videoUri.toString();
            } catch (IllegalArgumentException e) {
                String errorMsg = "无法通过FileProvider访问文件: " + e.getMessage() + 
                                "\n文件路径: " + videoPath + 
                                "\nAuthority: " + authority +
                                "\n请检查file_paths.xml配置是否包含此路径";
                result.error("FILE_PROVIDER_ERROR", errorMsg, null);
                return;
            } catch (Exception e) {
                String errorMsg = "FileProvider未知错误: " + e.getMessage();
                result.error("FILE_PROVIDER_UNKNOWN_ERROR", errorMsg, null);
                return;
            }
            
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            
            // 添加FLAG_GRANT_READ_URI_PERMISSION标志
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            
            // Checking resolveActivity first turns the no-handler case into NO_APP_AVAILABLE
            // instead of an ActivityNotFoundException.
            if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                Intent chooser = Intent.createChooser(shareIntent, "分享视频到");
                // NEW_TASK lets the chooser start even when the context is not an Activity.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
                // Success is reported as 0, not null.
                result.success(0);
            } else {
                String errorMsg = "没有应用可以处理视频分享";
                result.error("NO_APP_AVAILABLE", errorMsg, null);
            }
        } catch (Exception e) {
            // Any other failure, such as a bad cast of the arguments, is reported as SHARE_ERROR
            // with the exception message.
            result.error("SHARE_ERROR", "分享视频失败: " + e.getMessage(), null);
        }
    }
}
