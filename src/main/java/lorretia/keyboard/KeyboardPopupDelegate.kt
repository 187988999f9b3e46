/*
 * Passes keyboard visibility on to LiveData holders. A ListenKeyboardPopupWindow reports show and
 * hide events, and each registered MutableLiveData then gets the keyboard height, or 0 when the
 * keyboard is hidden. The listener given to the constructor is registered first; others can be
 * added or removed later. show and dismiss open and close the popup window.
 */
package lorretia.keyboard

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.jd.lib.lorretia.arch.keyboard.ListenKeyboardPopupWindow

class KeyboardPopupDelegate(activity: Activity, listener: MutableLiveData<Int>) {

    /**
     * A list allows duplicates, so a holder added twice gets each value twice, and one remove call
     * drops only one copy.
     */
    private val listeners: MutableList<MutableLiveData<Int>> = mutableListOf()

    private val popupWindow: ListenKeyboardPopupWindow

    private val keyboardVisibilityListener = object : ListenKeyboardPopupWindow.OnKeyboardListener {
        // 键盘不可见时调用
        override fun onKeyboardHide() {
            listeners.forEach {
                // LiveData.setValue must run on the main thread.
                it.value = 0
            }
        }

        // 键盘可见时调用，height为键盘高度
        override fun onKeyboardShow(height: Int) {
            listeners.forEach {
                it.value = height
            }
        }
    }

    init {
        popupWindow = ListenKeyboardPopupWindow(activity)
        // keyboardVisibilityListener is declared above this init block, so it is already set when
        // it is passed here.
        popupWindow.setOnKeyboardListener(keyboardVisibilityListener)
        listeners.add(listener)
    }

    fun addListener(listener: MutableLiveData<Int>) {
        listeners.add(listener)
    }

    fun removeListener(listener: MutableLiveData<Int>) {
        listeners.remove(listener)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    fun show() {
        popupWindow.show()
    }
}
