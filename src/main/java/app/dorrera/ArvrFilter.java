/*
 * Drives a native AR makeup renderer through `JdArMakeup` and `ArMakeupBridge`. `init` creates the
 * render handle for the surface size; when `extendRender` is set it also creates an animation
 * handle, registers this object for callbacks and resends the stored beauty and face-shape
 * settings. `drawFrame` sends any queued sticker, then the camera texture, the face data and an
 * optional render target, then draws. Beauty, filter and face-shape changes go out at once through
 * `applyMakeupProfile`. Sticker changes are staged in `currentProfile` and `pendingProfile` and
 * sent on the next frame. `finishLoad` advances those two slots when the renderer reports a load
 * or unload.
 */
package app.dorrera;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.jd.jdfacetracker.JdArMakeup;

import java.util.HashMap;

import org.json.JSONException;

import base.build.host.AppContext;
import media.maker.sdk.app.common.CrashReporter;
import app.media.maker.core.filter.base.BaseFilter;
import app.image.util.Logger2;
import app.media.maker.facetrack.AppInfo;
import app.media.maker.facetrack.model.FaceInfo2;
import beauty.profile.ArMakeupBridge;
import beauty.profile.BeautyProfile;
import beauty.profile.FaceShapeProfile;
import beauty.profile.StickerProfile;
import beauty.profile.TypedMakeupProfile;

public class ArvrFilter extends BaseFilter {
	public final String tag = "ArvrFilter";
	/**
	 * Startup settings read only in the constructor, keyed by "SmoothStrength", "WhiteStrength"
	 * and "EyeEnlargeStrength".
	 */
	private HashMap<String, Float> params;

	@Override
	public void onReset() {
		super.createProgram("", "");
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		init(width, height);
	}

	@Override
	public void onDrawFrame() {
		drawFrame(getTextureId());
	}

	public enum BeautyType {
		NONE, // 无美颜
		BUFFING, // 磨皮
		WHITE, // 美白
		EYE_THIN // 瘦脸 大眼
	}

	/**
	 * Forwards an error code and message to the initializer; any failure while reporting is sent
	 * to the crash reporter instead of being thrown.
	 */
	public static void reportError(int code, String error) {
		try {
			ArVrInitializer.getInstance().reportError(code, error);
		} catch (Throwable t) {
			t.printStackTrace();
			CrashReporter.report(t, "LorreTia_7");
		}
	}

	public interface ProfileListener {
		void onProfileApplied(String profileName, String param, boolean apply, boolean success);
	}


	// SDK 实例
	private int handle = -1;
	/**
	 * Like `handle`, only a value above zero counts as valid, so both -1 and 0 mean "not created".
	 */
	private int animationHandle = -1;
	private float[] faceCenter = new float[3]; //面部数据参数
	private float faceScale = 0.5F;
	private float[] facePoints; //面部数据参数
	/**
	 * Starts as a vertical flip only (y scaled by -1); `setMirrorMode` replaces it.
	 */
	private float[] transformMatrix = new float[16];
	private float[] faceMatrix;
	private FaceInfo2[] faceData;
	public boolean extendRender = false;
	public int width = 0;
	public int height = 0;
	/**
	 * Framebuffer passed to the renderer on each frame, but only when `extendRender` is set.
	 */
	private int renderTarget = -1;
	private ProfileListener callback;
	/**
	 * `currentProfile` is the sticker being loaded, shown or unloaded. `pendingProfile` is the
	 * single request waiting for it to finish; a newer request overwrites it.
	 */
	private LoadableProfile currentProfile;
	private LoadableProfile pendingProfile;
	public final BeautyProfile beautyProfile = new BeautyProfile();
	public final FaceShapeProfile eyeProfile = new FaceShapeProfile();

	public void setRenderTarget(int renderTarget) {
		this.renderTarget = renderTarget;
	}

	public void setProfileListener(ProfileListener listener) {
		this.callback = listener;
	}

