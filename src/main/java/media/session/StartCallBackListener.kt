/*
 * Caller side of a session: one method for a cancel, one that receives the PickResult.
 */
package media.session

/** The caller's listener of a session started with Starter.start. */
interface StartCallBackListener {
    fun onCancel()

    fun onComplete(result: PickResult)
}
