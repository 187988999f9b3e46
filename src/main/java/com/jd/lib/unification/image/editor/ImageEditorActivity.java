/*
 * Runs a single-screen image editor that loads a picture path from the launching intent and lets
 * the user apply a filter, a crop, or both before returning a result. onCreate reads the
 * ImageParam, loads a sampled bitmap and picks the mode: crop only, filter only, or a menu
 * offering both. The reference curBitmap starts out the same as originalBitmap, and each confirmed
 * edit replaces it. Comparing these two references decides whether back() asks before leaving and
 * whether notifyEditorResult saves a new file or returns the source path. The result goes either
 * to a registered finish listener or back through setResult on the launching intent.
 */
package com.jd.lib.unification.image.editor;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jd.lib.unification.album.builder.CropImageOption;
import com.jd.lib.unification.album.entity.ImageParam;
import com.jd.lib.unification.album.filter.FilterTools;
import com.jd.lib.unification.album.filter.video.VideoUtil;
import com.jd.lib.unification.album.mInterface.BitmapCropCallback;
import com.jd.lib.unification.album.utils.BitmapUtil;
import com.jd.lib.unification.album.utils.CreateAddFilterMediaUtil;
import com.jd.lib.unification.album.utils.ImageEditorFinishUtil;
import com.jd.lib.unification.album.view.CropImageView;
import com.jd.lib.unification.album.view.CropOverlayView;
import com.jd.lib.unification.album.view.FilterComponent;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;

import g.h.n.R;

import java.io.File;

/**
 * 图像编辑器 （滤镜 + 裁剪）
 * 1.选择裁剪 或 选择 滤镜，再对图片进行编辑
 * 2.把原图path交由ImageEditor，编辑后回传 新图的path
 */
public class ImageEditorActivity extends FragmentActivity implements View.OnClickListener {

    private FrameLayout rlRoot;
    private FrameLayout flFilterContainer;
    private CropImageView ivResult;

    private LinearLayout llTitle1;
    private TextView tvCancle;
    private TextView tvConfirm;

    private LinearLayout llTitle2;
    private ImageView ivFunctionCancle;
    private ImageView ivFunctionConfirm;


    private LinearLayout llEditFunctionMenu;   //底部功能栏
    private FrameLayout flFilter;
    private ImageView ivFilter;
    private FrameLayout flCut;
    private ImageView ivCut;

    /**
     * Only set while the filter panel is open; confirm and cancel both reset it to null after
     * clearing the container.
     */
    private FilterComponent filterComponent;

    private ImageParam imageParam;
    private String imagePath;
    private int editorFunction = -1;                     //用户选择编辑功能：1-裁剪，2-添加滤镜
    public int cropShape = -1;                           //裁剪区域：0-矩形，其他-圆形
    public float cropCircleRadius = 300.0F;              //默认圆形半径
    public float cropRectX = 300.0F;                     //默认矩形 宽
    public float cropRectY = 300.0F;                     //默认矩形 高

    private Bitmap originalBitmap;
    /**
     * Stays the same reference as originalBitmap until a filter or crop is confirmed, so reference
     * inequality means "edited".
     */
    private Bitmap curBitmap;

    private FilterTools.FilterType currentFilterType = FilterTools.FilterType.NO_FILTER;
    /**
     * Set once any crop succeeds and passed to the save helper together with the filter name.
     */
    private boolean crop;                                                                       //false未裁剪

    /**
     * Passed unchanged to the finish listener's onFinish.
     */
    private int finishJumpRequestCode = 30;

    private ImageEditorFinishUtil imageEditorFinishUtil;

    private String outputPath;

    //当前功能：0-滤镜，1-裁剪
    private int curFunction = -1;