	/**
	 * Both profiles start disabled. Beauty is enabled only when both strengths are present and
	 * above zero. For example, SmoothStrength 0.6 with no WhiteStrength stores smooth 0.6 and
	 * white 0 but stays disabled. The eye profile is enabled whenever its key exists, even with a
	 * value of 0.
	 */
	public ArvrFilter(boolean extend, HashMap<String, Float> params, Resources mRes) {
		super(mRes);
		this.extendRender = extend;
		//初始化
		Matrix.setIdentityM(this.transformMatrix, 0);
		Matrix.scaleM(this.transformMatrix, 0, 1.0F, -1.0F, 1.0F);

		this.params = params;
		beautyProfile.setEnable(false);
		eyeProfile.setEnable(false);

		if (this.params != null) {
			Float smoothStrength = this.params.get("SmoothStrength");
			Float whiteStrength = this.params.get("WhiteStrength");
			beautyProfile.setEnable(smoothStrength != null && whiteStrength != null && smoothStrength > 0 && whiteStrength > 0);
			beautyProfile.setWhiteStrength(whiteStrength != null ? whiteStrength : 0f);
			beautyProfile.setSmoothStrength(smoothStrength != null ? smoothStrength : 0f);

			Float eyeEnlarge = this.params.get("EyeEnlargeStrength");
			eyeProfile.setEnable(eyeEnlarge != null);
			eyeProfile.setEyeEnlargeStrength(eyeEnlarge != null ? eyeEnlarge : 0f);
		}
	}

	/**
	 * Mode 0 keeps x as is; any other value mirrors it horizontally. Y is flipped in both cases. A
	 * new array is assigned rather than the current one being edited.
	 */
	public void setMirrorMode(int mode) {
		float[] matrix = new float[16];
		Matrix.setIdentityM(matrix, 0);
		Matrix.scaleM(matrix, 0, mode == 0 ? 1.0F : -1.0F, -1.0F, 1.0F);
		this.transformMatrix = matrix;
	}

	/**
	 * Keeps the given arrays by reference; `drawFrame` reads them on the next frame.
	 */
	public void setFaceData(FaceInfo2[] faceInfo2, float[] mFaceArr, float[] mFacePos, float pScale, float[] facePoseMatrix) {
		faceData = faceInfo2;
		facePoints = mFaceArr;
		faceCenter = mFacePos;
		faceScale = pScale;
		faceMatrix = facePoseMatrix;
	}

	/**
	 * Calling again releases the previous handle first, so a surface resize rebuilds the renderer.
	 */
	public void init(int width, int height) {
		if (isInitialized()) {
			uninit();
		}
		this.width = width;
		this.height = height;
		try {
			// If this throws, `handle` keeps -1 from `uninit`, or its starting value.
			// `isInitialized` then stays false and every later draw and apply call is skipped.
			handle = JdArMakeup.init(this, "loadTexture", width, height);
		} catch (Throwable t) {
			reportError(4001, "makeup init failed:" + t.toString());
			t.printStackTrace();
		}
		// The stored beauty and eye settings are resent only on this path. Without `extendRender`,
		// a newly created handle starts without them.
		if (this.extendRender && isInitialized()) {
			try {
				animationHandle = ArMakeupBridge.createAnimation(AppContext.getContext().getAssets());
			} catch (Throwable t) {
				reportError(4002, "arAnimationCreate failed:" + t.toString());
				t.printStackTrace();
			}
			if (isAnimationReady()) {
				try {
					JdArMakeup.applyExtendRender(handle, animationHandle, 41);
				} catch (Throwable t) {
					reportError(4003, "applyExtendRender failed:" + t.toString());
					t.printStackTrace();
				}
			}
			try {
				JdArMakeup.setCallback(handle, this);
			} catch (Throwable t) {
				reportError(4004, "setCallback failed:" + t.toString());
				t.printStackTrace();
			}
			// 注入美颜参数
			if (beautyProfile.isEnable()) {
				applyMakeupProfile(beautyProfile);
			}

			if (eyeProfile.isEnable()) {
				applyMakeupProfile(eyeProfile);
			}
		}
	}

	/**
	 * Each native step has its own try block, so a failure is reported (codes 4006 to 4009)
	 * without skipping the steps after it, including the final draw.
	 */
	public void drawFrame(int cameraTexture) {
		if (!isInitialized()) return;

		// Runs first so that a queued sticker load or unload is sent before this frame is drawn.
		applyCurrentProfile();

		try {
			JdArMakeup.setInputTexture(handle, cameraTexture);
		} catch (Throwable t) {
			reportError(4006, "setInputTexture failed:" + t.toString());
			t.printStackTrace();
		}

		try {
			// With no face data yet, placeholder values are stored in place of the missing points:
			// an empty array, a zero centre and a scale of 0.5.
			if (facePoints == null) {
				facePoints = new float[0];
				faceCenter = new float[] {0f, 0f, 0f};
				faceScale = 0.5f;
			}

			int numPoints = facePoints != null ? facePoints.length / 2 : 0;
			ArMakeupBridge.updateFaceFeaturePoints(handle, faceData);

		} catch (Throwable t) {
			reportError(4007, "updateFaceFeaturePoints failed:" + t.toString());
			t.printStackTrace();
		}

		if (this.extendRender) {
			try {
				JdArMakeup.setRenderTarget(handle, this.renderTarget, this.width, this.height);
			} catch (Throwable t) {
				reportError(4008, "setRenderTarget failed:" + t.toString());
				t.printStackTrace();
			}
		}

		try {
			// 美颜+美妆
			JdArMakeup.onDraw(handle, this.width, this.height, this.transformMatrix);
		} catch (Throwable t) {
			reportError(4009, "onDraw failed:" + t.toString());
			t.printStackTrace();
		}
	}

