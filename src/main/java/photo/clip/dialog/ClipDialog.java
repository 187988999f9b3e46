/*
 * Shows a full-screen, bottom-anchored crop dialog that loads a bitmap or an image path into a
 * CutImageView and lets the user pick a crop ratio, rotate, reset, cancel or finish. Callers set
 * options through the factory methods and setters before the view is created, because onCreateView
 * and onViewCreated read them once to build the screen. The image is handed to the crop view after
 * its first layout, either directly or after loading it off the main thread. Finishing passes the
 * clipped bitmap, the chosen ratio and a rotation flag to ClipCallback; cancelling, including via
 * the back key, resets the view and calls cancel.
 */
package photo.clip.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.build.ResourceIds;
import app.image.util.BitmapUtils;
import app.image.util.ExecutorFactory;
import app.image.util.RenderSettings;
import app.media.params.ThrottledClickListener;
import app.media.picker.util.ToastUtils;

import com.jd.lib.lorretia.editer.photo.clip.CutImageView;
import com.jd.lib.lorretia.pub.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import media.kit.lib.core.editor.photo.crop.CropRatio;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片剪切对话框
 *
 */
public class ClipDialog extends DialogFragment {
    /**
     * Only the background color goes into the arguments Bundle; every other option lives in plain
     * fields set by the setters.
     */
    private static final String BACKGROUND_COLOR_KEY = "KEY_BACKGROUND_COLOR";
    private CutImageView cutImageView;
    private Bitmap bitmap;
    private String imagePath;
    /**
     * Stays white when the fragment has no arguments; with arguments it takes the stored int, or 0
     * if the key is absent.
     */
    private int backgroundColor = Color.WHITE;
    /**
     * A null or empty list is replaced in onViewCreated by FREE, 4:3, 1:1 and 3:4, in that order.
     */
    private List<CropRatio> cutTypes;
    /**
     * Set by a successful rotate and cleared by reset; at finish it is OR-ed with the crop view's
     * own isRotated().
     */
    private boolean rotated = false;
    /**
     * When still null at view creation it becomes the first entry of cutTypes.
     */
    private CropRatio selectedType = null;
    private ClipCallback callback;
    /**
     * A value of -1 leaves the window's animation untouched.
     */
    private int animStyle = ResourceIds.AnimRes.clipDialogAnimation;
    /**
     * Read at click time, so changing it after the dialog is shown still affects the next cancel
     * or finish.
     */
    private boolean dismissEnabled = true;
    private boolean rectDragEnabled = true;
    private boolean ratioBarVisible = true;
    private boolean topBarVisible = true;
    /**
     * Also used to build the toast text when a ratio change or rotation returns 2, formatted as
     * width*height, e.g. 300*200.
     */
    private Size minSize;
    private Size customRate;

    public ClipDialog() {
    }

    /**
     * 设置是否可隐藏
     *
     * @param dismissEnabled true:点击按钮时隐藏(默认值),false:不隐藏
     */
    public void setDismissEnabled(boolean dismissEnabled) {
        this.dismissEnabled = dismissEnabled;
    }

    public void setTopBarVisible(boolean topBarVisible) {
        this.topBarVisible = topBarVisible;
    }

