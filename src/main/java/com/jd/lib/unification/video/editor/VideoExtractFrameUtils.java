/*
 * Extracts evenly spaced video frames as thumbnail files for the cut strip.
 * getVideoThumbnailsInfoForEdit walks the time range, and extractFrame decodes the nearest sync
 * frame and shrinks it to extractW wide with scaleImage. The frame is then saved as JPEG, and
 * sendAPic posts its path and time to the handler as message 0. The work runs on the calling
 * thread, and stopExtract sets a flag that ends the loop before the next frame.
 */
package com.jd.lib.unification.video.editor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class VideoExtractFrameUtils {

    private Handler mHandler;
    private int extractW;
    private int extractH;

    /**
     * Volatile, so a stop set from another thread is seen by the extraction loop.
     */
    private volatile boolean stop;

    public VideoExtractFrameUtils(int extractW, int extractH, Handler handler) {
        mHandler = handler;
        this.extractW = extractW;
        this.extractH = extractH;
    }

    /**
     * The time is converted to microseconds for the retriever. OPTION_CLOSEST_SYNC returns the
     * nearest sync frame, so the image can differ slightly from timeMs. If no frame is decoded,
     * null is returned and the caller still sends it.
     */
    private String extractFrame(MediaMetadataRetriever mediaMetadataRetriever, long timeMs ,String outPutFileDirPath) {
        //微秒
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (bitmap != null) {
            bitmap = scaleImage(bitmap);
            // File names combine the current time and the frame time, so repeated runs do not
            // overwrite each other.
            String path = PictureUtils.saveImageToSDForEdit(bitmap, outPutFileDirPath,System.currentTimeMillis()  + "_" + timeMs + ".jpeg");
            // The scaled copy is recycled after saving; only its path is kept.
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            return path;
        }
        return null;
    }


    private Bitmap scaleImage(Bitmap bm) {
        if (bm == null) {
            return null;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        // One scale is used for both axes, which keeps the aspect ratio. A 720×1280 frame with
        // extractW 100 gives a rate of about 0.139, roughly 100×178.
        float rate = this.extractW * 1.0f / w;
        Matrix matrix = new Matrix();
        matrix.postScale(rate, rate);

        Bitmap afterBmp = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
        // The source is recycled once the scaled copy exists.
        if (!bm.isRecycled()) {
            bm.recycle();
        }
        return afterBmp;
    }

    private void sendAPic(String pic, long time) {
        VideoEditInfo info = new VideoEditInfo();
        info.path = pic;
        info.time = time;
        Message msg = mHandler.obtainMessage(0);
        msg.obj = info;
        mHandler.sendMessage(msg);
    }


    /***
     * 在起止时间内均匀截取缩略图，每张通过 mHandler 发送
     *
     * @param srcVideoPath  视频路径
     * @param outPutDirPath 缩略图保存目录
     * @param startTime     开始时间(ms)
     * @param endTime       结束时间(ms)
     * @param maxCountRange 截取的缩略图数量
     */
    public void getVideoThumbnailsInfoForEdit(String srcVideoPath, String outPutDirPath,
                                              long startTime, long endTime, int maxCountRange) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(srcVideoPath);
        //相邻两帧之间的时间间隔
        long interval = maxCountRange == 1 ? endTime - startTime : (endTime - startTime) / (maxCountRange - 1);
        for (int i = 0; i < maxCountRange; i++) {
            if (!stop) {
                long clipPos = startTime + i * interval;
                String strPic;
                if (i == maxCountRange - 1) {//最后一帧
                    // When frames are more than 1000 ms apart, the last one is taken 800 ms before
                    // the end, which is 24200 ms in that example.
                    if (interval > 1000) {
                        //提前800ms
                        clipPos = endTime - 800;
                        strPic = extractFrame(retriever, clipPos, outPutDirPath);
                        sendAPic(strPic, clipPos);
                    } else {
                        strPic = extractFrame(retriever, endTime, outPutDirPath);
                        sendAPic(strPic, endTime);
                    }
                } else {
                    strPic = extractFrame(retriever, clipPos, outPutDirPath);
                    sendAPic(strPic, clipPos);
                }
            } else {
                // A stop releases the retriever and leaves the loop early.
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopExtract() {
        stop = true;
    }
}