	/**
	 * Does nothing unless a handle exists. With `extendRender` and a live animation, it clears the
	 * animation handle and detaches the callback before releasing the renderer.
	 */
	public void uninit() {
		Logger2.forwardError(tag, "uninit");
		if (!isInitialized()) return;
		if (extendRender && isAnimationReady()) {
			animationHandle = -1;
			JdArMakeup.setCallback(handle, null);
		}
		//释放SDK
		JdArMakeup.uninit(handle);
		handle = -1;
	}

	public BeautyProfile getBeautyProfile() {
		return this.beautyProfile;
	}

	public FaceShapeProfile getEyeProfile() {
		return eyeProfile;
	}

	/**
	 * The path is always saved in `beautyProfile`, so turning beauty on later keeps the filter.
	 */
	public void setFilterPath(String filterPath) {
		this.beautyProfile.setFilterPath(filterPath);
		if (this.beautyProfile.isEnable()) {
			applyMakeupProfile(this.beautyProfile);
		} else {
			// While beauty is off, a temporary profile carries only the filter path, so the stored
			// smoothing and whitening strengths are not switched on. An empty path sends it
			// disabled.
			BeautyProfile profile = new BeautyProfile();
			profile.setEnable(!TextUtils.isEmpty(filterPath));
			profile.setFilterPath(filterPath);
			applyMakeupProfile(profile);
		}
	}

	/**
	 * NONE zeroes every strength but keeps the beauty pass on while a filter path is set. BUFFING
	 * and WHITE each change one strength. EYE_THIN uses the same level for eye enlarge and face
	 * lift.
	 */
	public void setBeautyLevel(BeautyType type, float level) {
		if (type == BeautyType.NONE) {
			beautyProfile.setEnable(!TextUtils.isEmpty(beautyProfile.getFilterPath()));
			beautyProfile.setSmoothStrength(0.0F);
			beautyProfile.setWhiteStrength(0.0F);
			applyMakeupProfile(beautyProfile);

			eyeProfile.setEnable(false);
			eyeProfile.setFaceLiftStrength(0.0F);
			eyeProfile.setEyeEnlargeStrength(0.0F);
			applyMakeupProfile(eyeProfile);
		} else if (type == BeautyType.BUFFING) {
			beautyProfile.setEnable(true);
			beautyProfile.setSmoothStrength(level);
			applyMakeupProfile(beautyProfile);
		} else if (type == BeautyType.WHITE) {
			beautyProfile.setEnable(true);
			beautyProfile.setWhiteStrength(level);
			applyMakeupProfile(beautyProfile);
		} else if (type == BeautyType.EYE_THIN) {
			// Before the face-shape settings, an enabled beauty profile is sent: the stored one if
			// it is on, otherwise a fresh default profile.
			if (beautyProfile.isEnable()) {
				applyMakeupProfile(beautyProfile);
			} else {
				BeautyProfile profile = new BeautyProfile();
				profile.setEnable(true);
				applyMakeupProfile(profile);
			}

			eyeProfile.setEnable(true);
			eyeProfile.setEyeEnlargeStrength(level);
			eyeProfile.setFaceLiftStrength(level);
			applyMakeupProfile(eyeProfile);
		}
	}

