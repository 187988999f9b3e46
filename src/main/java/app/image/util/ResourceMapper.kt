/*
 * Maps legacy string resource ids to replacement ids when the AppContext config exists and is
 * enabled. PermissionHelper passes its tip ids through here before resolving the strings.
 */
package app.image.util

import app.build.ResourceIds
import base.build.host.AppContext

object ResourceMapper {

    /** Swaps a string resource for its alternative text when the app config enables it. */
    @JvmStatic
    fun getRealStringRes(res: Int): Int {
        val config = AppContext.getConfig()
        // A missing or disabled config returns the id unchanged, and so does any id not matched
        // below.
        if (config == null || !config.isEnabled()) return res

        return when (res) {
            ResourceIds.StringRes.storageLabelOld -> ResourceIds.StringRes.storageLabel
            ResourceIds.StringRes.imagesLabelOld -> ResourceIds.StringRes.imagesLabel
            ResourceIds.StringRes.storageTipOld -> ResourceIds.StringRes.storageTip
            ResourceIds.StringRes.imagesTipOld -> ResourceIds.StringRes.imagesTip
            ResourceIds.StringRes.videoTipOld -> ResourceIds.StringRes.videoTip
            else -> res
        }
    }
}
