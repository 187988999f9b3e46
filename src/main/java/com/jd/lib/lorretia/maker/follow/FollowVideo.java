package com.jd.lib.lorretia.maker.follow;

import java.util.List;

/**
 * A sample video to shoot along with, cut into named fragments.
 */
public class FollowVideo {
    public String id;
    public String videoUrl;
    public String showPicUrl;
    public int cate3Id;
    public List<FragmentItem> fragments;

    public static class FragmentItem {
        public int id;
        public String fragmentName;
        public int begin;
        public int end;
    }
}
