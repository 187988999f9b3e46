package app.mediaprovider

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.jd.lib.lorretia.arch.mediaprovider.MediaProviderParam

class MediaProviderViewModelFactory(private val param: MediaProviderParam) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        if (!modelClass.isAssignableFrom(MediaProviderViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        @Suppress("UNCHECKED_CAST")
        return MediaProviderViewModel(param) as T
    }
}
