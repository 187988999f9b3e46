/*
 * Wraps a single VideoRecordView so that callers can switch cameras, read the beauty and
 * face-shape profiles, and set up photo capture without touching the view directly. Every method
 * delegates to that view, and the service keeps no state of its own. The camera-switch methods
 * stop the camera first. They then register a callback that passes the view's changed flag on to
 * the caller's CameraSwitchCallback.
 */
package lorretia.arch.capture.service

import app.camera.view.CameraPreviewView
import app.media.core.video.camera.render.CameraDrawer
import com.jd.lib.lorretia.maker.view.VideoRecordView
import beauty.profile.BeautyProfile as AmFaceBeautyProfile
import beauty.profile.FaceShapeProfile as AmFaceReshapeProfile

/**
 * VideoRecordView 的业务服务
 */
class RecordViewService(private val mRecordView: VideoRecordView) {

    /**
     * 切换摄像头
     * @param cameraInfo 即将切换为：Camera.CameraInfo.CAMERA_FACING_BACK 或者 Camera.CameraInfo.CAMERA_FACING_FRONT
     */
    fun changeCamera(cameraInfo: Int, switchCameraListener: CameraPreviewView.CameraSwitchCallback) {
        mRecordView.stopCamera()
        mRecordView.setFrameCallback(cameraInfo) { isChanged: Boolean ->
            switchCameraListener.onCameraSwitched(
                isChanged
            )
        }
    }

    /**
     * 获取美颜效果
     */
    fun getBeautyInfo(): String {
        val beautyProfile: AmFaceBeautyProfile? = getFaceBeautyProfile()
        val faceShapeProfile: AmFaceReshapeProfile? = getFaceReshapeProfile()
        // Each strength is multiplied by 100 and truncated by toInt, so 0.005 becomes 0. A null
        // profile or a null strength counts as 0.
        val smooth = (beautyProfile?.smoothStrength?.times(100))?.toInt() ?: 0
        val white = (beautyProfile?.whiteStrength?.times(100))?.toInt() ?: 0
        val big = (faceShapeProfile?.eyeEnlargeStrength?.times(100))?.toInt() ?: 0
        // When all three values are 0 the result is the single token "0". Otherwise the values are
        // joined with underscores, so smooth 0.5, white 0.25 and a null eye value give "50_25_0".
        return if (smooth == 0 && white == 0 && big == 0) {
            "0"
        } else {
            "${smooth}_${white}_$big"
        }
    }

    /**
     * 获取美颜参数对象
     */
    fun getFaceBeautyProfile(): AmFaceBeautyProfile? {
        return mRecordView.faceBeautyProfile
    }

    /**
     * 获取美型参数对象
     */
    fun getFaceReshapeProfile(): AmFaceReshapeProfile? {
        return mRecordView.faceReshapeProfile
    }

    /**
     * 闪光灯开启（关闭）状态
     */
    fun isFlashOpened(): Boolean {
        return if (mRecordView.cameraView != null) {
            mRecordView.cameraView!!.previewStarted
        } else false
    }

    /**
     * 切换摄像头
     */
    fun switchCamera(switchCameraListener: CameraPreviewView.CameraSwitchCallback) {
        mRecordView.stopCamera()
        mRecordView.setStateListener { isChanged: Boolean ->
            switchCameraListener.onCameraSwitched(
                isChanged
            )
        }
    }

    /**
     * 闪光灯
     */
    fun switchFlashLight(): Boolean {
        return mRecordView.isCameraOpened
    }

    /**
     * 拍照
     */
    fun takePicture(listener: CameraDrawer.TakePictureCallback) {
        mRecordView.setOnTakePictureListener(listener)
    }
}