    public void setRatioBarVisible(boolean ratioBarVisible) {
        this.ratioBarVisible = ratioBarVisible;
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * Sets the bitmap, path and callback as fields and stores only the color in a new arguments
     * Bundle, so onCreate always finds the color here.
     */
    public static ClipDialog newInstanceWithColor(int color, Bitmap bitmap, String imagePath, ClipCallback callback) {
        ClipDialog dailog = new ClipDialog();
        dailog.setBitmap2(bitmap);
        dailog.setImagePath(imagePath);
        Bundle bundle = new Bundle();
        bundle.putInt(BACKGROUND_COLOR_KEY, color);
        dailog.setArguments(bundle);
        dailog.setCallback(callback);
        return dailog;
    }

    /**
     * Uses the color currently held by the RenderSettings singleton at the moment of the call.
     */
    public static ClipDialog newInstance(Bitmap bitmap, String imagePath, ClipCallback callback) {
        return newInstanceWithColor(RenderSettings.getInstance().getBackgroundColor(), bitmap, imagePath, callback);
    }

    public void setRectDragEnabled(boolean rectDragEnabled) {
        this.rectDragEnabled = rectDragEnabled;
    }

    public void setMinSize(Size minSize) {
        this.minSize = minSize;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the white default only when arguments exist.
        Bundle bundle = getArguments();
        if (bundle != null) {
            backgroundColor = bundle.getInt(BACKGROUND_COLOR_KEY);
        }
        // A style value of 0 combined with a translucent, title-less theme gives a dialog without
        // a title bar.
        setStyle(0, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Routes key events to onKeyBack, so releasing the back key goes through the same
            // cancel path as the cancel button.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> onKeyBack(dialog1, keyCode, event));
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Anchors the window to the bottom of the screen; onStart later stretches it to fill
            // the screen.
            params.gravity = Gravity.BOTTOM;
            //设置窗口动画
            if (animStyle != -1) {
                // The animation is written both into the attributes and directly to the window
                // before the attributes are applied.
                params.windowAnimations = animStyle;
                window.setWindowAnimations(animStyle);
            }
            window.setAttributes(params);
        }
        // The inflated view is not attached here; the fragment attaches it itself.
        return inflater.inflate(ResourceIds.LayoutRes.clipDialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Done in onStart because the window size is applied only after the dialog exists.
            if (window != null) {
                //设置窗口填充屏幕
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Defaults apply only when no non-empty list was set before the view was created.
        if (cutTypes == null || cutTypes.size() <= 0) {
            //没有设置剪切类型时使用默认的四种比例
            cutTypes = new ArrayList<>();
            cutTypes.add(CropRatio.FREE);
            cutTypes.add(CropRatio.C4_3);
            cutTypes.add(CropRatio.C1_1);
            cutTypes.add(CropRatio.C3_4);
        }
        // An explicitly set selectedType is kept even when it is not in cutTypes; then no ratio
        // button gets highlighted.
        if (cutTypes.size() >= 1 && selectedType == null) {
            //没有设置类型时，默认选中第一个
            selectedType = cutTypes.get(0);
        }
        //顶部取消按钮
        final TextView cancelView = (TextView) view.findViewById(ResourceIds.IdRes.cancelText);
        //顶部完成按钮
        final TextView finishView = (TextView) view.findViewById(ResourceIds.IdRes.finishText);
        //重置按钮
        TextView revertBtn = (TextView) view.findViewById(ResourceIds.IdRes.resetText);
        // The reset button follows topBarVisible, while the rotate button below follows
        // ratioBarVisible.
        revertBtn.setVisibility(topBarVisible ? View.VISIBLE : View.GONE);
        //旋转按钮
        final LinearLayout rotateView = (LinearLayout) view.findViewById(ResourceIds.IdRes.rotateLayout);
        rotateView.setVisibility(ratioBarVisible ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rotateView.getLayoutParams();
        // Weight 2.74 when more than one ratio is offered, 1 otherwise; with the default four
        // ratios it is 2.74.
        lp.weight = (cutTypes != null && cutTypes.size() > 1) ? 2.74f : 1;
        //比例栏
        final View typeLayout = view.findViewById(ResourceIds.IdRes.ratioBar);
        // Hidden when the ratio bar is switched off or there are no ratios; after the defaults
        // above the list is never empty here.
        typeLayout.setVisibility(ratioBarVisible && cutTypes != null && cutTypes.size() > 0 ? View.VISIBLE : View.GONE);
        //裁剪区域
        cutImageView = (CutImageView) view.findViewById(ResourceIds.IdRes.cutImageView);
        cutImageView.setCutTypeInit(selectedType);
        cutImageView.setImageCutRectDrag(rectDragEnabled);
        cutImageView.setMinImageSize(minSize);
        cutImageView.setCustomImageRate(customRate);
        // Waits for the first layout of the crop view before handing it the image, then
        // unregisters so later layouts do not reload it.
        cutImageView.addOnLayoutChangeListener(
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(
                    View v,
                    int left,
                    int top,
                    int right,
                    int bottom,
                    int oldLeft,
                    int oldTop,
                    int oldRight,
                    int oldBottom) {
                    // A non-recycled bitmap takes priority; otherwise the image is loaded from
                    // imagePath in the background.
                    if (null != bitmap && !bitmap.isRecycled()) {
                        showBitmap(bitmap);
                    } else {
                        loadImage(imagePath);
                    }
                    cutImageView.removeOnLayoutChangeListener(this);
                }
            }
        );
        //比例布局
        final LinearLayout ratioLayout = (LinearLayout) view.findViewById(ResourceIds.IdRes.ratioLayout);
        // Each ratio button below is shown only if its ratio is in cutTypes, and the first one
        // matching selectedType becomes the highlighted view.
        ratioLayout.setVisibility(cutTypes.size() >= 1 ? View.VISIBLE : View.GONE);
        //自由裁剪
        final View free = view.findViewById(ResourceIds.IdRes.ratioFree);
        free.setVisibility(cutTypes.contains(CropRatio.FREE) ? View.VISIBLE : View.GONE);
        // Only the four known ratios have buttons; any other selectedType leaves selectedTypeView
        // null and nothing highlighted.
        View selectedTypeView = selectedType == CropRatio.FREE ? free : null;
        //4:3
        View fourThree = view.findViewById(ResourceIds.IdRes.ratio4to3);
        fourThree.setVisibility(cutTypes.contains(CropRatio.C4_3) ? View.VISIBLE : View.GONE);
        if (selectedTypeView == null && selectedType == CropRatio.C4_3) {
            selectedTypeView = fourThree;
        }
        //1:1
        View oneOne = view.findViewById(ResourceIds.IdRes.ratio1to1);
        oneOne.setVisibility(cutTypes.contains(CropRatio.C1_1) ? View.VISIBLE : View.GONE);
        if (selectedTypeView == null && selectedType == CropRatio.C1_1) {
            selectedTypeView = oneOne;
        }
        //3:4
        View threeFour = view.findViewById(ResourceIds.IdRes.ratio3to4);

        threeFour.setVisibility(cutTypes.contains(CropRatio.C3_4) ? View.VISIBLE : View.GONE);
        if (selectedTypeView == null && selectedType == CropRatio.C3_4) {
            selectedTypeView = threeFour;
        }
        //默认高亮
        highlightChild(ratioLayout, selectedTypeView);
        // Snapshots of the starting selection, used by reset to restore both the highlight and
        // selectedType.
        final View selectedView = selectedTypeView;
        final CropRatio initialType = selectedType;
        ThrottledClickListener boxClick = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The view id maps to a ratio; an id outside the four leaves cutStyle null, which
                // is still passed to changeCutType.
                if (cutImageView != null) {
                    CropRatio cutStyle = null;
                    if (v.getId() == ResourceIds.IdRes.ratioFree) {
                        //任意
                        cutStyle = CropRatio.FREE;
                    } else if (v.getId() == ResourceIds.IdRes.ratio4to3) {
                        //4:3
                        cutStyle = CropRatio.C4_3;
                    } else if (v.getId() == ResourceIds.IdRes.ratio1to1) {
                        //1:1
                        cutStyle = CropRatio.C1_1;
                    } else if (v.getId() == ResourceIds.IdRes.ratio3to4) {
                        //3:4
                        cutStyle = CropRatio.C3_4;
                    }
                    // A result of 1 commits the new ratio and moves the highlight; a result of 2
                    // with minSize set shows the ratioBelowMinSize toast.
                    if (cutImageView.changeCutType(cutStyle) == 1) {
                        selectedType = cutStyle;
                        //高亮选中项
                        highlightChild(ratioLayout, v);
                    } else if (cutImageView.changeCutType(cutStyle) == 2 && minSize != null) {
                        String strMinSize = getString(ResourceIds.StringRes.minSizeFallback);
                        // Falls back to the minSizeFallback string unless both dimensions are
                        // positive; for example, 0 by 200 uses the fallback.
                        if (minSize.width > 0 && minSize.height > 0) {
                            strMinSize = minSize.width + "*" + minSize.height;
                        }
                        ToastUtils.show(getContext(), getString(ResourceIds.StringRes.ratioBelowMinSize, strMinSize));
                    }
                }
            }
        };
        // One listener serves all four ratio buttons and tells them apart by view id.
        free.setOnClickListener(boxClick);
        fourThree.setOnClickListener(boxClick);
        oneOne.setOnClickListener(boxClick);
        threeFour.setOnClickListener(boxClick);
        //四个按钮的点击事件
        ThrottledClickListener clipClick = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (v.getId() == ResourceIds.IdRes.cancelText) {
                    //点击取消按钮
                    cancelAndDismiss();
                } else if (v.getId() == ResourceIds.IdRes.finishText) {
                    //点击完成按钮
                    if (callback != null && cutImageView != null && cutImageView.canClip()) {
                        // Finishing does nothing unless there is a callback and canClip() returns
                        // true; the dialog is dismissed before the clipped image is read.
                        dismissIfEnabled();
                        // 取得裁剪后的图片
                        Bitmap bitmap = cutImageView.getClippedImage();
                        // Reports rotation if either this dialog or the crop view recorded one.
                        callback.onClip(bitmap, selectedType, rotated | cutImageView.isRotated());
                    }
                } else if (v.getId() == ResourceIds.IdRes.resetText) {
                    //点击重置按钮
                    highlightChild(ratioLayout, selectedView);
                    // The highlight is reset first, then the selected ratio, the crop view and the
                    // rotation flag.
                    selectedType = initialType;
                    cutImageView.reset();
                    rotated = false;
                } else if (v.getId() == ResourceIds.IdRes.rotateLayout) {
                    //点击旋转按钮
                    if (cutImageView.rotate(90) == 1) {
                        // A rotate result of 1 marks the image as rotated; a result of 2 with
                        // minSize set shows the rotateBelowMinSize toast.
                        rotated = true;
                    } else if (cutImageView.rotate(90) == 2 && minSize != null) {
                        String strMinSize = getString(ResourceIds.StringRes.minSizeFallback);
                        if (minSize.width > 0 && minSize.height > 0) {
                            strMinSize = minSize.width + "*" + minSize.height;
                        }
                        ToastUtils.show(getContext(), getString(ResourceIds.StringRes.rotateBelowMinSize, strMinSize));
                    }
                }
            }
        };
        cancelView.setOnClickListener(clipClick);
        finishView.setOnClickListener(clipClick);
        revertBtn.setOnClickListener(clipClick);
        rotateView.setOnClickListener(clipClick);
    }

    /**
     * Does nothing when the fragment is detached or its activity is finishing, so late background
     * results are dropped.
     */
    public void runOnActivity(Runnable r) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(r);
    }

    /**
     * Selects the child that is the same object as view and deselects the other visible children;
     * hidden children keep their state, and a null view deselects all visible ones.
     */
    private void highlightChild(ViewGroup parentView, View view) {
        for (int i = 0; i < parentView.getChildCount(); ++i) {
            View v = parentView.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) {
                v.setSelected(view == v);
            }
        }
    }

    /**
     * Runs on the cancel button and on back-key release: dismiss if allowed, reset the crop view,
     * then notify the callback.
     */
    private void cancelAndDismiss() {
        dismissIfEnabled();
        cutImageView.reset();
        if (callback != null) {
            callback.cancel();
        }
    }

    /**
     * Uses the state-loss-tolerant dismiss, so it does not fail when the host has already saved
     * its state.
     */
    private void dismissIfEnabled() {
        if (!dismissEnabled) {
            return;
        }
        dismissAllowingStateLoss();
    }

    /**
     * Consumes only the release of the back key; the press and other keys return false and are
     * left to the dialog.
     */
    private boolean onKeyBack(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                cancelAndDismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * Skips the update if the fragment is no longer added or visible when the layout callback
     * fires.
     */
    private void showBitmap(Bitmap bmp) {
        if (!isAdded() || !isVisible()) {
            return;
        }
        if (null != cutImageView && null != bmp) {
            cutImageView.setBitmap(bmp);
            cutImageView.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * A single-thread executor reads the scaled bitmap in the background, and the result is
     * applied on the UI thread.
     */
    private void loadImage(final String imagePath) {
        ExecutorFactory.newDiscardOldestExecutor(1, 1).execute(
            new Runnable() {
                @Override
                public void run() {
                    // Checked on the worker thread before loading, and again on the UI thread
                    // before applying, because the dialog can close in between.
                    if (!isAdded() || !isVisible()) {
                        return;
                    }
                    // BitmapUtils.loadScaledBitmap does the decoding and scaling here, using
                    // imagePath and the fragment's context.
                    Bitmap bitmap = BitmapUtils.loadScaledBitmap(getContext(), imagePath);
                    runOnActivity(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded() || !isVisible()) {
                                    return;
                                }
                                cutImageView.setBitmap(bitmap);
                                cutImageView.setBackgroundColor(backgroundColor);
                            }
                        });
                }
            });
    }

    /**
     * Read only when no usable bitmap is set at the first layout of the crop view.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * A bitmap that is recycled by the time of the first layout is ignored, and imagePath is
     * loaded instead.
     */
    public void setBitmap2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCustomRate(Size rate) {
        this.customRate = rate;
    }

    /**
     * Controls which ratio buttons are shown; must be set before the view is created to take
     * effect.
     */
    public void setCutTypes(List<CropRatio> cutTypes) {
        this.cutTypes = cutTypes;
    }

    /**
     * Also becomes the value that reset restores, because it is captured when the view is created.
     */
    public void setSelectedType(CropRatio selectedType) {
        this.selectedType = selectedType;
    }

    public void setCallback(ClipCallback callback) {
        this.callback = callback;
    }

    /**
     * onClip receives the clipped bitmap, the ratio selected at finish and whether any rotation
     * happened; cancel is called on the cancel button or the back key.
     */
    public interface ClipCallback {
        void onClip(Bitmap bitmap, CropRatio cutType, boolean rotated);

        void cancel();
    }
}
