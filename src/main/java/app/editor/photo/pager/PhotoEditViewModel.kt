package app.editor.photo.pager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jd.lib.lorretia.picker.entity.LocalMedia

/** State of the photo edit page: the photos being edited. */
class PhotoEditViewModel : ViewModel() {
    val selectedMedia = MutableLiveData<ArrayList<LocalMedia>>()
}
