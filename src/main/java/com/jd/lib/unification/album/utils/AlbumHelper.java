package com.jd.lib.unification.album.utils;

/**
 * 宿主可设置的权限提示文案，为空时用默认文案
 */
public class AlbumHelper {

    public static String permissionTipAlbum;
    public static String permissionTipCamera;
}
