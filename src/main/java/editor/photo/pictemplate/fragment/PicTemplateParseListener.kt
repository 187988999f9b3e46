/*
 * A thrown failure goes to onThrowable and a reported one to onError; the JDMMTimelineModel from
 * onSuccess is the type TextEditor's template processor takes in selectTemplate.
 */
package editor.photo.pictemplate.fragment

import timeline.JDMMTimelineModel

/**
 * Outcome of parsing a downloaded template; called on the parsing thread.
 */
interface PicTemplateParseListener {
    fun onThrowable(e: Throwable?)
    fun onError(threadType: Int, errInfo: String?)
    fun onSuccess(threadType: Int, output: String?, timelineModel: JDMMTimelineModel?)
}
