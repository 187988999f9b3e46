/*
 * Scans the device's external image or video media store and groups each returned file into
 * folders keyed by album name, with one extra folder holding every item placed first. There are
 * two entry paths: loadMedia runs the query through a CursorLoader managed by an activity's
 * LoaderManager, and localMedia runs queryMedia and then parseData on a single background thread.
 * Both pass the resulting folder list to a LocalMediaLoadListener. Both parse loops skip empty,
 * .gif and .svg paths and can drop videos by duration. Each kept row goes through getImageFolder
 * to find or create its folder; folders are then sorted by item count, and the all-items folder is
 * put at the front.
 */
package com.jd.lib.unification.album.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.entity.LocalMediaFolder;
import com.weltetia.common.UnLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 查询本地存储卡中的图片和视频文件
 */

public class LocalMediaUtil {

    /**
     * 图片结果处理接口
     */
    public interface LocalMediaLoadListener {
        /**
         * 图片扫描完毕，loader查询结束调用方法
         *
         * @param images
         */
        void loadComplete(ArrayList<LocalMediaFolder> images);
    }

    /**
     * load type
     */
    public static final int LOAD_TYPE_IMAGE = 1;
    /**
     * Besides selecting the video query, this value and LOAD_TYPE_IMAGE are used as the loader id
     * in loadMedia, so one activity holds at most one loader per media type.
     */
    public static final int LOAD_TYPE_VIDEO = 2;

    /**
     * Used as both a projected column and the selection "duration> 0" in video queries, so only
     * videos with a positive duration are returned.
     */
    private static final String DURATION = "duration";
    private static final String CONDITION = MediaStore.MediaColumns.MIME_TYPE + "!='gif' AND " +
            MediaStore.MediaColumns.WIDTH + ">0";
    /**
     * 只查询jpeg和png的图片
     */
    private static final String[] SELECT = {"image/jpeg", "image/png"};

