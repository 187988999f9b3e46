/*
 * Carries the crop frame settings for the crop view: shape, circle radius, and rectangle width and
 * height. The Builder fills one instance through chained setters, and build hands out that same
 * instance.
 */
package com.jd.lib.unification.album.builder;

import com.jd.lib.unification.album.view.CropOverlayView;

/**
 * 裁剪框参数：形状，圆形半径，矩形宽高（像素）
 */
public class CropImageOption {

    /**
     * An option left unset is a rectangle with radius, width and height all 0.
     */
    private CropOverlayView.CropShape cropShape = CropOverlayView.CropShape.RECTANGLE;
    private float cropCircleRadius;
    private float cropRectX;
    private float cropRectY;

    public CropOverlayView.CropShape getCropShape() {
        return cropShape;
    }

    public float getCropCircleRadius() {
        return cropCircleRadius;
    }

    public float getCropRectX() {
        return cropRectX;
    }

    public float getCropRectY() {
        return cropRectY;
    }

    public static class Builder {

        /**
         * There is one instance per Builder, so setters called after build also change the option
         * already returned.
         */
        private final CropImageOption option = new CropImageOption();

        public Builder setCropShape(CropOverlayView.CropShape cropShape) {
            option.cropShape = cropShape;
            return this;
        }

        public Builder setCropCircleRadius(float radius) {
            option.cropCircleRadius = radius;
            return this;
        }

        public Builder setCropRectX(float rectX) {
            option.cropRectX = rectX;
            return this;
        }

        public Builder setCropRectY(float rectY) {
            option.cropRectY = rectY;
            return this;
        }

        public CropImageOption build() {
            return option;
        }
    }
}
