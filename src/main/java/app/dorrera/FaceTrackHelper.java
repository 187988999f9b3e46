/*
 * Connects the shared `FaceTracker` to this app's `FaceCallback`. `initTracker` comes first.
 * `start2` registers the result listener and `stop2` removes it. `feedFrame` passes camera bytes
 * to the tracker, and each result is turned into plain arrays for the callback.
 */
package app.dorrera;

import android.content.Context;

import app.image.util.Logger2;

import app.media.maker.facetrack.AppInfo;
import app.media.maker.facetrack.FaceResultCallback;
import app.media.maker.facetrack.FaceTracker;
import app.media.maker.facetrack.model.FaceInfo2;
import app.media.maker.facetrack.model.FaceResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FaceTrackHelper {
	private static final String TAG = "FaceTrackHelper";
	private FaceCallback faceCallback;

	public void initTracker(Context context, int width, int height, @NonNull AppInfo.ErrorCallback errorCallback) {
		FaceTracker.init(context, width, height, errorCallback);
	}

	public void release2() {
		Logger2.logDebug(TAG + ":release() ");
		FaceTracker.getInstance().release();
	}

	public void setFaceCallback(FaceCallback callback) {
		this.faceCallback = callback;
	}

	/**
	 * Null frames are ignored. Arguments are forwarded in the order width, arg, height, which
	 * differs from this method's own order.
	 */
	public void feedFrame(byte[] bytes, int arg, int width, int height, int extTimestamp) {
		if (bytes == null) { return; }
		FaceTracker.getInstance().processFrame(bytes, width, arg, height, extTimestamp);
	}

	public void start2() {
		Logger2.logDebug(TAG + ":start() faceResultCallback:" + resultListener);
		FaceTracker.getInstance().setResultCallback(resultListener);
	}

	public void stop2() {
		Logger2.logDebug(TAG + ":stop() ");
		FaceTracker.getInstance().setResultCallback(null);
	}

	public interface FaceCallback {
		void onFaceResult(byte[] byArr, FaceInfo2[] faceInfo2Arr, float[] faceMatrix,
		                  float[] faceCenter, float faceScale, float[] facePoints);
	}

	/**
	 * Running count and timestamp sum of the results received.
	 */
	private long frameIndex, timestampSum;
	/**
	 * 跟踪数据的监听器
	 */
	private final FaceResultCallback resultListener = new FaceResultCallback() {
		@Override
		public void onResult(@Nullable FaceResult resultData) {
			if (resultData == null) { return; }

			frameIndex++;
			timestampSum += resultData.getTimestamp();
			float[] mFacePosArr = {0f, 0f, 0f};
			// Zero-filled, four floats per detected face; no values are written into it.
			float[] mFaceArr = new float[resultData.getFaceCount() * 4];
			float faceScale = 0.5F;
			float[] mPoseArr = null;
			FaceInfo2[] faceData = null;
			if (resultData.getFaceCount() > 0 && resultData.getFaces() != null) {
				// Pose, centre and scale come from the first face only, while `faceData` copies
				// all faces. With no faces, the callback gets a null `faceData`, an empty pose, a
				// zero centre and a scale of 0.5.
				FaceInfo2 mFaceInfo = resultData.getFaces().get(0);
				faceData = new FaceInfo2[resultData.getFaces().size()];
				for (int i = 0; i < resultData.getFaces().size(); i++) {
					faceData[i] = resultData.getFaces().get(i);
				}

				if (mFaceInfo != null) {
					mPoseArr = mFaceInfo.getPose();
					mFacePosArr[0] = mFaceInfo.getPositionX();
					mFacePosArr[1] = mFaceInfo.getPositionY();
					mFacePosArr[2] = mFaceInfo.getPositionZ();
					faceScale = mFaceInfo.getScale();
				}
			} else {
				mPoseArr = new float[0];
			}

			if (faceCallback != null) {
				// Argument order matters: the pose goes into `faceMatrix`, and the zero-filled
				// array goes into `facePoints`.
				faceCallback.onFaceResult(resultData.getFrameData(), faceData, mPoseArr, mFacePosArr, faceScale, mFaceArr);
			}
		}
	};
}
