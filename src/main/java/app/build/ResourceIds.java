/*
 * Gives the media code fixed constant names for this app's resources. Every field copies an id
 * from R, and the nested classes group them by kind: strings, layouts, view ids, drawables,
 * dimens, animations, styles and colors. Callers use these names, so renaming or removing a
 * resource breaks compilation here rather than in each caller. A name need not match its resource,
 * and several names can share one id, so check the R reference before editing a layout or string.
 */
package app.build;

import app.R;

/**
 * Resource ids under the names the media code uses, each pointing at R.
 */
public final class ResourceIds {
    /**
     * The private constructor keeps the holder from being instantiated; only the nested classes'
     * static fields are used.
     */
    private ResourceIds() {
    }

    public static final class StringRes {
        /**
         * Each storage, images and video text has an Old field and a plain one pointing at
         * distinct strings, so the two variants can differ; the choice between them is the
         * caller's.
         */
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
        /**
         * pStorage, pImages and pVideo use the res_permission_ strings, separate from the label
         * strings above, so editing a label leaves them unchanged.
         */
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
        /**
         * Picker messages keep the snake_case of their picker_ resources minus that prefix.
         */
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
        /**
         * media_empty and mediaEmptyTip both hold R.string.edit_media_empty, and gif_unsupported
         * and gifNotSupportedTip both hold R.string.edit_gif_unsupported; editing either string
         * changes what both names show.
         */
        public static final int media_empty = R.string.edit_media_empty;
        public static final int gif_unsupported = R.string.edit_gif_unsupported;
        public static final int mediaEmptyTip = R.string.edit_media_empty;
        public static final int gifNotSupportedTip = R.string.edit_gif_unsupported;
        /**
         * The easyclip names differ from their resources, for example videoFileMissing is
         * easyclip_video_missing and saveFailedButton is easyclip_save_retry.
         */
        public static final int videoFileMissing = R.string.easyclip_video_missing;
        public static final int savingVideo = R.string.easyclip_saving;
        public static final int saveButtonText = R.string.easyclip_save;
        public static final int saveFailedTitle = R.string.easyclip_save_failed_title;
        public static final int saveFailedMessage = R.string.easyclip_save_failed_message;
        public static final int saveFailedButton = R.string.easyclip_save_retry;
        public static final int templateLoadFailed = R.string.easyclip_template_failed;
        public static final int select_video_single = R.string.picker_select_video_single;
        public static final int image_unsupported = R.string.picker_image_unsupported;
        public static final int video_unsupported = R.string.picker_video_unsupported;
        /**
         * Upper-case names here point at lower-case capture_ resources, for example
         * UGC_ALBUM_COMMON_RECORD at capture_common_record.
         */
        public static final int PERMISSION_MICROPHONE = R.string.capture_permission_microphone;
        public static final int PERMISSION_MICROPHONE_TIP = R.string.capture_permission_microphone_tip;
        public static final int UGC_ALBUM_COMMON_RECORD = R.string.capture_common_record;
        public static final int ALBUM_COMMON_TAKE_PICTURE = R.string.capture_common_take_picture;
        public static final int ALBUM_COMMON_RATIO = R.string.capture_common_ratio;
        public static final int page_load_prompt = R.string.follow_page_load_prompt;
        public static final int page_load_cancel = R.string.follow_page_load_cancel;
        public static final int page_load_retry = R.string.follow_page_load_retry;
        /**
         * Only the R reference tells which photo_edit string each of C4, D4 and t3 holds, and the
         * three are distinct, so keep them apart when editing.
         */
        public static final int C4 = R.string.photo_edit_some_invalid;
        public static final int D4 = R.string.photo_edit_all_invalid;
        public static final int t3 = R.string.photo_edit_no_photo;
        public static final int minSizeFallback = R.string.clip_min_size_fallback;
        public static final int ratioBelowMinSize = R.string.clip_ratio_below_min_size;
        public static final int rotateBelowMinSize = R.string.clip_rotate_below_min_size;
        /**
         * default_category_title points at R.string.mm_not_use, whose resource name does not match
         * the field name.
         */
        public static final int default_category_title = R.string.mm_not_use;
    }

