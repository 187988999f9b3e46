/*
 * Maps short constant names to the R resource ids, one nested class per resource type. f_2 holds
 * drawables, g_2 view ids, i_2 layouts, j_2 strings and l_2 the styleable entries. Code refers to
 * resources through these fields rather than through R directly. Changing a resource name in R
 * needs the matching field here changed too.
 */
package g.h.n;

/**
 * The obfuscated resource-id holder of the album and editor SDK: each field points at R.
 */
public final class b_2 {

    /**
     * Drawable ids.
     */
    public static final class f_2 {
        public static final int qa = R.drawable.un_video_cut_shade;
    }

    /**
     * View ids, found in the layouts listed in i_2.
     */
    public static final class g_2 {
        public static final int b4 = R.id.un_crop_photo_view;
        /**
         * The name k0 is also used in j_2 for a string, so a bare k0 is ambiguous. Always qualify
         * it by its nested class; o0, q0, r0 and B1 repeat across g_2 and j_2 the same way.
         */
        public static final int k0 = R.id.un_crop_overlay;
        public static final int C1 = R.id.un_cut_seek_bar_layout;
        public static final int f4 = R.id.un_cut_position_line;
        public static final int B1 = R.id.un_cut_recycler;
        public static final int Z4 = R.id.un_cut_left_shade;
        public static final int a5 = R.id.un_cut_right_shade;
        public static final int F4 = R.id.un_ve_root;
        public static final int I5 = R.id.un_ve_title;
        public static final int L = R.id.un_ve_bottom;
        public static final int g1 = R.id.un_ve_finish;
        public static final int P = R.id.un_ve_cancel;
        public static final int Z0 = R.id.un_ve_filter_layout;
        public static final int b1 = R.id.un_ve_filter;
        public static final int o0 = R.id.un_ve_cut_layout;
        public static final int q0 = R.id.un_ve_cut;
        public static final int l4 = R.id.un_ve_progress_layout;
        public static final int g4 = R.id.un_ve_progress;
        public static final int r0 = R.id.un_ve_cut_view;
        public static final int c1 = R.id.un_ve_filter_view;
        public static final int d6 = R.id.un_ve_video_container;
    }

    /**
     * Layout ids.
     */
    public static final class i_2 {
        public static final int m0 = R.layout.un_crop_image_view;
        public static final int N0 = R.layout.un_video_cut_view;
        public static final int O0 = R.layout.un_activity_video_editor;
    }

    /**
     * String ids: the permission prompt texts, the cut limits and the video editor's messages.
     */
    public static final class j_2 {
        public static final int X = R.string.un_perm_camera;
        public static final int Y = R.string.un_perm_camera_tip;
        public static final int Z = R.string.un_perm_contacts;
        public static final int a0 = R.string.un_perm_cancel;
        public static final int b0 = R.string.un_perm_confirm;
        public static final int c0 = R.string.un_perm_setting;
        public static final int f0 = R.string.un_perm_request_msg;
        public static final int g0 = R.string.un_perm_setting_msg;
        public static final int i0 = R.string.un_perm_apps;
        public static final int j0 = R.string.un_perm_setting_failed;
        public static final int k0 = R.string.un_perm_media;
        public static final int l0 = R.string.un_perm_location;
        public static final int o0 = R.string.un_perm_phone;
        public static final int q0 = R.string.un_perm_audio;
        public static final int r0 = R.string.un_perm_sms;
        public static final int s0 = R.string.un_perm_storage;
        /**
         * Unlike its neighbours, this string comes from the lib_unification resources rather than
         * the un_ ones.
         */
        public static final int f1 = R.string.lib_unification_picture_all_file;
        public static final int v1 = R.string.un_cut_max;
        public static final int w1 = R.string.un_cut_min;
        public static final int t1 = R.string.un_ve_cut_hint;
        public static final int q1 = R.string.un_ve_cut_failed;
        public static final int k1 = R.string.un_ve_filter_failed;
        public static final int F1 = R.string.un_ve_avi;
        public static final int y1 = R.string.un_ve_no_filter;
        public static final int J1 = R.string.un_ve_unreadable;
        public static final int B1 = R.string.un_ve_not_found;
        public static final int x1 = R.string.un_ve_over_max;
        public static final int r1 = R.string.un_ve_discard;
        public static final int m1 = R.string.un_ve_keep;
        public static final int G1 = R.string.un_ve_ok;
        public static final int u1 = R.string.un_ve_give_up;
        public static final int s1 = R.string.un_ve_retry;
    }

    /**
     * Styleable entries for the crop image view's custom attributes.
     */
    public static final class l_2 {
        /**
         * The attribute array handed to obtainStyledAttributes.
         */
        public static final int[] o4 = R.styleable.UnCropImageView;
        /**
         * p4 through s4 are indexes into o4, not resource ids, and are only meaningful with that
         * array.
         */
        public static final int p4 = R.styleable.UnCropImageView_un_crop_circle_radius;
        public static final int q4 = R.styleable.UnCropImageView_un_crop_shape;
        public static final int r4 = R.styleable.UnCropImageView_un_crop_rect_x;
        public static final int s4 = R.styleable.UnCropImageView_un_crop_rect_y;
    }
}
