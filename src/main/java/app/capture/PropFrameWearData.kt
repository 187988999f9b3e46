package app.capture

import com.jd.lib.lorretia.maker.prop.data.PropFrameBean

/**
 * A worn prop frame: its files lie under rootPath/propId.
 */
data class PropFrameWearData(val rootPath: String?, val propId: String?, val frameBean: PropFrameBean?)
