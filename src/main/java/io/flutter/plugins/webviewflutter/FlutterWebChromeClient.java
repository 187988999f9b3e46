/*
 * Lets a web page's file-upload request be answered with an image, either picked from the gallery
 * or taken with the camera, through a bottom popup. When the WebView asks for a file, one of the
 * chooser entry points stores the page's callback and shows the popup. The album or camera button
 * asks PermissionUtil for permissions, launches an activity for result, and sets isChoose so that
 * dismissing the popup does not cancel the upload. The host must forward onActivityResult and
 * onRequestPermissionsResult here. onActivityResult resolves a file path, checks that the file
 * exists, and either delivers a Uri or answers null. New-window links are loaded in the main
 * WebView, and load progress is reported to FlutterWebViewClient.
 */
package io.flutter.plugins.webviewflutter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import androidx.annotation.NonNull;

import io.flutter.plugins.webviewflutter.permission.PermissionUtil;

import java.io.File;

/**
 * The context is cast to Activity when starting the picker and camera and when showing toasts, so
 * it must be an Activity for those flows to work.
 */
public class FlutterWebChromeClient extends WebChromeClient {
    private PermissionUtil mPermissionUtil;
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    /**
     * The array callback is used on Lollipop and above, while mUploadMessage serves older
     * single-Uri requests. restoreUploadMsg answers and clears them, and the next chooser request
     * overwrites them.
     */
    private ValueCallback<Uri[]> mUploadMessage5;// 表单的数据信息
    private Context mContext;
    private String photoPath;//存放拍照图片的路径
    /**
     * A non-null value marks the pending result as coming from the camera. retrievePath reads
     * EXTRA_OUTPUT from it instead of reading the returned data intent.
     */
    private Intent openCameraIntent;
    private String filename;
    private PopupWindow popupWindow = null;
    /**
     * Set just before the popup is dismissed after a choice, so the dismiss listener keeps the
     * upload callback pending; onActivityResult resets it.
     */
    private boolean isChoose = false; // 标记，是否选择了图片
    /**
     * onActivityResult acts on RESULT_OK only for these two request codes.
     */
    private static final int REQUEST_TAKE_PICTURE = 5001;
    private static final int REQUEST_SELECT_PICTURE = 5002;
    /**
     * 拍照成功，相机拍的图片地址
     */
    private String mCapturePhotoPath;
    private String filePath;
    private FlutterWebViewClient mFlutterWebViewClient;
    private WebView mWebView;

    public FlutterWebChromeClient(Context context, FlutterWebViewClient webViewClient, WebView webView, PermissionUtil permissionUtil) {
        mContext = context;
        mWebView = webView;
        mFlutterWebViewClient = webViewClient;
        mPermissionUtil = permissionUtil;
        // Photos go in a subdirectory of the external cache dir; takePicture creates it on demand.
        photoPath = mContext.getExternalCacheDir() + File.separator + "ExampleFeedback";
    }

    /**
     * 跳转到相册选择图片
     */
    private void chooseImage() {
        //相册数据
        Intent intentAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result comes back through onActivityResult with REQUEST_SELECT_PICTURE, and the Uri
        // of the chosen image is in the data intent.
        Intent intent = Intent.createChooser(intentAlbum, "选择图片");
        ((Activity) mContext).startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }

    /**
     * 返回页面内容布局的根视图
     **/
    private View getContentView(Activity ac) {
        ViewGroup content = (ViewGroup) ac.getWindow().getDecorView();
        // 获取控件所在的XML布局文件的根节点
        FrameLayout root = (FrameLayout) content.findViewById(android.R.id.content);
        // The first child of android.R.id.content is used only as the anchor view when the popup
        // is shown at the bottom of the window.
        return root.getChildAt(0);
    }