    /**
     * Layout ids; the names match their R.layout resources except clipDialog, which points at
     * clip_dialog.
     */
    public static final class LayoutRes {
        public static final int media_control_bar = R.layout.media_control_bar;
        public static final int fragment_media_grid = R.layout.fragment_media_grid;
        public static final int media_grid_item = R.layout.media_grid_item;
        public static final int media_grid_camera = R.layout.media_grid_camera;
        public static final int pic_template_dialog = R.layout.pic_template_dialog;
        public static final int pic_template_item = R.layout.pic_template_item;
        public static final int picker_viewpage_component = R.layout.picker_viewpage_component;
        public static final int overlay_container = R.layout.overlay_container;
        public static final int maker_panel = R.layout.maker_panel;
        public static final int video_record = R.layout.video_record;
        public static final int follow_video_dialog = R.layout.follow_video_dialog;
        public static final int color_button_bar = R.layout.color_button_bar;
        public static final int frame_container = R.layout.frame_container;
        public static final int radio_bar = R.layout.radio_bar;
        public static final int included_bar = R.layout.included_bar;
        public static final int photo_edit_thumbnail = R.layout.photo_edit_thumbnail;
        public static final int edit_title = R.layout.edit_title;
        public static final int item_edit_page = R.layout.item_edit_page;
        public static final int music_title = R.layout.music_title;
        public static final int clipDialog = R.layout.clip_dialog;
        public static final int fragment_music_selector = R.layout.fragment_music_selector;
    }

