/*
 * Supplies the default module customizer: it registers five modules with ModuleManager, accepts
 * every channel and JSON, and passes session parameters through unchanged.
 */
package app.media.session

import app.album.page.AlbumModule
import app.capture.CaptureModule
import lorretia.arch.easyclip.EasyClipModule
import arch.edit.EditModule
import app.mediaprovider.MediaProviderModule
import app.params.SessionParamData
import app.registry.ModuleManager

/**
 * 默认的自定义实现
 */
internal class DefaultModuleCustomizer : ModuleCustomizer {

    /**
     * The getter builds a new list on every read, so a caller that changes the returned list does
     * not affect later reads.
     */
    override val moduleNames: ArrayList<String>
        get() = arrayListOf(
            "MediaProviderModule",
            "EditModule",
        )

    override fun registerModules() {
        ModuleManager.registerModule(MediaProviderModule())
        ModuleManager.registerModule(AlbumModule())
        ModuleManager.registerModule(CaptureModule())
        ModuleManager.registerModule(EditModule())
        ModuleManager.registerModule(EasyClipModule())
    }

    /**
     * Returns true for any input, including a null channel.
     */
    override fun selectCondition(channel: String?, originJson: String): Boolean {
        return true
    }

    /**
     * Returns the same sessionParam object it receives.
     */
    override fun customizeModuleData(sessionParam: SessionParamData, originJson: String): SessionParamData {
        return sessionParam
    }
}