	/**
	 * Does nothing before `init` succeeds. A disabled non-sticker profile is sent with null JSON.
	 * Sticker profiles always carry JSON, because disabling one triggers an unload. The outer
	 * catch swallows anything the reporting itself throws.
	 */
	public void applyMakeupProfile(TypedMakeupProfile profile) {
		try {
			if (isInitialized()) {
				int type = profile.getType();
				boolean enable = profile.isEnable(); //是否启用
				String jsonStr = null;
				//启用时或贴纸类型才生成json，否则传null
				if (enable || profile.getType() == StickerProfile.getStickerType()) {
					try {
						jsonStr = profile.asJson().toString();
						Logger2.logDebug("applyMakeupProfile jsonStr: " + jsonStr);
					} catch (JSONException e) {
						Logger2.logException(tag, e);
					}
				}

				try {
					// Sticker requests are dropped when no animation handle exists. Otherwise they
					// could reach a renderer created without the extended render.
					if (!isAnimationReady() && type == StickerProfile.getStickerType()) {
						return;
					}
					JdArMakeup.applyMakeup(handle, type, enable, jsonStr);
					if (type == StickerProfile.getStickerType()) {
						Logger2.logVerbose(tag, "--------------------------------------------------------------------");
						Logger2.forwardWarning(tag, (enable ? "加载" : "卸载") + " type:" + type + " jsonStr:" + jsonStr);
					}
				} catch (Error err) {
					reportError(4005, "applyMakeup failed:" + err.toString() + " json:" + jsonStr);
					err.printStackTrace();
				} catch (Throwable t) {
					reportError(4005, "applyMakeup failed:" + t.toString() + " json:" + jsonStr);
					t.printStackTrace();
				}
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Only stages state; `drawFrame` sends it through `applyCurrentProfile`. A request that
	 * arrives while the current sticker has a request in flight (loaded or applied) is queued
	 * until `finishLoad` runs.
	 */
	public void setMakeupProfile(String path, String name, boolean enable) {
		if (enable && TextUtils.isEmpty(path)) {
			return;
		}

		if (currentProfile == null && TextUtils.isEmpty(path)) {
			return;
		}

		// A disable request when the sticker is already disabled changes nothing.
		if (currentProfile != null && !enable && currentProfile.isEnable() == enable) {
			return;
		}

		if (currentProfile != null && (currentProfile.isApplied() || currentProfile.isLoaded())) {
			//pending do
			queuePendingProfile(path, name, enable);
			return;
		}

		if (currentProfile == null) {
			currentProfile = new LoadableProfile();
		}

		//不使用贴纸
		if (TextUtils.isEmpty(path) && !enable) {
			//从来没有使用过贴纸
			if (TextUtils.isEmpty(currentProfile.getPath())) {
				Logger2.forwardWarning(tag, "");
				return;
			}
			//正在使用贴纸：禁用贴纸，触发卸载操作
			if (currentProfile.isEnable()) {
				// Marking it loaded while disabled makes the next frame send a disabled sticker
				// profile, which the renderer treats as an unload.
				currentProfile.setEnable(false);
				currentProfile.setLoaded(true);
			}
			return;
		}

		//正在使用贴纸，且新旧贴纸路径不一致
		if (!TextUtils.isEmpty(currentProfile.getPath()) && currentProfile.isEnable() && !currentProfile.getPath().equals(path)) {
			//禁用当前贴纸，触发卸载
			currentProfile.setEnable(false);
			// Example: A is shown and B is chosen. A is marked for unload and B is queued. After
			// `onUnloadComplete`, `finishLoad` promotes B, and the next frame loads it.
			currentProfile.setLoaded(true);
			//把新贴纸放入队列，等待选择
			queuePendingProfile(path, name, enable);
			return;
		}

		//正常所有贴纸
		currentProfile.setEnable(enable);
		// Same path or first use: the profile is replaced in place and marked to be sent once on
		// the next frame.
		currentProfile.setPath(path);
		currentProfile.setName(name);
		currentProfile.setLoaded(true);
		currentProfile.setApplied(false);
	}

	/**
	 * Setting `applied` right away means each staged request is sent only once. `finishLoad`
	 * clears both flags when the renderer answers.
	 */
	private void applyCurrentProfile() {
		if (currentProfile != null && currentProfile.isLoaded() && !currentProfile.isApplied()) {
			applyMakeupProfile(currentProfile);
			currentProfile.setApplied(true);
		}
	}

	//SDK回调----------------------------------------------
	public void loadTexture(String path, int texture, boolean generateMipMap) {
		// Invoked by the renderer through the method name given to `JdArMakeup.init`. It runs GL
		// calls, so it needs the GL context current on the calling thread.
		Logger2.logDebug("ArvrFilter:loadTexture(): " + path);
		if (TextUtils.isEmpty(path)) { return; }

		Bitmap bitmap = null;
		try {
			try {
				bitmap = BitmapFactory.decodeStream(AppContext.getContext().getAssets().open(path));
			} catch (Exception e) {
			}
			// Lookup order: app assets, then `path` as a file path, then `path` appended to the
			// tracker's resource directory. The first bitmap that decodes wins.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeFile(path);
			}
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeFile(AppInfo.getInstance().getResourceDir() + path);
				Logger2.logDebug("ArvrFilter:bitmap = " + bitmap);
			}

			// An empty path or a bitmap that cannot be decoded leaves the texture unchanged.
			if (bitmap == null) {
				return;
			}

			// Uploads to the texture ID supplied by the renderer on unit 0, then unbinds it. The
			// bitmap is recycled after upload because GL keeps its own copy.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			if (generateMipMap) {
				GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
			}
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			bitmap.recycle();
		} catch (Throwable t) {
			if (bitmap != null) {
				try {
					bitmap.recycle();
				} catch (Exception e) {
					Logger2.logError(":loadTexture()exception=" + e.toString());
				}
			}
			Logger2.logError(":loadTexture()exception=" + t.toString());
		}
	}