    /**
     * View ids; where a field name differs from its R.id, the layouts use the R.id name, so search
     * for that one.
     */
    public static final class IdRes {
        public static final int progress_bar = R.id.progress_bar;
        public static final int play_button = R.id.play_button;
        public static final int current_time = R.id.current_time;
        public static final int total_time = R.id.total_time;
        /**
         * pageContainer and the picker ids drop the mm_ and picker_ prefixes their R.id names
         * carry, for example recycler_view is picker_recycler_view.
         */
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
        /**
         * The easyClip names map to snake_case easy_clip_ resources; easyClipSaveButton is
         * easy_clip_save.
         */
        public static final int easyClipTitle = R.id.easy_clip_title;
        public static final int easyClipTimeline = R.id.easy_clip_timeline;
        public static final int easyClipBottom = R.id.easy_clip_bottom;
        public static final int easyClipSaveButton = R.id.easy_clip_save;
        public static final int overlay_container = R.id.overlay_container;
        /**
         * first_color_button is R.id.button_confirm, while second_ and third_color_button match
         * their resource names.
         */
        public static final int first_color_button = R.id.button_confirm;
        public static final int left_panel = R.id.left_panel;
        public static final int right_panel = R.id.right_panel;
        /**
         * list_view is R.id.list_capture, and take_button below is R.id.mTakeButton.
         */
        public static final int list_view = R.id.list_capture;
        public static final int second_color_button = R.id.second_color_button;
        public static final int third_color_button = R.id.third_color_button;
        public static final int overlay_layout = R.id.overlay_layout;
        public static final int take_button = R.id.mTakeButton;
        public static final int status_text = R.id.status_text;
        public static final int preview_image = R.id.preview_image;
        public static final int bottom_layout = R.id.bottom_layout;
        /**
         * mode_radio_first, mode_group and mode_radio_second map to radio_single, radio_fun and
         * radio_default, so the field names do not follow the resource names.
         */
        public static final int mode_radio_first = R.id.radio_single;
        public static final int mode_group = R.id.radio_fun;
        public static final int mode_radio_second = R.id.radio_default;
        public static final int hint_text = R.id.hint_text;
        public static final int btn_close = R.id.btn_close;
        public static final int iv_clear = R.id.iv_clear;
        public static final int pt_props = R.id.pt_props;
        public static final int vp_props = R.id.vp_props;
        /**
         * mPrograss, mLlDonwload and mLLRetry match their R.id names letter for letter, so any
         * renaming must change the layout and these fields together.
         */
        public static final int mPrograss = R.id.mPrograss;
        public static final int mLlDonwload = R.id.mLlDonwload;
        public static final int mLLRetry = R.id.mLLRetry;
        public static final int tv_retry = R.id.tv_retry;
        public static final int pic_template_cover = R.id.pic_template_cover;
        public static final int pic_template_name = R.id.pic_template_name;
        public static final int pic_template_progress = R.id.pic_template_progress;
        public static final int cover_image = R.id.cover_image;
        public static final int video_view = R.id.video_view;
        /**
         * The follow names drop the follow_ prefix of their resources, so close_button is
         * R.id.follow_close_button.
         */
        public static final int close_button = R.id.follow_close_button;
        public static final int more_button = R.id.follow_more_button;
        public static final int action_panel = R.id.follow_action_panel;
        public static final int thumb_layout = R.id.follow_thumb_layout;
        public static final int record_button = R.id.follow_record_button;
        public static final int pager_container = R.id.follow_pager_container;
        public static final int info_panel = R.id.follow_info_panel;
        public static final int view_pager = R.id.follow_view_pager;
        public static final int page_indicator = R.id.follow_page_indicator;
        /**
         * These names drop the bar_ prefix their R.id names carry, from first_button to the labels
         * and radio_group.
         */
        public static final int first_button = R.id.bar_first_button;
        public static final int second_button = R.id.bar_second_button;
        public static final int third_button = R.id.bar_third_button;
        public static final int fourth_button = R.id.bar_fourth_button;
        public static final int fifth_button = R.id.bar_fifth_button;
        public static final int sixth_button = R.id.bar_sixth_button;
        public static final int seventh_button = R.id.bar_seventh_button;
        public static final int eighth_button = R.id.bar_eighth_button;
        public static final int frame_container = R.id.frame_container;
        public static final int first_radio = R.id.bar_first_radio;
        public static final int second_radio = R.id.bar_second_radio;
        public static final int third_radio = R.id.bar_third_radio;
        public static final int included_bar = R.id.bar_included_bar;
        public static final int first_label = R.id.bar_first_label;
        public static final int second_layout = R.id.bar_second_layout;
        public static final int second_label = R.id.bar_second_label;
        public static final int radio_group = R.id.bar_radio_group;
        /**
         * q8 holds the same id as edit_title above and t6 the same as editorContainer below; P3
         * and v0 point at photo_edit_thumbnail and edit_finish_container.
         */
        public static final int q8 = R.id.edit_title;
        public static final int P3 = R.id.photo_edit_thumbnail;
        public static final int t6 = R.id.editorContainer;
        public static final int v0 = R.id.edit_finish_container;
        public static final int editorContainer = R.id.editorContainer;
        public static final int mSelectedRecyclerView = R.id.mSelectedRecyclerView;
        public static final int mIvAdd = R.id.mIvAdd;
        public static final int btnBack = R.id.btnBack;
        public static final int musicTitleLayoutSum = R.id.musicTitleLayoutSum;
        public static final int musicLayoutRoot = R.id.musicLayoutRoot;
        public static final int musicTitleLayout = R.id.musicTitleLayout;
        public static final int musicTitleSelectLayout = R.id.musicTitleSelectLayout;
        public static final int musicTitleSelectText = R.id.musicTitleSelectText;
        public static final int musicTitleSelectGif = R.id.musicTitleSelectGif;
        public static final int musicTitleSelectClose = R.id.musicTitleSelectClose;
        /**
         * The clip names describe each view's role, for example cancelText is R.id.clip_cancel and
         * ratio4to3 is R.id.clip_ratio_4_3.
         */
        public static final int cancelText = R.id.clip_cancel;
        public static final int finishText = R.id.clip_finish;
        public static final int resetText = R.id.clip_reset;
        public static final int rotateLayout = R.id.clip_rotate;
        public static final int ratioBar = R.id.clip_ratio_bar;
        public static final int cutImageView = R.id.clip_cut_image;
        public static final int ratioLayout = R.id.clip_ratio_layout;
        public static final int ratioFree = R.id.clip_ratio_free;
        public static final int ratio4to3 = R.id.clip_ratio_4_3;
        public static final int ratio1to1 = R.id.clip_ratio_1_1;
        public static final int ratio3to4 = R.id.clip_ratio_3_4;
        /**
         * music_list is recycle_music, clear_button is iv_cancel and category_list is
         * recycle_category.
         */
        public static final int music_list = R.id.recycle_music;
        public static final int clear_button = R.id.iv_cancel;
        public static final int category_list = R.id.recycle_category;
        /**
         * The field names pair tv_voice1 with sb_primary as the original volume and tv_voice2 with
         * sb_secondary as the music volume.
         */
        public static final int original_volume_label = R.id.tv_voice1;
        public static final int original_volume_bar = R.id.sb_primary;
        public static final int music_volume_label = R.id.tv_voice2;
        public static final int music_volume_bar = R.id.sb_secondary;
        public static final int volume_layout = R.id.music_volume_layout;
        /**
         * filterImageView holds the same id as ResourceIds.id.edit_image_view.
         */
        public static final int filterImageView = R.id.edit_image_view;
    }

