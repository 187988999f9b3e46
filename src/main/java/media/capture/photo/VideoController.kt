package media.capture.photo

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.R
import app.media.params.ThrottledClickListener
import kotlinx.coroutines.launch

/**
 * 拍视频页：录制按钮开始或停止一段录制，完成按钮结束录制并交出视频；录制由预览完成
 */
class VideoController(data: ControllerData) : BaseController(data) {

    private val recordButton: View = rootView.findViewById(R.id.follow_record_button)!!
    private val btnConfirm: View = rootView.findViewById(R.id.third_color_button)!!

    init {
        recordButton.setOnClickListener {
            fragment.lifecycleScope.launch { viewModel.switchRecord() }
        }
        btnConfirm.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View?) {
                fragment.lifecycleScope.launch { viewModel.finishRecord() }
            }
        })
    }

    override fun hasContinuousShots(): Boolean = viewModel.recordMedia.isNotEmpty()
}