    /**
     * 根据type类型 返回不同查询对象 image/video
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    /**
     * The INDEX_ constants are column positions in IMAGE_PROJECTION and VIDEO_PROJECTION and must
     * be kept in step with the order of those arrays.
     */
    private static final int INDEX_DATA_PATH = 0;
    private static final int INDEX_MINE_TYPE = 1;
    private static final int INDEX_DATE_ADDED = 2;
    private static final int INDEX_BUCKET_DISPLAY_NAME = 3;

    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            DURATION};

    /**
     * Position 4 exists only in VIDEO_PROJECTION; on an image cursor, reading it would hit a
     * column that is not there.
     */
    private static final int INDEX_DURATION = 4;

    /**
     * 按日期降序查询
     */
    public static final String ORDER_BY = "case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end DESC , _id DESC";

    /**
     * One worker thread with an unbounded queue, so localMedia requests run one at a time in the
     * order they were submitted, and their listeners are called on that worker thread.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * 根据文件夹名和路径 获取对应的文件夹对象
     *
     */
    private static LocalMediaFolder getImageFolder(String folderName, String path,
                                                   List<LocalMediaFolder> imageFolders) {
        // When the media store gives no bucket name, the folder name is taken from the path:
        // "/storage/emulated/0/DCIM/Camera/a.jpg" splits so that parts[length-2] is "Camera".
        if (TextUtils.isEmpty(folderName)) {
            try {
                String[] parts = path.split("/");
                folderName = parts[parts.length - 2];
            } catch (Throwable e) {
                // This branch is reached, for example, when the path has no "/" and the index
                // becomes -1; the parent directory name is then tried, and if there is no parent
                // the name stays empty.
                e.printStackTrace();
                File file = new File(path);
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    folderName = parentFile.getName();
                }
            }
        }
        // A null list is replaced by a fresh local one, so the lookup finds nothing and the new
        // folder is held only in that local list.
        if (imageFolders == null) {
            imageFolders = new ArrayList<>();
        }
        for (LocalMediaFolder folder : imageFolders) {
            String name = folder.getName();
            // Folders are matched by exact name, so two directories with the same last path
            // segment share one folder.
            if (name.equals(folderName)) {
                return folder;
            }
        }
        // Empty names are stored as "" so that later getName() calls on stored folders never
        // return null.
        if (TextUtils.isEmpty(folderName)) {
            folderName = "";
        }
        LocalMediaFolder newFolder = new LocalMediaFolder();
        newFolder.setName(folderName);
        // The first path seen for a folder becomes its cover; because rows arrive in ORDER_BY
        // order, this is the newest item.
        newFolder.setFirstImagePath(path);
        imageFolders.add(newFolder);
        return newFolder;
    }

    /**
     * 查询本地图片或者视频
     *
     * @param type 类型 1图片 2视频
     */
    public static void loadMedia(final int type, final long videoMinDuration,
                                 final long videoMaxDuration, final boolean isClip, final FragmentActivity activity,
                                 final LocalMediaLoadListener imageLoadListener) {

        // initLoader reuses an existing loader with the same id, and in that case the callbacks
        // below apply to the already loaded cursor. The loader may deliver again later when the
        // media store changes, so the listener can be called more than once.
        activity.getSupportLoaderManager().initLoader(type, null, new LoaderManager
                .LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                CursorLoader cursorLoader = null;
                // The id passed here is the type given to loadMedia; any value other than the two
                // load types leaves the loader null.
                switch (i) {
                    case LOAD_TYPE_IMAGE:
                        cursorLoader = new CursorLoader(
                                activity,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                IMAGE_PROJECTION,
                                null, null, ORDER_BY);
                        break;
                    case LOAD_TYPE_VIDEO:
                        cursorLoader = new CursorLoader(
                                activity,
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                VIDEO_PROJECTION,
                                DURATION + "> 0",
                                null,
                                ORDER_BY);
                        break;
                }

                return cursorLoader;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                try {
                    ArrayList<LocalMediaFolder> imageFolders = new ArrayList<>();
                    LocalMediaFolder allImageFolder = new LocalMediaFolder();
                    ArrayList<LocalMedia> allImages = new ArrayList<>();

                    if (data != null) {
                        int count = data.getCount();
                        if (count > 0) {
                            // The do-while moves to the first row before reading, which the count
                            // check makes safe; each continue below jumps to moveToNext, so a
                            // skipped row never stops the loop.
                            data.moveToFirst();
                            do {
                                String path = "";
                                try {
                                    path = data.getString(INDEX_DATA_PATH);
                                } catch (Throwable e) {
                                    continue;
                                }
                                if (TextUtils.isEmpty(path) || path.endsWith(".gif")
                                        || path.endsWith(".svg")) {
                                    continue;
                                }
                                String pictureType;
                                try {
                                    pictureType = data.getString(INDEX_MINE_TYPE);
                                } catch (Throwable e) {
                                    continue;
                                }
                                String folderName = null;
                                try {
                                    folderName = data.getString(5);
                                } catch (Exception e) {
                                }
                                long duration = 0;
                                // An empty MIME type is treated as a picture, so no duration is
                                // read and no video filter applies.
                                boolean isPicture = TextUtils.isEmpty(pictureType) || pictureType.startsWith("image");
                                if (!isPicture) {
                                    try {
                                        duration = data.getLong(INDEX_DURATION);
                                    } catch (Throwable e) {

                                    }
                                }
                                if (!isPicture) {
                                    if (PictureMimeType.filterVideo(path)) {
                                        continue;
                                    }
                                    //格式化执行时间 获取秒
                                    long time = (long) Math.floor(duration / 1000);

                                    // 600000 ms is ten minutes; both limits apply only when isClip
                                    // is true.
                                    if (isClip && (duration > 600000 || time < videoMinDuration)) {
                                        //过滤 大于10分钟 和 小于视频最小录制时间
                                        continue;
                                    }
                                }
                                // Unlike the reads above, this read has no catch of its own; a
                                // failure here reaches the outer handler, which ends the scan
                                // without calling the listener.
                                long dateTime = data.getLong(INDEX_DATE_ADDED);
                                LocalMedia image = new LocalMedia(path, duration, dateTime, type,
                                        pictureType);
                                LocalMediaFolder folder = getImageFolder(folderName, path, imageFolders);
                                if (folder != null) {
                                    folder.getImages().add(image);
                                    folder.setImageNum(folder.getImageNum() + 1);
                                    allImages.add(image);
                                    allImageFolder.setImageNum(allImageFolder.getImageNum() + 1);
                                }
                            } while (data.moveToNext());
                            // The all-items folder is added after sorting, so it always stays at
                            // index 0 no matter how many items it holds; its cover is the first
                            // kept row.
                            if (allImages.size() > 0) {
                                // 文件夹数量降序排序
                                sortFolder(imageFolders);
                                imageFolders.add(0, allImageFolder);
                                allImageFolder.setFirstImagePath(allImages.get(0).getPath());
                                allImageFolder.setName(activity.getString(g.h.n.b_2.j_2.f1));
                                allImageFolder.setImages(allImages);
                            }
                            imageLoadListener.loadComplete(imageFolders);
                        } else {
                            // An empty cursor still calls the listener, with an empty list; a null
                            // cursor calls nothing.
                            imageLoadListener.loadComplete(imageFolders);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        });
    }

    /**
     * 查询sdk
     *
     * @param load_type
     * @param isClip            是否开启视频录制筛选
     * @param videoMinDuration  视频录制筛选最小时间
     * @param maxSelectNum      视频录制筛选最大时间
     * @param loadMediaListener 结果回调
     */
    public static void localMedia(final int load_type, final long videoMinDuration, final long maxSelectNum,
                                  final boolean isClip, final Context context, final LocalMediaLoadListener loadMediaListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any load_type other than LOAD_TYPE_VIDEO queries images, because queryMedia
                // receives the negation of this flag.
                boolean queryVideo = load_type == LOAD_TYPE_VIDEO;
                Cursor data = queryMedia(context, !queryVideo);
                ArrayList<LocalMediaFolder> resultFolder = new ArrayList<>();
                if (data != null) {
                    resultFolder = parseData(context, data, load_type, isClip, videoMinDuration, maxSelectNum, queryVideo);
                }
                // The cursor is closed here, after parseData has copied everything it needs into
                // LocalMedia objects.
                if (data != null && !data.isClosed()) data.close();
                if (loadMediaListener != null) {
                    loadMediaListener.loadComplete(resultFolder);
                }
            }
        });
    }

    /**
     * Builds the folder list from the current cursor rows, moving the cursor from the first row to
     * the end. The result is empty when the cursor is null or has no rows, and it includes the
     * all-items folder at index 0 only when at least one row was kept.
     */
    public static ArrayList<LocalMediaFolder> parseData(Context context, Cursor data, int load_type, boolean isClip, long videoMinDuration, long maxSelectNum, boolean queryVideo) {
        ArrayList<LocalMediaFolder> resultFolder = new ArrayList<>();
        LocalMediaFolder allImageFolder = new LocalMediaFolder();
        ArrayList<LocalMedia> allImages = new ArrayList<>();
        if (data != null && data.getCount() > 0) {
            data.moveToFirst();
            do {
                String path = "";
                try {
                    path = data.getString(INDEX_DATA_PATH);
                } catch (Exception e) {
                    // After a failed read, path stays "", so the emptiness check below skips the
                    // row.
                    if (UnLog.E) UnLog.e("LocalMediaUtil", e.toString());
                }
                if (TextUtils.isEmpty(path) || path.endsWith(".gif")
                        || path.endsWith(".svg")) {
                    continue;
                }
                // If the MIME read throws, the row is kept as "image/jpeg"; a null or empty MIME
                // read is still treated as a picture below.
                String pictureType = "image/jpeg";
                try {
                    pictureType = data.getString(INDEX_MINE_TYPE);
                } catch (Exception e) {
                    if (UnLog.E) UnLog.e("LocalMediaUtil", e.toString());
                }
                boolean isPicture = true;
                if (TextUtils.isEmpty(pictureType)) {
                    isPicture = true;
                } else {
                    isPicture = pictureType.startsWith("image");
                }
                long duration = 0;

                // A failed read leaves the date at 0 instead of dropping the row.
                long dateTime = 0;
                try {
                    dateTime = data.getLong(INDEX_DATE_ADDED);
                } catch (Exception e) {
                    if (UnLog.E) UnLog.e("LocalMediaUtil", e.toString());
                }

                String folderName = null;
                try {
                    folderName = data.getString(INDEX_BUCKET_DISPLAY_NAME);
                } catch (Exception e) {
                }

                // Duration is read and filtered only for video queries; image rows keep duration 0
                // and are never filtered by time.
                if (queryVideo) {
                    if (!isPicture) {
                        try {
                            duration = data.getLong(INDEX_DURATION);
                        } catch (Exception e) {
                            if (UnLog.E) UnLog.e("LocalMediaUtil", e.toString());
                        }
                    }
                    if (!isPicture) {
                        if (PictureMimeType.filterVideo(path)) {
                            continue;
                        }
                        //格式化执行时间 获取秒
                        long time = (long) Math.floor(duration / 1000);

                        // Same limits as in loadMedia: with isClip, a video over 600000 ms, or one
                        // whose whole-second length is below videoMinDuration, is dropped.
                        if (isClip && (duration > 600000 || time < videoMinDuration)) {
                            //过滤 大于10分钟 和 小于视频最小录制时间
                            continue;
                        }
                    }
                }
                LocalMedia image = new LocalMedia(path, duration, dateTime, load_type,
                        pictureType);

                image.setPicture(isPicture);
                LocalMediaFolder folder = getImageFolder(folderName, path, resultFolder);
                if (folder != null) {
                    folder.getImages().add(image);
                    folder.setImageNum(folder.getImageNum() + 1);
                    allImages.add(image);
                    allImageFolder.setImageNum(allImageFolder.getImageNum() + 1);
                }
            } while (data.moveToNext());
            if (allImages.size() > 0) {
                // 文件夹数量降序排序
                sortFolder(resultFolder);
                resultFolder.add(0, allImageFolder);
                allImageFolder.setFirstImagePath(allImages.get(0).getPath());
                allImageFolder.setName(context.getString(g.h.n.b_2.j_2.f1));
                allImageFolder.setImages(allImages);
            }
        }
        return resultFolder;
    }

    /**
     * Returns null if the query throws; otherwise the caller owns the cursor and must close it.
     * Both queries sort by ORDER_BY, newest first.
     */
    public static Cursor queryMedia(Context context, boolean isImage) {

        Uri queryUri;
        String orderBy;
        Cursor data = null;
        try {
            if (isImage) {
                queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                orderBy = ORDER_BY;
                data = context.getContentResolver().query(queryUri, IMAGE_PROJECTION, null, null, orderBy);
            } else {
                queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                orderBy = ORDER_BY;
                data = context.getContentResolver().query(queryUri, VIDEO_PROJECTION, DURATION + "> 0",
                        null, orderBy);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Sorts by item count, most first; Collections.sort is stable, so folders with equal counts
     * keep their first-seen order. If either folder's list is null, the pair is reported as equal.
     */
    private static void sortFolder(List<LocalMediaFolder> imageFolders) {
        // 文件夹按图片数量多少降序排列
        Collections.sort(imageFolders, new Comparator<LocalMediaFolder>() {
            @Override
            public int compare(LocalMediaFolder lhs, LocalMediaFolder rhs) {
                if (lhs.getImages() == null || rhs.getImages() == null) {
                    return 0;
                }
                int lsize = lhs.getImageNum();
                int rsize = rhs.getImageNum();
                return lsize == rsize ? 0 : (lsize < rsize ? 1 : -1);
            }
        });
    }

    /**
     * 降序排序
     *
     * @param imageList
     */
    public static void sortMediaByDate(ArrayList<LocalMedia> imageList) {
        // The parameters are named in reverse, but the result puts the larger date first:
        // compare(5, 9) returns 1, so the item dated 9 comes before the item dated 5.
        Collections.sort(imageList, new Comparator<LocalMedia>() {
            @Override
            public int compare(LocalMedia rhs, LocalMedia lhs) {
                long rDate = rhs.getDate();
                long lDate = lhs.getDate();
                return rDate == lDate ? 0 : (rDate < lDate ? 1 : -1);
            }
        });
    }
}
