/*
 * Carries the outcome of the group load; only Success holds data, the groups that loadData matches
 * a gid against.
 */
package editor.photo.pictemplate.fragment

import com.jd.lib.lorretia.pub.data.ReGroup

/**
 * Where the load of the template groups stands.
 */
sealed class PicTemplateRequestState {
    object PicTemplateRequestLoading : PicTemplateRequestState()
    class PicTemplateRequestSuccess(val groups: List<ReGroup>) : PicTemplateRequestState()
    object PicTemplateRequestFailed : PicTemplateRequestState()
}
