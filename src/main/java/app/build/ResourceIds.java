package app.build;

import app.R;

/**
 * Resource ids under the names the media code uses, each pointing at R.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class StringRes {
        public static final int storageLabelOld = R.string.res_storage_label_old;
        public static final int storageLabel = R.string.res_storage_label;
        public static final int imagesLabelOld = R.string.res_images_label_old;
        public static final int imagesLabel = R.string.res_images_label;
        public static final int storageTipOld = R.string.res_storage_tip_old;
        public static final int storageTip = R.string.res_storage_tip;
        public static final int imagesTipOld = R.string.res_images_tip_old;
        public static final int imagesTip = R.string.res_images_tip;
        public static final int videoTipOld = R.string.res_video_tip_old;
        public static final int videoTip = R.string.res_video_tip;
        public static final int pStorage = R.string.res_permission_storage;
        public static final int pImages = R.string.res_permission_images;
        public static final int pVideo = R.string.res_permission_video;
        public static final int mediaTypeDefault = R.string.res_media_type_default;
        public static final int mediaFormatMessage = R.string.res_media_format_message;
        public static final int zipEntryIllegal = R.string.res_zip_entry_illegal;
        public static final int noVideoClips = R.string.mix_no_video_clips;
        public static final int noOutputPath = R.string.mix_no_output_path;
        public static final int play = R.string.media_play;
        public static final int pause = R.string.media_pause;
        public static final int empty_media_hint = R.string.picker_empty_media_hint;
        public static final int media_type_image = R.string.picker_media_type_image;
        public static final int media_type_video = R.string.picker_media_type_video;
        public static final int media_file_invalid = R.string.picker_media_file_invalid;
        public static final int media_size_limit = R.string.picker_media_size_limit;
        public static final int select_max_count = R.string.picker_select_max_count;
        public static final int select_max_count_with_video = R.string.picker_select_max_count_with_video;
        public static final int select_video_limit = R.string.picker_select_video_limit;
        public static final int select_mix_forbidden = R.string.picker_select_mix_forbidden;
        public static final int preview_video_unsupported = R.string.picker_preview_video_unsupported;
        public static final int media_empty = R.string.edit_media_empty;
        public static final int gif_unsupported = R.string.edit_gif_unsupported;
    }

    public static final class LayoutRes {
        public static final int media_control_bar = R.layout.media_control_bar;
        public static final int fragment_media_grid = R.layout.fragment_media_grid;
        public static final int media_grid_item = R.layout.media_grid_item;
        public static final int media_grid_camera = R.layout.media_grid_camera;
    }

    public static final class IdRes {
        public static final int progress_bar = R.id.progress_bar;
        public static final int play_button = R.id.play_button;
        public static final int current_time = R.id.current_time;
        public static final int total_time = R.id.total_time;
        public static final int pageContainer = R.id.mm_page_container;
        public static final int recycler_view = R.id.picker_recycler_view;
        public static final int empty_view = R.id.picker_empty_view;
        public static final int empty_text = R.id.picker_empty_text;
        public static final int media_thumb = R.id.picker_media_thumb;
        public static final int media_duration = R.id.picker_media_duration;
        public static final int media_mask = R.id.picker_media_mask;
        public static final int media_check = R.id.picker_media_check;
        public static final int edit_finish = R.id.edit_finish;
        public static final int edit_panel = R.id.edit_panel;
        public static final int edit_title = R.id.edit_title;
    }

    public static final class DrawableIds {
        public static final int ic_play = R.drawable.media_ic_play;
        public static final int ic_pause = R.drawable.media_ic_pause;
        public static final int element_resize = R.drawable.edit_element_resize;
        public static final int element_close = R.drawable.edit_element_close;
    }

    public static final class id {
        public static final int titleBar = R.id.album_title_bar;
    }

    public static final class anim {
        public static final int enterAnim = R.anim.album_enter;
        public static final int exitAnim = R.anim.album_exit;
    }
}
