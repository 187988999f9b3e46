/*
 * An ArrayList that exposes removeRange with an inclusive end, so removeRanges(2, 4) removes
 * indices 2, 3 and 4.
 */
package com.jd.lib.un.basewidget.widget.multi.cache;

import java.util.ArrayList;

/**
 * 按层级保存数据的列表
 */
public class MultiDataList<T> extends ArrayList<T> {

    /**
     * 删除 fromIndex 到 toIndex（包含）之间的数据
     */
    public void removeRanges(int fromIndex, int toIndex) {
        removeRange(fromIndex, toIndex + 1);
    }
}