    @Override
    public void onDestroy() {
        // The component is destroyed only if the filter panel is still open, because confirm and
        // cancel already drop it.
        super.onDestroy();
        if (filterComponent != null) {
            filterComponent.destory();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdalbum_activity_imageeditor);
        rlRoot = findViewById(R.id.rl_root);
        flFilterContainer = findViewById(R.id.fl_filter_container);
        ivResult = findViewById(R.id.iv_result);

        llTitle1 = findViewById(R.id.ll_title_1);
        tvCancle = findViewById(R.id.tv_cancle);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        llTitle2 = findViewById(R.id.ll_title_2);
        ivFunctionCancle = findViewById(R.id.iv_function_cancle);
        ivFunctionConfirm = findViewById(R.id.iv_function_confirm);
        ivFunctionCancle.setOnClickListener(this);
        ivFunctionConfirm.setOnClickListener(this);

        llEditFunctionMenu = findViewById(R.id.ll_edit_function_menu);
        flFilter = findViewById(R.id.fl_filter);
        ivFilter = findViewById(R.id.iv_filter);
        flCut = findViewById(R.id.fl_cut);
        ivCut = findViewById(R.id.iv_cut);
        ivFilter.setOnClickListener(this);
        ivCut.setOnClickListener(this);

        // Must run before the bitmap is loaded, because it fills imagePath and the crop settings
        // read below.
        getIntentExtra();

        originalBitmap = BitmapUtil.getFitSampleBitmap(this, imagePath);
        // If loading fails, no edit mode is set up and imageEditorFinishUtil stays null, so the
        // only way out is tipDialog.
        if (originalBitmap != null) {
            curBitmap = originalBitmap;
            ivResult.setImageBitmap(originalBitmap);
            if (editorFunction == 1) {
                //裁剪功能
                flFilter.setVisibility(View.GONE);
                llTitle1.setVisibility(View.GONE);
                ivResult.setCropUI(true);
                selectCut();
            } else if (editorFunction == 2) {
                //滤镜功能
                flCut.setVisibility(View.GONE);
                llTitle1.setVisibility(View.GONE);
                ivResult.setCropUI(false);
                selectFilter();
            } else {
                flFilter.setVisibility(View.VISIBLE);
                llTitle1.setVisibility(View.VISIBLE);
                ivResult.setCropUI(false);
                // Parks the function title bar 30dp above its place; showFunction later slides it
                // between -height and 0.
                llTitle2.setTranslationY(-DpiUtil.dip2px(this, 30));
            }
            // Any cropShape other than 0 gives a circle. With no ImageParam, cropShape is -1, so
            // the crop is a circle of radius 300; with 0 it is a 300 by 300 rectangle.
            CropImageOption cropImageOption = new CropImageOption.Builder().
                    setCropShape(cropShape == 0 ? CropOverlayView.CropShape.RECTANGLE : CropOverlayView.CropShape.CIRCLE).
                    setCropCircleRadius(cropCircleRadius).
                    setCropRectX(cropRectX).
                    setCropRectY(cropRectY).
                    build();
            ivResult.setCropImageOption(cropImageOption);
            imageEditorFinishUtil = ImageEditorFinishUtil.getInstance();
        } else {
            tipDialog(getString(R.string.jdalbum_imageeditor_cannot_find_picture));
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Reference comparison: a confirmed filter or crop swaps curBitmap, so unedited sessions
        // skip the dialog.
        if (curBitmap != originalBitmap) {
            JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle2(this,
                    getString(R.string.jdalbum_imageeditor_back_title),
                    getString(R.string.jdalbum_dialog_button_cancel),
                    getString(R.string.jdalbum_dialog_button_comfirm));
            dialog.setCancelable(false);
            dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    backIntent();
                    finish();
                }
            });
            dialog.show();
        } else {
            backIntent();
            finish();
        }
    }

    /**
     * Reuses the launching intent, so its original extras, such as imageParam, go back along with
     * editorReturn=false.
     */
    private void backIntent() {
        Intent intent = getIntent();
        intent.putExtra("editorReturn", false);
        setResult(RESULT_OK, intent);
    }

    //编辑失败弹框：放弃编辑则返回；重编辑时若当前为裁剪则重新进入裁剪
    private void editorFailed(String errMsg) {
        JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle2(this,
                errMsg,
                getString(R.string.jdalbum_dialog_button_give_up),
                getString(R.string.jdalbum_dialog_button_reedit));
        dialog.setCancelable(false);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                back();
            }
        });
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Re-editing re-enters crop mode only; after a filter failure the panel has
                // already been removed, so the dialog just closes.
                if (curFunction == 1) {
                    selectCut();
                }
            }
        });
        dialog.show();
    }

    private void getIntentExtra() {
        imageParam = (ImageParam) getIntent().getSerializableExtra("imageParam");
        // Without an ImageParam the fields keep their defaults: null path, editorFunction -1,
        // circle radius 300.
        if (imageParam != null) {
            imagePath = imageParam.editorImagePath;
            editorFunction = imageParam.editorFunction;
            cropShape = imageParam.cropShape;
            cropCircleRadius = imageParam.cropCircleRadius;
            cropRectX = imageParam.cropRectX;
            cropRectY = imageParam.cropRectY;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_filter) {
            selectFilter();
        } else if (v.getId() == R.id.iv_cut) {
            selectCut();
        } else if (v.getId() == R.id.iv_function_cancle) {
            //关闭功能 取消选择
            if (curFunction == 0) {
                // Cancelling a filter discards the panel; curBitmap is untouched, so no filter is
                // applied.
                flFilterContainer.removeAllViews();
                filterComponent = null;
            } else if (curFunction == 1) {
                ivResult.reset();
                ivResult.setCropUI(false);
            }
            // Only editorFunction 0 returns to the menu. Every other value, including -1, leaves
            // through back(), which on an unedited image finishes at once.
            if (editorFunction != 0) {
                //指定功能 放弃编辑
                back();
            } else {
                //默认 隐藏功能区域
                hideFunction();
                curFunction = -1;
            }
        } else if (v.getId() == R.id.iv_function_confirm) {
            //功能确认
            if (curFunction == 0) {
                //滤镜
                if (filterComponent != null) {
                    // The component's bitmap is taken only when a real filter is chosen. Choosing
                    // NO_FILTER keeps curBitmap, so an unedited image still returns its source
                    // path.
                    if (filterComponent.getCurType() != FilterTools.FilterType.NO_FILTER) {
                        Bitmap editBitmap = filterComponent.getBitmap();
                        if (editBitmap == null) {
                            editorFailed("添加滤镜失败");
                        } else {
                            Bitmap temp = editBitmap;
                            curBitmap = temp;
                            ivResult.setImageBitmap(temp);
                            if (editorFunction != 0) {
                                //指定功能 保存 发图
                                notifyEditorResult();
                            } else {
                                //默认 隐藏功能区域
                                hideFunction();
                            }
                        }
                    } else {
                        if (editorFunction != 0) {
                            notifyEditorResult();
                        } else {
                            //默认 隐藏功能区域
                            hideFunction();
                        }
                    }
                    // The chosen type is recorded even after a failure. Because the panel is torn
                    // down below, a later save uses this name.
                    currentFilterType = filterComponent.getCurType();
                    flFilterContainer.removeAllViews();
                    filterComponent = null;
                }
            } else if (curFunction == 1) {
                //裁剪
                ivResult.crop(new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(Bitmap bitmap) {
                        // Set before curBitmap changes, so the saved file is marked as cropped.
                        crop = true;
                        curBitmap = bitmap;
                        ivResult.setCropUI(false);
                        ivResult.setImageBitmap(bitmap);
                        if (editorFunction != 0) {
                            //指定功能 保存 发图
                            notifyEditorResult();
                        } else {
                            //默认 隐藏功能区域
                            hideFunction();
                        }
                    }

                    @Override
                    public void onCropFailure(@NonNull Throwable throwable) {
                        editorFailed("裁剪失败");
                    }
                });
            }
        } else if (v.getId() == R.id.tv_cancle) {
            back();
        } else if (v.getId() == R.id.tv_confirm) {
            notifyEditorResult();
        }
    }

    /**
     * The panel filters curBitmap rather than the original, so a filter is stacked on top of an
     * earlier crop.
     */
    private void initFilterView() {
        filterComponent = null;
        filterComponent = new FilterComponent(this);
        filterComponent.setBitmap(curBitmap);
    }

    private void notifyEditorResult() {   //发图
        // With no confirmed edit, no file is written and the source path is returned as is.
        if (curBitmap == originalBitmap) {
            //原图
            outputPath = imagePath;
            String message = "原图返回 " + outputPath;
        } else {
            //编辑后图片
            outputPath = CreateAddFilterMediaUtil.saveBitmapToSD(this, curBitmap,
                    FilterTools.getFilterName(currentFilterType), crop);
            String message = "编辑后的图片 " + outputPath;
        }
        if (TextUtils.isEmpty(outputPath)) {
            editorFailed(getResources().getString(R.string.jdalbum_failed_add_fliter));
        } else {
            // The output file is handed to VideoUtil.galleryAddPic before the result is delivered.
            VideoUtil.galleryAddPic(this, new File(outputPath));
            // If a finish listener is registered, it receives the path and request code 30, and
            // this activity does not call finish or setResult itself.
            if (imageEditorFinishUtil.getListener() != null) {
                imageEditorFinishUtil.getListener().onFinish(this, outputPath, finishJumpRequestCode);
            } else {
                // Otherwise the path goes back on the launching intent with editorReturn=true, the
                // opposite of backIntent.
                Intent returnIntent = getIntent();
                returnIntent.putExtra("imageEditorReturnPath", outputPath);
                returnIntent.putExtra("editorReturn", true);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    public void hideFunction() {//功能确认/取消 隐藏功能区域
        // Only menu mode (editorFunction 0) animates; single-function modes keep their fixed
        // layout.
        if (editorFunction != 0) {
            return;
        }

        // Slides the main title and bottom menu back to rest and moves the function title up by
        // its own height, the reverse of showFunction.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(llTitle1, "translationY",
                new float[]{-llTitle1.getHeight(), 0f});
        animator1.setDuration(100).start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(llEditFunctionMenu, "translationY",
                new float[]{llEditFunctionMenu.getHeight(), 0f});
        animator2.setDuration(100).start();

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(llTitle2, "translationY",
                new float[]{0f, -llTitle2.getHeight()});
        animator3.setDuration(100).start();

    }

    public void showFunction() {//显示功能区域
        if (editorFunction != 0) {
            return;
        }

        // Uses current view heights, so before layout these heights may be 0 and the bars would
        // not move.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(llTitle1, "translationY",
                new float[]{0f, -llTitle1.getHeight()});
        animator1.setDuration(100).start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(llEditFunctionMenu, "translationY",
                new float[]{0f, llEditFunctionMenu.getHeight()});
        animator2.setDuration(100).start();

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(llTitle2, "translationY",
                new float[]{-llTitle2.getHeight(), 0f});
        animator3.start();
    }

    private void selectFilter() {
        // curFunction must be set before any confirm or cancel, because those branch on it.
        curFunction = 0;
        showFunction();
        // Clearing first keeps at most one filter panel in the container when the filter button is
        // tapped again.
        flFilterContainer.removeAllViews();
        initFilterView();
        flFilterContainer.addView(filterComponent);
        ivCut.setSelected(false);
        ivFilter.setSelected(true);
    }

    private void selectCut() {
        curFunction = 1;
        // Turns the crop overlay on; confirm and cancel both turn it off again.
        ivResult.setCropUI(true);
        showFunction();
        ivCut.setSelected(true);
        ivFilter.setSelected(false);
    }

    //原图读取失败，一次性弹框 点击确认退出编辑
    private void tipDialog(String errMsg) {
        // Single-button dialog, since there is no image to edit; closing it returns
        // editorReturn=false like a plain back.
        JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle1(this, errMsg, getString(R.string.jdalbum_dialog_button_comfirm));
        dialog.setCancelable(false);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                backIntent();
                finish();
            }
        });
        dialog.show();
    }
}