	/**
	 * Handles sticker loads only; other types are ignored. A result of 0 is reported as success.
	 */
	public void onLoadComplete(int type, int result, String errorInfo) {
		if (type == StickerProfile.getStickerType()) {
			Logger2.logDebugTag(tag, "加载完成: type:" + type + " result:" + result + " param:" + errorInfo);
			try {
				finishLoad(true, result, errorInfo);
				if (callback != null) {
					// The name is read after `finishLoad`, which may have promoted the queued
					// profile. The listener can therefore receive the name of the next sticker.
					String profileName = this.currentProfile == null ? "" : this.currentProfile.getName();
					callback.onProfileApplied(profileName, errorInfo, true, result == 0);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public void onUnloadComplete(int type, int result, String param) {
		if (type == StickerProfile.getStickerType()) {
			Logger2.forwardError(tag, "卸载完成: type:" + type + " result:" + result + " param:" + param);
			try {
				finishLoad(false, result, param);
				if (callback != null) {
					String profileName = this.currentProfile == null ? "" : this.currentProfile.getName();
					callback.onProfileApplied(profileName, param, false, result == 0);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Clears both flags so the profile counts as idle. After an unload, the path is also cleared,
	 * which `setMakeupProfile` then reads as "no sticker used".
	 */
	private void finishLoad(boolean load, int result, String param) {
		if (currentProfile != null) {
			currentProfile.setApplied(false);
			currentProfile.setLoaded(false);
			if (!load) {
				currentProfile.setPath("");
			}
		}

		// A queued request equal to the current state is dropped. Otherwise, after a load or when
		// the queued request enables a sticker, a still-enabled current sticker is first marked
		// for unload and the queue is kept. If the current sticker is not enabled, the queued
		// request takes its place.
		if (pendingProfile != null) {
			if (currentProfile == null
					|| !TextUtils.equals(pendingProfile.getPath(), currentProfile.getPath())
					|| pendingProfile.isEnable() != currentProfile.isEnable()) {
				if (load || pendingProfile.isEnable()) {
					if (currentProfile != null && currentProfile.isEnable()) {
						currentProfile.setEnable(false);
						currentProfile.setLoaded(true);
						currentProfile.setApplied(false);
					} else {
						currentProfile = pendingProfile;
						pendingProfile = null;
					}
				}
			} else {
				pendingProfile = null;
			}
		}
	}

	/**
	 * Both handles use 0 or negative values as "absent".
	 */
	private boolean isAnimationReady() {
		return animationHandle > 0;
	}

	private boolean isInitialized() {
		return handle > 0;
	}

	/**
	 * Ignores a request that repeats the queued path and enable flag. Otherwise it overwrites the
	 * single queued slot and marks it ready to send, so only the latest request survives.
	 */
	private void queuePendingProfile(String path, String name, boolean enable) {
		if (pendingProfile != null) {
			String pendingPath = pendingProfile.getPath();
			boolean pendingEnable = pendingProfile.isEnable();
			if (TextUtils.equals(pendingPath, path) && pendingEnable == enable) {
				return;
			}
		}
		if (pendingProfile == null) {
			pendingProfile = new LoadableProfile();
		}
		pendingProfile.setLoaded(true);
		pendingProfile.setEnable(enable);
		pendingProfile.setApplied(false);
		pendingProfile.setName(name);
		pendingProfile.setPath(path);
	}
}
