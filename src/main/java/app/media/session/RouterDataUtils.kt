/*
 * Builds the Bundles and Intents that carry a media flow from one page to the next, using shared
 * string keys for the remaining route list, selected files, a Parcelable parameter, the module id
 * and a session context id. getRouterPage reads the head of the route list. buildFragmentIntent
 * forwards the list without that head. putRouterInfo copies the routes and session id from an
 * incoming Bundle.
 */
package app.media.session

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import app.registry.JdmmBaseFragment
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
import com.jd.media.componentpage.model.LocalMediaNew

/**
 * 页面间数据跳转工具类
 */
internal object RouterDataUtils {

    /**
     * 获取跳转时Bundle对象
     * @param moduleId 模块id
     */
    @JvmStatic
    fun getRouterBundle(
        mediaBundle: Bundle?,
        selectFiles: ArrayList<LocalMediaNew>?,
        param: Parcelable,
        moduleId: String,
    ): Bundle {
        // Starts from a new empty Bundle, so the result holds only the keys that putRouterInfo
        // writes.
        return putRouterInfo(Bundle(), mediaBundle, selectFiles, param, moduleId)
    }

    /**
     * 获取下一个路由页面，优先取参数中路由列表的首项
     */
    fun getRouterPage(fragment: JdmmBaseFragment): String {
        val postRouter = fragment.arguments?.getStringArrayList("post_routers")
        // For example, ["a","b"] yields "a", while a missing or empty list falls back to the route
        // config's default router.
        if (postRouter != null && postRouter.isNotEmpty()) {
            return postRouter[0]
        }
        return fragment.getRouteConfig().getDefaultRouter()
    }

    @JvmStatic
    fun goNextPageIntent(
        context: Context?,
        selectFiles: ArrayList<LocalMediaNew>?,
        param: Parcelable?,
        moduleId: String,
    ): Intent? {
        // Returns null without a context; unlike buildFragmentIntent, this intent carries no route
        // list and no session context id.
        return if (context != null) {
            val intent = Intent()
            intent.setClass(context, JdmmNewBaseActivity::class.java)
            intent.putParcelableArrayListExtra("post_file_data", selectFiles)
            intent.putExtra("post_param", param)
            intent.putExtra("post_module_key", moduleId)
            intent
        } else {
            null
        }
    }

    /**
     * 用于从会话Fragment跳转到下一页时创建Intent，携带剩余路由及会话id
     */
    fun buildFragmentIntent(
        fragment: JdmmSessionFragment,
        selectFiles: ArrayList<LocalMediaNew>?,
        param: Parcelable?,
        moduleId: String,
    ): Intent? {
        val context = fragment.context
        return if (context != null) {
            val intent = Intent()
            intent.setClass(context, JdmmNewBaseActivity::class.java)
            val postRouterList = fragment.arguments?.getStringArrayList("post_routers")
            // A null or empty list leaves the key out entirely; ["a","b","c"] is sent as
            // ["b","c"], removing the head that getRouterPage returns.
            if (postRouterList != null && postRouterList.isNotEmpty()) {
                intent.putStringArrayListExtra("post_routers", dropCurrentRouter(postRouterList))
            }
            intent.putParcelableArrayListExtra("post_file_data", selectFiles)
            intent.putExtra("post_param", param)
            intent.putExtra("post_session_context_id", fragment.getSessionContextId())
            intent.putExtra("post_module_key", moduleId)
            intent
        } else {
            null
        }
    }

    /**
     * 剔除list[0]后返回新的集合
     */
    fun dropCurrentRouter(router: ArrayList<String>): ArrayList<String> {
        // The sublist is copied into a new ArrayList, so the result does not share storage with
        // the argument; a one-element list gives an empty list.
        return if (router.size >= 1) {
            ArrayList(router.subList(1, router.size))
        } else {
            ArrayList()
        }
    }

    /**
     * 保存必要的信息
     */
    @JvmStatic
    fun putRouterInfo(
        outputBundle: Bundle,
        sourceBundle: Bundle?,
        selectedFiles: ArrayList<LocalMediaNew>?,
        param: Parcelable,
        moduleId: String,
    ): Bundle {
        // With a null sourceBundle, both values are null and are still written, so the next page
        // sees these keys with null values.
        val postRouter = sourceBundle?.getStringArrayList("post_routers")
        val sessionContextId = sourceBundle?.getString("post_session_context_id")
        outputBundle.putString("post_module_key", moduleId)
        outputBundle.putStringArrayList("post_routers", postRouter)
        outputBundle.putParcelableArrayList("post_file_data", selectedFiles)
        outputBundle.putParcelable("post_param", param)
        outputBundle.putString("post_session_context_id", sessionContextId)
        return outputBundle
    }
}
