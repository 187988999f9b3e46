/*
 * Builds the media permission list for the running Android version and sends checks and requests
 * through AmPermissionHelper. getPermissions supplies the list for both checkPermissions and
 * requestPermission. The request also packs a Bundle of caller labels plus display names and tips,
 * with each tip id first passed through ResourceMapper.
 */
package app.image.util

import android.Manifest
import android.app.Activity
import android.os.Build
import android.os.Bundle
import app.build.ResourceIds
import app.build.config.permission.AmPermissionHelper

object PermissionHelper {

    fun checkPermissions(): Int {
        val permissions = getPermissions()
        return AmPermissionHelper.checkPermissions(permissions.toTypedArray())
    }

    fun getPermissions(): List<String> {
        val permissions = ArrayList<String>()
        // Below API 33 (Tiramisu) a single storage permission covers media. From 33 on, images and
        // video are requested separately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO)
            // API 34 adds the permission for access to only the media the user selected.
            if (Build.VERSION.SDK_INT >= 34) {
                permissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
            }
        }
        return permissions
    }

    fun requestPermission(activity: Activity, callback: AmPermissionHelper.AbstractPermissionResultCallBack) {
        // The Bundle is handed to AmPermissionHelper together with the permission list and the
        // name and tip lists.
        val permissionInfo = Bundle()
        permissionInfo.putString("methodName", "getPermission")
        permissionInfo.putString("className", "JdmmMediaPickerActivity")
        permissionInfo.putString("moduleName", "mediaPicker")

        val permissionNames = ArrayList<String>()
        val permissionTips = ArrayList<String>()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissionNames.add(activity.getString(ResourceIds.StringRes.pStorage))
            // Names use the resource id directly, while tips go through ResourceMapper so the
            // config can swap in replacement text.
            permissionTips.add(activity.getString(ResourceMapper.getRealStringRes(ResourceIds.StringRes.storageTipOld)))
        } else {
            permissionNames.add(activity.getString(ResourceIds.StringRes.pImages))
            permissionTips.add(activity.getString(ResourceMapper.getRealStringRes(ResourceIds.StringRes.imagesTipOld)))
            permissionNames.add(activity.getString(ResourceIds.StringRes.pVideo))
            permissionTips.add(activity.getString(ResourceMapper.getRealStringRes(ResourceIds.StringRes.videoTipOld)))
        }

        permissionInfo.putStringArray("permissionNames", permissionNames.toTypedArray())
        permissionInfo.putStringArray("permissionTips", permissionTips.toTypedArray())
        permissionInfo.putBoolean("isInitiative", true)

        // getPermissions is called again here, so the requested set follows the same version
        // branches as checkPermissions.
        AmPermissionHelper.request(activity, permissionInfo, getPermissions(), callback, permissionNames, permissionTips)
    }
}
