/*
 * A contract for loading one level of a multi-level choice asynchronously: the result comes back
 * through the receiver's onFinish, not as a return value.
 */
package com.jd.lib.un.basewidget.widget.multi.data;

import java.util.List;

/**
 * 多级数据提供者：level 为层级，uId 为上一级选中的数据（第一级为 null）
 */
public interface IMultiDataProvider {

    void queryData(int level, String uId, MultiDataReceiver receiver);

    interface MultiDataReceiver {
        /**
         * @param data 空列表表示没有下一级，null 表示失败
         */
        void onFinish(List<String> data);
    }
}
