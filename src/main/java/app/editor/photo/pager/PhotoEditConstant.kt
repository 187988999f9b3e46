package app.editor.photo.pager

/**
 * 全局常量
 */
object PhotoEditConstant {
    /**
     * 页面 ID
     */
    const val PAGE_ID = "picture_edit"

    /**
     * LogTag
     */
    const val TAG = "PhotoEditModule"
}
