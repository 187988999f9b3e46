/*
 * Callbacks between the decal panel, its editor and DecalsPresenter. The presenter may answer
 * GroupsCallback and DecalsCallback off the main thread, so an implementation must switch threads
 * before it touches views.
 */
package com.jd.lib.lorretia.editer.photo.paste.decals

import com.jd.lib.lorretia.pub.data.ReBean
import com.jd.lib.lorretia.pub.data.ReGroup

/** What the decal panel tells its editor, and how its presenter answers the panel. */
interface DecalsContract {
    interface DecalsSelectListener {
        /** A decal was picked; its file is at bean.path. */
        fun onDecalSelected(bean: ReBean?)

        fun onDecalsDismiss()
    }

    interface GroupsCallback {
        fun onGroups(groups: List<ReGroup>)
        fun onFailed()
    }

    interface DecalsCallback {
        fun onDecals(list: List<ReBean>)
        fun onFailed()
    }
}
