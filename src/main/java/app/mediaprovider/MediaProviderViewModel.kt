/*
 * Holds tab state for a media-picking screen, seeded from a MediaProviderParam; views observe the
 * LiveData fields and change them through the two setters.
 */
package app.mediaprovider

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.registry.JdmmBaseFragment
import com.jd.lib.lorretia.arch.mediaprovider.MediaProviderParam

/**
 * 选取媒资的ViewModel
 */
class MediaProviderViewModel(val param: MediaProviderParam) : ViewModel() {

    companion object {
        /**
         * Scoped to the fragment, so repeat calls return the existing instance and ignore their
         * param.
         */
        fun get(fragment: JdmmBaseFragment, param: MediaProviderParam): MediaProviderViewModel {
            return ViewModelProvider(
                fragment,
                MediaProviderViewModelFactory(param)
            ).get(MediaProviderViewModel::class.java)
        }
    }

    /**
     * Ids that getTabItemById maps to null are dropped, so this may be shorter than getTabList.
     */
    var mTabItemList: ArrayList<MediaProviderTabItem> =
        ArrayList(param.getTabList().mapNotNull { MediaProviderTabItem.getTabItemById(it) })

    //当前选中的Tab
    val mCurrentTab: LiveData<String> = MutableLiveData(param.getDefaultTab())

    //当前选择所属模块
    var mCurrentModule: String = ""

    //当前Tab列表是否可见
    val mTabVisible: LiveData<Boolean> = MutableLiveData(param.getTabList().size > 1)

    fun setCurrentTab(tabId: String) {
        (mCurrentTab as MutableLiveData<String>).value = tabId
    }

    /**
     * postValue works off the main thread but delivers the value later.
     */
    fun setTabVisible(visible: Boolean) {
        (mTabVisible as MutableLiveData<Boolean>).postValue(visible)
    }

}
