package com.jd.lib.unification.album.mInterface;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface BitmapCropCallback {

    void onBitmapCropped(Bitmap bitmap);

    void onCropFailure(@NonNull Throwable t);
}
