package app.capture

import com.jd.lib.lorretia.maker.prop.data.PropFrameBean

/**
 * A prop applied on the preview: its folder, the resource folder inside it and its frame.
 */
class PropFrameWearData(val prefixPath: String?, val middleDir: String?, val bean: PropFrameBean?)