    public static Uri getImageContentUri(Context context, String imagePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (new File(imagePath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 判断文件是否存在
     */
    private boolean isFileExists(String imagePath) {
        // A null or empty path, which retrievePath returns on failure, counts as missing, so
        // onActivityResult shows the error toast.
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        File file = new File(imagePath);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * 重置上传图片绑定属性
     */
    private void restoreUploadMsg() {
        // Passing null tells the page the chooser was cancelled. The array callback is checked
        // first, and only one callback is answered per call.
        if (mUploadMessage5 != null) {
            mUploadMessage5.onReceiveValue(null);
            mUploadMessage5 = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        // Clearing this makes the next result be read as a gallery result.
        openCameraIntent = null;
    }

    /**
     * 获取上传图片的路径
     *
     * @param copyIntent 拍照时使用的intent
     * @param intent     相册返回的intent
     * @return 图片路径
     */
    private String retrievePath(Intent copyIntent, Intent intent) {
        // For the camera, below Android N the path comes from a file-scheme EXTRA_OUTPUT Uri. For
        // the gallery, the path comes from the DATA column of the returned Uri. Any other case
        // yields null.
        String sourcePath = null;
        try {
            if (copyIntent != null) {
                Uri sourceUri = (Uri) copyIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (sourceUri != null) {
                    // From N on, EXTRA_OUTPUT is a FileProvider content Uri that does not map to a
                    // file path, so the absolute path saved by takePicture is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sourcePath = mCapturePhotoPath;
                        return sourcePath;
                    }
                    String scheme = sourceUri.getScheme();

                    if (scheme != null && scheme.startsWith(ContentResolver.SCHEME_FILE)) {
                        sourcePath = sourceUri.getPath();
                    }
                }
            } else if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = ((Activity) mContext).managedQuery(uri, proj, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException when DATA is
                        // absent; that is caught below, and the method returns null.
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        sourcePath = cursor.getString(column_index);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return sourcePath;
    }

    /**
     * 显示自定义的弹窗页面
     */
    private void showPopWindow() {
        if (mContext instanceof Activity) {
            // The popup and its listeners are built once and reused for later chooser requests.
            if (popupWindow == null) {
                //UI 操作
                View contentView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.mrd_feedback_popupwindows, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Button photo = (Button) contentView.findViewById(R.id.mrd_fb_popup_photo); // 从相册选择
                Button camera = (Button) contentView.findViewById(R.id.mrd_fb_popup_camera); // 调用相机拍照
                Button cancel = (Button) contentView.findViewById(R.id.mrd_fb_popup_cancel); // 取消
                // A background drawable plus outside-touchable lets a touch outside the popup
                // dismiss it, which cancels the upload through the dismiss listener.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismissing without a choice, via cancel, outside touch or back, answers
                        // the page's callback with null.
                        if (!isChoose) {
                            restoreUploadMsg();
                        }
                    }
                });
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mPermissionUtil != null) {
                            // API 33 and above need READ_MEDIA_IMAGES; older versions request the
                            // external storage permissions.
                            mPermissionUtil
                                    .setPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                                            new String[]{Manifest.permission.READ_MEDIA_IMAGES} :
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                                    .setAllowCallback(new PermissionUtil.OnAllowCallback() {
                                        @Override
                                        public void onCall() {
                                            chooseImage();
                                            // isChoose must be set before dismiss(), because
                                            // dismiss() runs the listener at once and would
                                            // otherwise cancel the callback.
                                            isChoose = true;
                                            popupWindow.dismiss();
                                        }
                                    })
                                    .setRefuseCallback(new PermissionUtil.OnRefuseCallback() {
                                        @Override
                                        public void onCall() {

                                        }
                                    }).handlePermission();
                        }
                    }
                });
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPermissionUtil != null) {
                            mPermissionUtil
                                    .setPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES} :
                                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                                    .setAllowCallback(new PermissionUtil.OnAllowCallback() {
                                        @Override
                                        public void onCall() {
                                            takePicture();
                                            // Same order as the album button: mark the choice
                                            // before dismissing.
                                            isChoose = true;
                                            popupWindow.dismiss();
                                        }
                                    })
                                    .setRefuseCallback(new PermissionUtil.OnRefuseCallback() {
                                        @Override
                                        public void onCall() {

                                        }
                                    }).handlePermission();
                        }

                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }

            // Skipped if the popup is already open, for example when a second chooser request
            // arrives while it is showing.
            if (!popupWindow.isShowing()) {
                View v = getContentView((Activity) mContext);
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 开启外部相机应用程序来完成拍照
     */
    private void takePicture() {
        // Kept in a field so that retrievePath and onActivityResult can tell this result came from
        // the camera.
        openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(photoPath);
        if (!file.exists()) {
            //判断目录存在不，不存在则创建
            file.mkdir();
        }
        // The millisecond timestamp gives each shot a new name, such as
        // example_feedback<millis>.jpg, so an earlier photo is never read back.
        filename = ("example_feedback") + System.currentTimeMillis() + ".jpg";//避免重复生成图片，照成读取的数据还是上张图片数据
        File file1 = new File(photoPath, filename);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileProvider", and it must match a
            // FileProvider declared for the app. The absolute path is saved because this content
            // Uri cannot be turned back into a file path.
            imageUri = FileProvider.getUriForFile((Activity) mContext, ((Activity) mContext).getPackageName() + ".fileProvider", file1);
            mCapturePhotoPath = file1.getAbsolutePath();
        } else {
            imageUri = Uri.fromFile(file1);
        }
        // 指定拍照存储位置
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ((Activity) mContext).startActivityForResult(openCameraIntent, REQUEST_TAKE_PICTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset so that the next popup dismissal without a choice cancels again.
        isChoose = false;
        // Any result other than RESULT_OK, such as a user cancel, answers the pending callback
        // with null.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // RESULT_OK with an unrelated request code leaves the callbacks untouched.
                if (requestCode == REQUEST_TAKE_PICTURE || requestCode == REQUEST_SELECT_PICTURE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // >=5.0
                        // No pending array callback means nothing can receive the image, so the
                        // result is dropped.
                        if (mUploadMessage5 == null)
                            return;
                        String sourcePath = retrievePath(openCameraIntent, data);
                        if (!isFileExists(sourcePath)) {
                            Toast.makeText((Activity) mContext, "文件路径错误，请稍后重试", Toast.LENGTH_SHORT).show();
                            restoreUploadMsg();
                        } else {
                            if (requestCode == REQUEST_SELECT_PICTURE) {
                                // Below Q, a gallery image is handed over as a file Uri. From Q
                                // on, it is handed over as a MediaStore content Uri found or
                                // inserted by getImageContentUri.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    mUploadMessage5.onReceiveValue(new Uri[]{Uri.fromFile(new File(sourcePath))});
                                } else {
                                    try {
                                        mUploadMessage5.onReceiveValue(new Uri[]{getImageContentUri((Activity) mContext, sourcePath)});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        restoreUploadMsg();
                                    }
                                }
                            } else {
                                // The camera photo is always delivered as a file Uri built from
                                // the saved path.
                                mUploadMessage5.onReceiveValue(new Uri[]{Uri.fromFile(new File(sourcePath))});
                            }
                        }
                    } else {
                        if (mUploadMessage == null)
                            return;
                        String sourcePath = retrievePath(openCameraIntent, data);
                        if (!isFileExists(sourcePath)) {
                            Toast.makeText((Activity) mContext, "文件路径错误，请稍后重试", Toast.LENGTH_SHORT).show();
                            restoreUploadMsg();
                        } else {
                            mUploadMessage.onReceiveValue(Uri.fromFile(new File(sourcePath)));
                        }
                    }
                    // Cleared after a camera result so that a later gallery result is not read
                    // through the stale camera intent.
                    if (requestCode == REQUEST_TAKE_PICTURE)
                        openCameraIntent = null;
                }
                break;
            default:
                restoreUploadMsg();
                break;
        }
    }

    @Override
    public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // 新窗口中的链接交给当前WebView处理
        WebViewClient webViewClient = new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (!mFlutterWebViewClient.shouldOverrideUrlLoading(mWebView, request)) {
                    mWebView.loadUrl(url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String changeUrl) {
                if (!mFlutterWebViewClient.shouldOverrideUrlLoading(mWebView, changeUrl)) {
                    mWebView.loadUrl(changeUrl);
                }
                return true;
            }
        };
        WebView newWebView = new WebView(view.getContext());
        newWebView.setWebViewClient(webViewClient);
        // The transport carried in resultMsg.obj receives the new view, and sendToTarget completes
        // the window creation.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Page load progress, from 0 to 100, is passed on to FlutterWebViewClient.
        mFlutterWebViewClient.onLoadingProgress(newProgress);
    }

    /**
     * The host Activity must call this so that PermissionUtil can run the allow or refuse
     * callbacks set in showPopWindow.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mPermissionUtil != null) {
            mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadMessage5 = filePathCallback;
        showPopWindow();
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        showPopWindow();
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        showPopWindow();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        showPopWindow();
    }
}
