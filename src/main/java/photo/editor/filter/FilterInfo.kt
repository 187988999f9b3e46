package photo.editor.filter

import com.jd.lib.lorretia.pub.data.ReBean

/**
 * The filter shown on one photo: the photo's path, the filter and its intensity.
 */
data class FilterInfo(val path: String, val bean: ReBean?, val intensity: Float)
