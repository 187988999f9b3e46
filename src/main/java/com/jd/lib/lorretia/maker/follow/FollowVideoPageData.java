package com.jd.lib.lorretia.maker.follow;

import java.util.ArrayList;

/**
 * One page of follow videos and where it stands in the whole list.
 */
public class FollowVideoPageData {
    public int totalSize;
    public int currentPage;
    public int pageSize;
    public int sumPage;
    public ArrayList<FollowVideo> videoList;
}
