/*
 * Holds the session's channel, page names and campaign id; the short-named flag setters record
 * their values in the inherited options map, and copy() deep-copies through serialization.
 */
package com.jd.lib.lorretia.arch.params

/**
 * Session-wide options: the channel, the main pages ("album,takePhoto,takeVideo") and the
 * default page.
 */
class CommonParam : SerialParam() {
    var channel: String = ""
    var mainPages: String = ""
    var defaultPage: String = ""

    fun w(value: Boolean) = option("w", value)
    fun B(value: Boolean) = option("B", value)

    /** campaign: the activity id the session was started for */
    private var activityId: String = ""

    fun getActivityId(): String = activityId

    /**
     * A null id is stored as the empty string, so getActivityId never returns null.
     */
    fun setActivityId(value: String?) { activityId = value ?: "" }

    fun copy(): CommonParam = deepCopy()

    companion object {
        @JvmField
        val CREATOR = SerialCreator(CommonParam::class.java)
    }
}
