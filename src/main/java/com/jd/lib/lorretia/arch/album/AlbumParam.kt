/*
 * Holds the album page's settings as plain properties plus named Boolean flags kept in the
 * inherited options map, and provides a typed copy and a static CREATOR built by SerialCreator.
 * The setters named after mime types write the media-type fields: choice sets mainMediaType,
 * default sets defaultMediaType and display sets allowMediaTypes.
 */
package com.jd.lib.lorretia.arch.album

import app.album.page.AlbumComponentOption
import app.media.type.MmType
import app.registry.component.ComponentOption
import com.jd.lib.lorretia.arch.params.SerialParam

/**
 * Album page options: the media types offered ("all,image,video"), the main and default type,
 * originals and quick pick.
 */
class AlbumParam : SerialParam() {
    /**
     * Nothing in this class ties this enum to the allowMediaTypes string; each is set separately.
     */
    var allowMediaType: MmType.AllowMediaType = MmType.AllowMediaType.BOTH
    var allowMediaTypes: String = ""
    var mainMediaType: String = ""
    var defaultMediaType: String = ""
    var isSupportOriginal: Boolean = false
    var isQuickPick: Boolean = false
    private var quickPickForbidden: Boolean = false
    private var quickPickHidden: Boolean = false
    private var bottomMargin: Int = 0
    /**
     * Built once per instance with the default options registered; getComponentOption returns this
     * same object.
     */
    private val componentOption: ComponentOption = AlbumComponentOption().registerDefaultOption()

    /**
     * Each of these stores its Boolean in options under a key equal to its own name.
     */
    fun y0(value: Boolean) = option("y0", value)
    fun T0(value: Boolean) = option("T0", value)
    fun B0(value: Boolean) = option("B0", value)
    fun C0(value: Boolean) = option("C0", value)
    fun D0(value: Boolean) = option("D0", value)
    fun E0(value: Boolean) = option("E0", value)
    fun F0(value: Boolean) = option("F0", value)
    fun G0(value: Boolean) = option("G0", value)
    fun H0(value: Boolean) = option("H0", value)
    fun I0(value: Boolean) = option("I0", value)
    fun J0(value: Boolean) = option("J0", value)
    fun K0(value: Boolean) = option("K0", value)
    fun L0(value: Boolean) = option("L0", value)
    fun M0(value: Boolean) = option("M0", value)
    fun N0(value: Boolean) = option("N0", value)
    fun O0(value: Boolean) = option("O0", value)
    fun P0(value: Boolean) = option("P0", value)
    fun Q0(value: Boolean) = option("Q0", value)
    fun V0(value: Boolean) = option("V0", value)
    fun W0(value: Boolean) = option("W0", value)
    fun X0(value: Boolean) = option("X0", value)

    fun setBottomMargin(value: Int) { bottomMargin = value }
    fun getViewPagerBottomMargin(): Int = bottomMargin
    /**
     * Reads isQuickPick; the forbidden and hidden flags are separate and not consulted.
     */
    fun isShowQuickPick(): Boolean = isQuickPick
    fun isQuickPickForbidden(): Boolean = quickPickForbidden
    fun isQuickPickHidden(): Boolean = quickPickHidden
    fun getComponentOption(): ComponentOption = componentOption
    /** The album's one type: "image", "video" or "all". */
    fun getMediaType(): String = mainMediaType

    /** The media types the album page offers, when another page opens it. */
    fun setMimeTypeLocked(value: Boolean) = option("mimeTypeLocked", value)
    fun setChoiceMimeType(value: String) { mainMediaType = value }
    fun setDefaultMimeType(value: String) { defaultMediaType = value }
    fun setDisplayMimeType(value: String) { allowMediaTypes = value }

    /**
     * A typed wrapper over the inherited deepCopy, so callers get an AlbumParam back.
     */
    fun copy(): AlbumParam = deepCopy()

    companion object {
        // @JvmField makes CREATOR a plain static field on the Java class instead of a Companion
        // getter.
        @JvmField
        val CREATOR = SerialCreator(AlbumParam::class.java)
    }
}
