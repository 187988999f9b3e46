/*
 * Picks and wraps one of three media loaders behind the LoaderDelegate interface, so picker code
 * can load, cancel and merge system album items without knowing which loader is in use. The
 * factory chooses a delegate from a config switch and the isSpecial flag. The online and specify
 * delegates wrap a loader obtained through getInstance and pass their own tag object with every
 * call. The quick delegate builds a new QuickLocalMediaLoader of its own and passes no tag.
 */
package app.media.picker.data

import android.app.Activity
import base.build.host.AppContext as AmApp
import app.media.type.MmType
import com.jd.lib.lorretia.picker.entity.LocalMedia

class LoaderManager {
    companion object {
        /**
         * Returns null when AmApp.getAp() is null. If the closeQuickLoader value under
         * "unification"/"lorretia" is exactly "1", isSpecial picks SpecifyLoaderDelegate (true) or
         * OnLineLoaderDelegate (false). Any other value, or a missing one, gives
         * QuickLoaderDelegate whatever isSpecial is.
         */
        fun getLoaderDelegate(isSpecial:Boolean , isUseUri:Boolean):LoaderDelegate? {
            val ap = AmApp.getAp() ?: return null
            if ("1" == AmApp.getConfigCenter().getConfigValue("unification","lorretia","closeQuickLoader")) {
                if(isSpecial)
                    return SpecifyLoaderDelegate(isUseUri)
                else
                    return OnLineLoaderDelegate(isUseUri)
            }
            return QuickLoaderDelegate(isUseUri)
        }
    }

    class OnLineLoaderDelegate(val isUseUri :Boolean):LoaderDelegate{
        /**
         * A tag object unique to this delegate. It is passed with each load, reload and cancel
         * call.
         */
        private val mObject :Any = Any()
        private val loader :LocalMediaLoader
        /**
         * The tag is added and the uri mode set in init, so both are in place before the first
         * load or cancel call.
         */
        init {
            loader = LocalMediaLoader.getInstance(AmApp.getAp().application)
            loader.addLoadTag(mObject)
            loader.setUseUri(isUseUri)
        }
        override fun cancelLoad(isUseSystemAlbum: Boolean, isBackFinish: Boolean, selectedImages: ArrayList<LocalMedia>?)
            = loader.cancelLoad(mObject,isUseSystemAlbum){
                LocalMediaLoader.getInstance(AmApp.getAp().application).updateSelectedImages(selectedImages,isBackFinish)
            }

        override fun load(
            activity: Activity?,
            allowMediaType: MmType.ALBUM,
            forceReload: Boolean,
            reloadData: Boolean,
            listener: LocalMediaLoader.OnLocalMediaLoadListener){
            // With a null activity, nothing is loaded and the listener is not called.
            if(activity!=null) {
                // forceReload only matters on the reload path; loadData does not receive it.
                if (reloadData)
                    loader.reloadData(activity, allowMediaType, forceReload, mObject, listener)
                else
                    loader.loadData(activity, allowMediaType, mObject, listener)
            }
        }

        override fun addToListFromSystemAlbum(
            type: MmType.ALBUM,
            localMediaLoadListener: LocalMediaLoader.OnLocalMediaLoadListener,
            newList: MutableList<LocalMedia>?
        ) {
            loader.addToListFromSystemAlbum(newList,type,localMediaLoadListener)
        }

    }

    /**
     * Works like OnLineLoaderDelegate but wraps LocalMediaSimpleLoader. Its cancel callback still
     * calls updateSelectedImages on LocalMediaLoader, not on its own loader.
     */
    class SpecifyLoaderDelegate(val isUseUri :Boolean):LoaderDelegate{
        private val mObject :Any = Any()
        private val loader :LocalMediaSimpleLoader
        init {
            loader = LocalMediaSimpleLoader.getInstance(AmApp.getAp().application)
            loader.addLoadTag(mObject)
            loader.setUseUri(isUseUri)
        }
        override fun cancelLoad(isUseSystemAlbum: Boolean, isBackFinish: Boolean, selectedImages: ArrayList<LocalMedia>?)
                = loader.cancelLoad(mObject,isUseSystemAlbum){
            LocalMediaLoader.getInstance(AmApp.getAp().application).updateSelectedImages(selectedImages,isBackFinish)
        }

        override fun load(
            activity: Activity?,
            allowMediaType: MmType.ALBUM,
            forceReload: Boolean,
            reloadData: Boolean,
            listener: LocalMediaLoader.OnLocalMediaLoadListener){
            if(activity!=null) {
                if (reloadData)
                    loader.reloadData(activity, allowMediaType, forceReload, mObject, listener)
                else
                    loader.loadData(activity, allowMediaType, mObject, listener)
            }
        }

        override fun addToListFromSystemAlbum(
            type: MmType.ALBUM,
            localMediaLoadListener: LocalMediaLoader.OnLocalMediaLoadListener,
            newList: MutableList<LocalMedia>?
        ) {
            loader.addToListFromSystemAlbum(newList,type,localMediaLoadListener)
        }

    }

    /**
     * Every instance builds its own loader with the application context, and no tag is registered.
     */
    class QuickLoaderDelegate(val isUseUri :Boolean):LoaderDelegate{
        private val loader :QuickLocalMediaLoader
        init {
            loader = QuickLocalMediaLoader(AmApp.getAp().application.applicationContext,isUseUri)
        }
        override fun cancelLoad(isUseSystemAlbum: Boolean, isBackFinish: Boolean, selectedImages: ArrayList<LocalMedia>?)
                = loader.cancelLoad()

        override fun load(
            activity: Activity?,
            allowMediaType: MmType.ALBUM,
            forceReload: Boolean,
            reloadData: Boolean,
            listener: LocalMediaLoader.OnLocalMediaLoadListener){
               // Ignores activity and reloadData, so it loads even when activity is null, and it
               // passes forceReload on every call.
               loader.loadData(allowMediaType,listener,forceReload)
        }

        override fun addToListFromSystemAlbum(
            type: MmType.ALBUM,
            localMediaLoadListener: LocalMediaLoader.OnLocalMediaLoadListener,
            newList: MutableList<LocalMedia>?
        ) {
            // This loader takes the arguments in a different order (type, listener, list) than the
            // other two loaders.
            loader.addToListFromSystemAlbum(type,localMediaLoadListener,newList)
        }

    }
}
