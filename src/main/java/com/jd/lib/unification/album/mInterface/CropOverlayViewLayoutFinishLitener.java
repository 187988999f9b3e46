package com.jd.lib.unification.album.mInterface;

public interface CropOverlayViewLayoutFinishLitener {

    void cropImageInfo(float[] cropImageInfo);
}
