package com.jd.lib.unification.album.filter.filter;

import android.graphics.ColorMatrix;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组滤镜：第一个滤镜读取纹理，各滤镜的颜色矩阵依次相乘后一次画出
 */
public class CommonFilterGroup extends CommonFilter {

    private final List<CommonFilter> filters = new ArrayList<>();

    public void addFilter(CommonFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    @Override
    public float[] getColorMatrix() {
        ColorMatrix result = new ColorMatrix();
        for (CommonFilter filter : filters) {
            result.postConcat(new ColorMatrix(filter.getColorMatrix()));
        }
        return result.getArray();
    }

    public void draw(int textureId, float[] texMatrix) {
        if (!filters.isEmpty()) {
            filters.get(0).draw(textureId, texMatrix, getColorMatrix());
        }
    }
}
