/*
 * Page id and tag string passed to EventTracker when the clip editor opens.
 */
package lorretia.arch.easyclip

object EasyClipConstant {

    // 页面ID
    const val PAGE_ID = "JdmmEasyClipActivity"

    // 跟踪标签
    const val TAG = "CommentsShare_OneStepDoneEdit"

}
