/*
 * Builds a MediaPickerParam through a fluent builder. create returns a fresh Builder wrapping a
 * new MediaPickerParam, and each setter writes one field and returns the builder for chaining.
 * Setting either the allowed or the displayed media type reapplies normalizeMediaType, so a
 * hide-other allowed type always decides the display type, whatever the call order.
 */
package app.media.picker;

import com.jd.lib.lorretia.picker.MediaPickerParam;
import com.jd.lib.lorretia.picker.entity.LocalMedia;

import app.media.params.ParamBuilder;
import app.media.type.MmType;

import java.util.ArrayList;

public class MediaPicker {
    public static Builder create() {
        return new Builder();
    }

    public static class Builder extends ParamBuilder<Builder, MediaPickerParam> {
        public Builder() {
            super(new MediaPickerParam());
            // Assigns the inherited builder field to this instance.
            builder = this;
        }

        // 只显示一种类型时，展示类型随之固定
        private void normalizeMediaType() {
            if (params.allowMediaType == MmType.AllowMediaType.IMAGE_ONLY_HIDE_VIDEO) {
                params.mediaType = MmType.AllowMediaType.IMAGE;
            }

            if (params.allowMediaType == MmType.AllowMediaType.VIDEO_ONLY_HIDE_IMAGE) {
                params.mediaType = MmType.AllowMediaType.VIDEO;
            }
        }
        //组件对外提供对外支持的视频选择类型、图片选择类型、ALL选择类型
        public Builder setMediaType(MmType.AllowMediaType mediaType) {
            params.allowMediaType = mediaType;
            normalizeMediaType();
            return this;
        }

        public Builder setSelectMode(int selectMode) {
            // Only 0 and 1 are stored, in columnCount; any other value is ignored and the earlier
            // value stays.
            if(selectMode == 1||selectMode == 0){
                params.columnCount = selectMode;
            }
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            // Zero and negative counts are ignored, leaving the previous maxCount.
            if(maxCount>0)
                params.maxCount = maxCount;
            return this;
        }

        public Builder setDisplayMediaType(MmType.AllowMediaType displayMediaType) {
            params.mediaType = displayMediaType;
            normalizeMediaType();
            return this;
        }

        public Builder setSortOrder(MmType.OpenPageType openPageType) {
            params.showType = openPageType;
            return this;
        }

        public Builder setSelectedMedia(ArrayList<LocalMedia> selectedList) {
            // Stores the given list as is, and a null argument is stored as null.
            params.selectedList = selectedList;
            return this;
        }
    }
}
