/*
 * Opens the album through SystemAlbumUtils and returns the chosen media to its caller. onCreate
 * reads the AlbumParam, shows a hint when more than one item may be picked, then requests storage
 * permission. The album opens either at once, when permission is already held, or from the grant
 * callback; any other permission outcome finishes the activity. Results under request code 111 are
 * parsed and either sent to PicturePreviewActivity (multi-select with a preview page) or returned
 * at once. Results under any other code are returned as delivered. Each successful path sets
 * RESULT_OK with a "selcteMedias" list and "back_finish".
 */
package com.jd.lib.unification.album.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.utils.AlbumHelper;
import com.jd.lib.unification.album.utils.AlbumUtils;
import com.jd.lib.unification.album.utils.LocalMediaCache;
import com.jd.lib.unification.album.utils.SystemAlbumUtils;
import com.jd.lib.unification.album.utils.permission.JdPermissionHelper;

import java.util.ArrayList;

public class SystemAlbumActivity extends AlbumBaseActivity {
    private AlbumParam albumParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra, or one of another type, yields a default AlbumParam, so later reads of
        // albumParam do not hit null.
        if(intent.getParcelableExtra("albumParam") instanceof AlbumParam){
            albumParam = intent.getParcelableExtra("albumParam");
        }else {
            albumParam = new AlbumParam();
        }
        if (albumParam.canSelectMediaCount > 1){
            String permissionTip = "";
            // loadCameraOrVideo 0 adds the one-video limit to the message; any other value
            // mentions only images. For example, a count of 9 with 0 says up to 9 media files,
            // including at most 1 video.
            if (albumParam.loadCameraOrVideo == 0){
                permissionTip = "您最多可以选择"+albumParam.canSelectMediaCount+"个媒体文件，包括最多1个视频文件。";
            }else {
                permissionTip = "您最多可以选择"+albumParam.canSelectMediaCount+"个图片";
            }
            Toast.makeText(this, permissionTip, Toast.LENGTH_SHORT).show();
        }
        applyPermission();
    }

    @Override
    public int statusBarHint() {
        return 1;
    }

    /**
     * 启动相册之前的 读写权限申请
     */
    private void applyPermission() {
        String[] groupPermissions;
        // From Jelly Bean on, both read and write storage permissions are requested; earlier
        // releases are asked for write only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            groupPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }else {
            groupPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        Bundle permissionBundle = JdPermissionHelper.generateBundle("unification", PhotoAlbumActivity.class.getSimpleName(), "checkReadStoragePermission");

        // A non-empty AlbumHelper.permissionTipAlbum adds a custom request tip and sets the
        // permissionSDKShowJDDialog flag in the bundle.
        if (!TextUtils.isEmpty(AlbumHelper.permissionTipAlbum)) {
            permissionBundle.putString("permissionSDKRequestTipMessage", AlbumHelper.permissionTipAlbum);
            permissionBundle.putBoolean("permissionSDKShowJDDialog", true);
        }

        // Only onGranted goes on to the album, with request code 111. Cancel, denial, ignore and
        // opening settings all finish without setResult, so the caller receives RESULT_CANCELED.
        boolean hasPermission = JdPermissionHelper.hasGrantedPermissions(this, permissionBundle, groupPermissions, true, new JdPermissionHelper.PermissionResultCallBack() {
            @Override
            public void onGranted() {
                SystemAlbumUtils.startSystemAlbumForResult(SystemAlbumActivity.this, albumParam, 111);
            }

            @Override
            public void onCanceled() {
                finish();
            }

            @Override
            public void onDenied() {
                finish();
            }

            @Override
            public void onIgnored() {
                finish();
            }

            @Override
            public void onOpenSetting() {
                finish();
            }
        });

        //如果有权限，第一次调用就会返回true，直接调用启动相册方法
        if (hasPermission) {
            SystemAlbumUtils.startSystemAlbumForResult(this, albumParam, 111);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled album or missing data finishes without a result, whichever request it
        // answers.
        if (resultCode != RESULT_OK || data==null){
            finish();
            return;
        }
        if (requestCode == 111) {
            ArrayList<LocalMedia> localMediaList = SystemAlbumUtils.parseData(this, data);
            // The preview step runs only for multi-select with isUsePreviewPage set and a non-null
            // parsed list. Otherwise the parsed list, possibly null, goes straight back.
            if (albumParam.canSelectMediaCount > 1 && localMediaList != null && albumParam.isUsePreviewPage){
                if (albumParam.selectedMedia != null){
                    // Picks whose path is already in selectedMedia are dropped, so the merge adds
                    // no duplicates. For example, selected [a, b] and picked [b, c] give [a, b,
                    // c]. The break after remove stops iterating the list that was just changed,
                    // which avoids ConcurrentModificationException.
                    for (LocalMedia localMedia2 : albumParam.selectedMedia) {
                        for (LocalMedia localMedia : localMediaList) {
                            if (TextUtils.equals(localMedia2.getPath(), localMedia.getPath())) {
                                localMediaList.remove(localMedia);
                                break;
                            }
                        }
                    }
                    // albumParam.selectedMedia is extended in place and becomes the list that is
                    // previewed.
                    albumParam.selectedMedia.addAll(localMediaList);
                    localMediaList = (ArrayList<LocalMedia>)albumParam.selectedMedia;
                }
                goPreviewActivity(localMediaList);
            }else {
                onConfirm(localMediaList);
            }
        }else {
            // The only other request this activity starts is the preview page (1003), whose final
            // list arrives under "selcteMedias".
            ArrayList<LocalMedia> localMediaList = data.getParcelableArrayListExtra("selcteMedias");
            onConfirm(localMediaList);
        }
    }

    /**
     * 跳转图片预览页
     */
    private void goPreviewActivity(ArrayList<LocalMedia> localMedias) {
        // A second call in quick succession is dropped.
        if (AlbumUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(this, PicturePreviewActivity.class);
        // The list is both cached in LocalMediaCache and sent as an extra, and the preview opens
        // at position 0.
        LocalMediaCache.getInstance().putList(localMedias);
        intent.putExtra("source", "source");
        intent.putParcelableArrayListExtra("selcteMedias", localMedias);
        intent.putExtra("position", 0);

        // Video settings are passed only when loadCameraOrVideo is 0 or 2.
        if (albumParam.loadCameraOrVideo == 0 ||
            albumParam.loadCameraOrVideo == 2){
            intent.putExtra("loadVideo", true);//是否加载视频
            intent.putExtra("videoMinDuration", albumParam.videoMinTime);//视频最小时长
            intent.putExtra("videoMaxDuration", albumParam.videoMaxTime);//视频最大时长
            intent.putExtra("videoEditoAction", albumParam.videoEditorAction);//视频编辑功能控制
        }
        intent.putExtra("needEditorPic", albumParam.needEditorPic);//是否需要编辑

        intent.putExtra("picBeautifyAnimateSwitch", albumParam.showAnimatePic);//是否开启美化动效
        intent.putExtra("cropShape", albumParam.cropShape);
        intent.putExtra("cropCircleRadius", albumParam.cropCircleRadius);
        intent.putExtra("cropRectX", albumParam.cropRectX);
        intent.putExtra("cropRectY", albumParam.cropRectY);
        intent.putExtra("canSelectedMediaCount", albumParam.canSelectMediaCount);//可选择的媒体数量
        intent.putExtra("source_system_album", albumParam.isUseSystemAlbum);
        startActivityForResult(intent, 1003);
    }

    /**
     * Returns RESULT_OK even when selectImages is null, which can happen when parsing produced no
     * list.
     */
    private void onConfirm(ArrayList<LocalMedia> selectImages) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selcteMedias", selectImages);
        intent.putExtra("back_finish", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