    /**
     * Drawable ids under names without the media_, edit_, easyclip_, capture_ and follow_ prefixes
     * of their resources.
     */
    public static final class DrawableIds {
        public static final int ic_play = R.drawable.media_ic_play;
        public static final int ic_pause = R.drawable.media_ic_pause;
        public static final int element_resize = R.drawable.edit_element_resize;
        public static final int element_close = R.drawable.edit_element_close;
        public static final int saveButtonBackground = R.drawable.easyclip_save_bg;
        public static final int saveButtonBackgroundDark = R.drawable.easyclip_save_bg_dark;
        public static final int wear_guide_placeholder = R.drawable.capture_wear_guide_placeholder;
        public static final int record_button_enabled = R.drawable.follow_record_button_enabled;
        public static final int record_button_disabled = R.drawable.follow_record_button_disabled;
        /**
         * musicTitleSelectAnim is an R.drawable id, not an R.anim one, despite its name.
         */
        public static final int musicTitleSelectAnim = R.drawable.music_title_select;
    }

    /**
     * A dimension id, not a size: resolve it through Resources, for example getDimensionPixelSize,
     * before using it as pixels.
     */
    public static final class DimenIds {
        public static final int wear_guide_width = R.dimen.capture_wear_guide_width;
    }

    /**
     * Lower-case nested classes copy R's own naming, so ResourceIds.id.titleBar reads like R.id;
     * they are separate from IdRes and StringRes.
     */
    public static final class id {
        /**
         * titleBar is R.id.album_title_bar; edit_image_view here is the same id as
         * IdRes.filterImageView.
         */
        public static final int titleBar = R.id.album_title_bar;
        public static final int paste_layout = R.id.paste_layout;
        public static final int edit_image_view = R.id.edit_image_view;
        public static final int placeholder_view = R.id.placeholder_view;
        public static final int edit_pager = R.id.edit_pager;
    }

    /**
     * These are R.anim ids, unlike AnimRes below, whose values are styles.
     */
    public static final class anim {
        public static final int enterAnim = R.anim.album_enter;
        public static final int exitAnim = R.anim.album_exit;
    }

    /**
     * Despite the class name these are R.style ids, so they fit where a style such as a window
     * animation style is expected; clipDialogAnimation and dialog_bottom_animation hold the same
     * style.
     */
    public static final class AnimRes {
        public static final int bottom_dialog_anim = R.style.pic_template_bottom_anim;
        public static final int clipDialogAnimation = R.style.mm_PopupAnimDown;
        public static final int dialog_bottom_animation = R.style.mm_PopupAnimDown;
    }

    /**
     * Button backgrounds kept apart from DrawableIds, pointing at pic_template_btn_white and
     * pic_template_btn_black.
     */
    public static final class DrawableRes {
        public static final int bg_btn_accent_white = R.drawable.pic_template_btn_white;
        public static final int bg_btn_accent_black = R.drawable.pic_template_btn_black;
    }

    /**
     * A second string holder beside StringRes; load_failed is R.string.pic_template_load_failed.
     */
    public static final class string {
        public static final int load_failed = R.string.pic_template_load_failed;
    }

    /**
     * Color ids; editorItemText is R.color.finish_button_text, so it changes with that shared
     * color.
     */
    public static final class ColorIds {
        public static final int record_button_text_enabled = R.color.follow_record_button_text_enabled;
        public static final int editorItemText = R.color.finish_button_text;
    }
}
