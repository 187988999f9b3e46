/*
 * Compresses picked images into size-limited JPEGs and records each outcome in the session's photo
 * metadata. compressList drives the work. needsCompress decides per item, and an earlier output in
 * the app's compress folder is reused when it is small enough. Otherwise the image is decoded at
 * screen bounds and written by compressBitmap, which picks the target size and hands off to
 * saveBitmap, with oversized results rewritten in a bounded loop. Each outcome becomes an
 * EncodeEntry that updateMediaMeta turns into Encode records, while scaleBitmap and
 * createClippedBitmap use the platform on API 21+ and draw through a Canvas on older releases.
 */
package app.media.picker.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;

import com.jd.lib.lorretia.picker.entity.LocalMedia;
import com.weltetia.session.feed.Feed;
import com.weltetia.session.feed.VideoInfoOuterClass;

import media.session.CompressConfig;
import media.session.SessionDataManager;
import base.build.host.AppContext;
import app.media.base.util.FileNameUtils;
import app.media.base.util.ScreenUtils;
import app.image.util.BitmapUtils;
import app.image.util.Logger2;
import app.image.util.MediaFileUtils;
import com.weltetia.session.PhotoInfoHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class CompressUtil {

    private static final String TAG = "CompressUtil";

    /**
     * Mutable result filled by saveBitmap: the written bitmap's dimensions and, outside size-only
     * mode, the byte count and path of the file. compressList passes one instance through every
     * retry, so each call overwrites the previous values.
     */
    public static class OutputInfo {
        public int width;
        public int height;
        public int fileLength;
        public String outputPath;
    }

    /**
     * Per-item record for updateMediaMeta. path is set only for files kept as they are or reused
     * from the compress folder, whose dimensions are read from the file later. Freshly compressed
     * items instead carry the inherited fields and transcodeTimes.
     */
    public static class EncodeEntry extends OutputInfo {
        public String  path;
        public boolean transcode;
        public int transcodeTimes;
    }

    /**
     * Zero-fills configs that carry alpha, so the new bitmap starts fully transparent before
     * anything is drawn into it.
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        if (config == Bitmap.Config.ARGB_8888 || config == Bitmap.Config.ARGB_4444) {
            bitmap.eraseColor(0);
        }
        return bitmap;
    }

    /**
     * Crops the x/y/width/height region of src and applies m. API 21+ uses the platform overload.
     * Older releases return src unchanged when the region overruns its right or bottom edge, or
     * for an immutable, full-size, untransformed request, and otherwise draw the region into a new
     * bitmap.
     */
    public static Bitmap createClippedBitmap(
            Bitmap src, int x, int y, int width, int height, Matrix m, boolean filter) {
        if (Build.VERSION.SDK_INT >= 21) {
            return Bitmap.createBitmap(src, x, y, width, height, m, filter);
        }

        if (width <= 0 || height <= 0
                || x + width > src.getWidth() || y + height > src.getHeight()) {
            return src;
        }

        // check if we can just return our argument unchanged
        if (!src.isMutable() && x == 0 && y == 0 && width == src.getWidth() && height == src.getHeight()
                && (m == null || m.isIdentity())) {
            return src;
        }

        Canvas canvas = new Canvas();
        Rect srcRect = new Rect(x, y, x + width, y + height);
        RectF dstRect = new RectF(0, 0, width, height);

        // RGB_565 is widened to ARGB_8888, ALPHA_8 is kept, and any other or unknown config
        // becomes ARGB_8888.
        Bitmap.Config newConfig = Bitmap.Config.ARGB_8888;
        final Bitmap.Config config = src.getConfig();
        if (config != null) {
            switch (config) {
                case RGB_565:
                    newConfig = Bitmap.Config.ARGB_8888;
                    break;
                case ALPHA_8:
                    newConfig = Bitmap.Config.ALPHA_8;
                    break;
                case ARGB_8888:
                default:
                    newConfig = Bitmap.Config.ARGB_8888;
                    break;
            }
        }

        Paint paint = null;
        Bitmap bitmap;
        final boolean transformed = m != null && !m.isIdentity();
        if (transformed) {
            final boolean transformAffine = m.rectStaysRect();
            RectF deviceR = new RectF();
            // The output is sized by the bounds of the destination rect after the matrix. For
            // example, a 0.25 scale of a 1000x750 region gives a 250x188 bitmap, with 187.5
            // rounded up.
            m.mapRect(deviceR, dstRect);

            int neww = Math.round(deviceR.width());
            int newh = Math.round(deviceR.height());

            // force ARGB_8888 only when the matrix does not keep rectangles
            final Bitmap.Config transformedConfig = transformAffine ? newConfig : Bitmap.Config.ARGB_8888;
            bitmap = createBitmap(neww, newh, transformedConfig);

            // Shifting by the mapped rect's top-left moves the transformed content so it starts at
            // the bitmap origin, so negative coordinates from rotation are not cut off.
            canvas.translate(-deviceR.left, -deviceR.top);
            canvas.concat(m);

            paint = new Paint();

            paint.setFilterBitmap(filter);
            // Anti-aliasing smooths the edges that a non-rect-preserving matrix leaves slanted.
            if (!transformAffine) {
                paint.setAntiAlias(true);
            }
        } else {
            bitmap = createBitmap(width, height, newConfig);
        }

        // Density, alpha flag and premultiplication are copied so the result draws like src; the
        // premultiplied setter exists only from KitKat.
        bitmap.setDensity(src.getDensity());
        bitmap.setHasAlpha(src.hasAlpha());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            bitmap.setPremultiplied(src.isPremultiplied());
        }

        canvas.setBitmap(bitmap);
        canvas.drawBitmap(src, srcRect, dstRect, paint);
        // Drawing is already done here, so any exception from detaching the bitmap is ignored.
        try {
            canvas.setBitmap(null);
        } catch (Exception e) {}
        return bitmap;
    }

    /**
     * On API 21+ the platform scaler is used. Earlier releases build a scale matrix and crop the
     * whole bitmap through createClippedBitmap; for example, 4000x3000 to 1000x750 gives sx = sy =
     * 0.25.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight, boolean filter) {
        if (Build.VERSION.SDK_INT >= 21) {
            return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, filter);
        }

        Matrix m = new Matrix();

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final float sx = dstWidth / (float) width;
        final float sy = dstHeight / (float) height;
        m.setScale(sx, sy);

        return createClippedBitmap(bitmap, 0, 0, width, height, m, filter);
    }

    /**
     * 获取文件的大小
     */
    public static double getFileSize(String srcPath) {
        // URI sources go through the content helper, whose value is multiplied by 1024 × 1024;
        // plain paths return the file's byte count directly.
        if (MediaFileUtils.isUriString(srcPath)) {
            double fileSize = MediaFileUtils.getUriFileSize(
                    AppContext.getContext().getApplicationContext(), srcPath) * 1024.0 * 1024.0;
            return fileSize;
        }
        File file = new File(srcPath);
        return MediaFileUtils.getFileSizeBytes(file);
    }

    /**
     * Returns false for null or empty-path media, and true for any name not ending in .jpg or
     * .jpeg (case-insensitive). For JPEG names it returns true unless the content is detected as
     * JPEG and the size is within maxFileSize.
     */
    public static boolean needsCompress(int maxFileSize, LocalMedia media) {
        if (media == null || TextUtils.isEmpty(media.getPath())) {
            return false;
        }
        if (!media.getPath().toLowerCase(Locale.ROOT).endsWith(".jpg")
                && !media.getPath().toLowerCase(Locale.ROOT).endsWith(".jpeg")) {
            // 非jpg文件，强制压缩
            return true;
        }
        if (BitmapUtils.isJpeg(media.getPathOrUri()) && getFileSize(media.getPathOrUri()) <= maxFileSize) {
            // jpg 校验通过 且 size 不超过最大单个 size，无需压缩
            return false;
        }
        // 否则压缩
        return true;
    }

    public static void compressList(Context context, ArrayList<LocalMedia> rawDataList,
                                    int maxFileSize, CompressConfig config, String request_prefix) {

        // A null or empty list returns before updateMediaMeta, so the session metadata is left
        // untouched.
        if (rawDataList == null || rawDataList.size() == 0) return;

        ArrayList<EncodeEntry> encodeEntries = new ArrayList<>();
        for (LocalMedia localMedia : rawDataList) {
            // Items that pass keep their original path and are recorded with transcode false;
            // their fileLength stays 0.
            if (!needsCompress(maxFileSize, localMedia)) {
                try {
                    EncodeEntry encodeEntry = new EncodeEntry();
                    encodeEntry.path = localMedia.getPath();
                    encodeEntry.transcode = false;
                    encodeEntries.add(encodeEntry);
                } catch (Throwable e) {
                }
                continue;
            }
            // Quality is 80 unless an enabled config supplies a positive value.
            int defaultQuality = 80;
            if (config != null && config.isEnabled() && config.getQuality() > 0) {
                defaultQuality = config.getQuality();
            }
            String srcPath = localMedia.getPath();
            // The output name is the MD5 of the source path, so the same source always maps to the
            // same file in the compress folder, which lets earlier results be reused.
            String srcMd5 = FileNameUtils.md5(srcPath);
            String newName  = srcMd5 + ".jpg";
            final String newPath =  MediaFileUtils.getAppSubFilePath("compress", newName);

            // A non-empty existing output within the limit is reused without decoding, and the
            // item is switched to it with its URI cleared. An oversized one is deleted and
            // rebuilt.
            double srcFileSize = MediaFileUtils.getFileSizeBytes(new File(newPath));
            if (srcFileSize > 0) {
                if (srcFileSize <= maxFileSize) {
                    Logger2.info(TAG, "src path:" + localMedia.getPath() + "  compress path:" + newPath
                            + ", fileSize:" + srcFileSize + ", maxFileSize:" + maxFileSize);
                    localMedia.setPath(newPath);
                    localMedia.setUri(null);
                    try {
                        EncodeEntry encodeEntry = new EncodeEntry();
                        encodeEntry.path = newPath;
                        encodeEntry.fileLength = (int) srcFileSize;
                        encodeEntry.transcode = true;
                        encodeEntries.add((encodeEntry));
                    } catch (Throwable e) {
                    }
                    continue;
                } else {
                    MediaFileUtils.deleteFile(newPath);
                }
            }

            int screenWidth = ScreenUtils.getScreenWidth(context);
            int screenHeight = ScreenUtils.getScreenHeight(context);
            // Decoding is bounded by the screen size. A null bitmap skips the item, and no entry
            // is recorded for it.
            Bitmap bitmap = BitmapUtils.decodeBitmapSafeWithOptions(context,
                    localMedia.getPathOrUri(), screenWidth, screenHeight, config);
            if (bitmap != null) {
                OutputInfo outputInfo = new OutputInfo();

                // The first pass fits the image into the screen, or applies the config's max side
                // when that is enabled.
                OutputInfo saveOutputInfo = compressBitmap(
                        outputInfo, bitmap, Bitmap.CompressFormat.JPEG, (float) screenWidth,
                        (float) screenHeight, defaultQuality, false, newPath, config);

                int index = 0;
                // Retries while the result exceeds maxFileSize. It stops on a null result, on an
                // exception, or once index passes 10, so there are at most 11 rewrites.
                while (true) {
                    if (saveOutputInfo != null && saveOutputInfo.fileLength > maxFileSize) {
                    } else {
                        break;
                    }
                    try {
                        MediaFileUtils.deleteFile(newPath);

                        // Aims at 90% of the limit by scaling the area with the size ratio. With
                        // max 500000, a 2000000-byte 1080x1920 output gives ratio 0.225 and sqrt
                        // 0.474, so w = 512 and h = 910.
                        double ratioF = (float) maxFileSize * 0.9 / (float) saveOutputInfo.fileLength;
                        float w = (int) Math.floor(Math.sqrt(ratioF) * saveOutputInfo.width);
                        int h = (int) (w / saveOutputInfo.width * saveOutputInfo.height);
                        // The null config makes compressBitmap fit the original decoded bitmap
                        // into w x h, rather than rescaling the previous output.
                        saveOutputInfo = compressBitmap(
                                outputInfo, bitmap, Bitmap.CompressFormat.JPEG, w,
                                h, defaultQuality, false, newPath, null);

                    } catch (Throwable e) {
                        e.printStackTrace();
                        break;
                    }
                    index++;
                    if (index > 10) {
                        break;
                    }
                }

                try {
                    EncodeEntry encodeEntry = new EncodeEntry();
                    if (saveOutputInfo != null) {
                        encodeEntry.width = saveOutputInfo.width;
                        encodeEntry.height = saveOutputInfo.height;
                        encodeEntry.fileLength = saveOutputInfo.fileLength;
                        encodeEntry.outputPath = saveOutputInfo.outputPath;
                        // index counts the extra passes after the first, so 0 means the first
                        // write already fit.
                        encodeEntry.transcodeTimes = index;
                        encodeEntry.transcode = true;
                        encodeEntries.add(encodeEntry);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The decoded bitmap is recycled only after every pass is done; saveBitmap
                // recycles only its scaled copies.
                bitmap.recycle();
                if (saveOutputInfo != null) {
                    if (MediaFileUtils.existsAtPath(saveOutputInfo.outputPath)) {
                        File out = new File(saveOutputInfo.outputPath);
                        File target = new File(newPath);
                        // The item's path switches to newPath only when the rename succeeds.
                        if (out.renameTo(target)) {
                            Logger2.info(TAG, "src path:" + localMedia.getPath() + "  compress path:" + newPath
                                    + ", fileSize:" + srcFileSize + ", maxFileSize:" + maxFileSize);
                            localMedia.setPath(newPath);
                        }
                    }
                }
            }
        }
        try {
            // Metadata is written once for the whole list, and any failure there is swallowed.
            updateMediaMeta(request_prefix, encodeEntries);
        } catch (Throwable e) {}
    }

    /**
     * 按大小压缩图片
     */
    public static OutputInfo compressBitmap(OutputInfo outputInfo, Bitmap sourceBitmap, Bitmap.CompressFormat format, float imageWidth,
                                            float imageHeight, int quality, boolean onlyGetSize, String path, CompressConfig config) {
        if (sourceBitmap == null) {
            return null;
        }

        OutputInfo saveOutputInfo = null;
        int finalWidth = (int) sourceBitmap.getWidth();
        int finalHeight = (int) sourceBitmap.getHeight();
        float scaleFactor = 1.0f;
        float photoW = sourceBitmap.getWidth();
        float photoH = sourceBitmap.getHeight();
        if (photoW == 0.0f || photoH == 0.0f) {
            return null;
        }

        // With an enabled max side, only images whose shorter side exceeds it are shrunk, so that
        // side becomes equal to it. For example, 3000x4000 with 1080 gives 1080x1440 and a
        // scaleFactor of about 2.78. Smaller images keep scaleFactor 1.
        if (config != null && config.isEnabled() && config.getMaxSide() > 0) {
            int maxValue = config.getMaxSide();
            if (Math.min(photoW, photoH) > maxValue) {
                float factor = photoW / photoH;
                if (factor > 0.0f) {
                    if (photoW < photoH) {
                        finalWidth = maxValue;
                        finalHeight = (int) ((float) finalWidth / factor);
                        scaleFactor = photoW / (float) finalWidth;
                    } else {
                        finalHeight = maxValue;
                        finalWidth = (int) ((float) finalHeight * factor);
                        scaleFactor = photoH / (float) finalHeight;
                    }
                }
            }
        } else {
            // Without that config the image is fitted into imageWidth x imageHeight: 2160x3840
            // into 1080x1920 gives factor 2 and 1080x1920. A factor below 1 leaves the image at
            // its own size, since saveBitmap scales only above 1.
            scaleFactor = Math.max(photoW / imageWidth, photoH / imageHeight);
            finalWidth = (int) (photoW / scaleFactor);
            finalHeight = (int) (photoH / scaleFactor);
        }
        // A zero-sized target returns null, and compressList treats null as the end of its
        // retries.
        if (finalHeight == 0 || finalWidth == 0) {
            return null;
        }
        // A failed save, such as running out of memory while scaling, is retried once after a GC
        // request; a second failure returns null.
        try {
            return saveBitmap(outputInfo, sourceBitmap, format, finalWidth,
                    finalHeight, scaleFactor, quality, onlyGetSize, path);
        } catch (Throwable e3) {
            Runtime.getRuntime().gc();
            try {
                return saveOutputInfo = saveBitmap(outputInfo, sourceBitmap, format, finalWidth,
                        finalHeight, scaleFactor, quality, onlyGetSize, path);
            } catch (Throwable e4) {
                return saveOutputInfo;
            }
        }
    }

    /**
     * Writes bitmap to path in the given format and quality, scaled to dstWidth x dstHeight when
     * scaleFactor exceeds 1. It records the written dimensions in info and returns that same
     * instance, and errors propagate to compressBitmap.
     */
    private static OutputInfo saveBitmap(OutputInfo info, Bitmap bitmap, Bitmap.CompressFormat format, int dstWidth,
                                         int dstHeight, float scaleFactor, int quality, boolean onlyGetSize, String path)
            throws Throwable {
        Bitmap scaledBitmap = bitmap;
        if (scaleFactor > 1.0f) {
            scaledBitmap = scaleBitmap(bitmap, dstWidth, dstHeight, true);
        }
        info.width = scaledBitmap.getWidth();
        info.height = scaledBitmap.getHeight();

        File outputFile = new File(path);
        FileOutputStream outputStream = new FileOutputStream(outputFile);

        scaledBitmap.compress(format, quality, outputStream);

        // In size-only mode the file is still written, but fileLength and outputPath keep their
        // earlier values.
        if (!onlyGetSize) {
            info.fileLength = (int) outputStream.getChannel().size();
            info.outputPath = path;
        }
        outputStream.flush();
        outputStream.close();
        // Only the scaled copy is recycled; the caller still owns the source bitmap.
        if (scaledBitmap != bitmap) {
            scaledBitmap.recycle();
        }
        return info;
    }

    private static void updateMediaMeta(String request_prefix, ArrayList<EncodeEntry> encodeEntries) {

        // When the session has no holder for this prefix, a new holder that the manager does not
        // supply is filled instead.
        PhotoInfoHolder photoInfo = SessionDataManager.getInstance().getSessionContext(request_prefix);
        if (photoInfo == null) {
            photoInfo = new PhotoInfoHolder();
        }

        if (encodeEntries == null) return;

        Feed.PhotoMeta photoMeta = photoInfo.getPhotoMeta();
        Feed.PhotoMeta.Builder builder = Feed.PhotoMeta.newBuilder(photoMeta);
        VideoInfoOuterClass.VideoInfo.Builder videoInfoBuilder = VideoInfoOuterClass.VideoInfo.newBuilder(photoMeta.getVideoInfo());
        for (EncodeEntry encode : encodeEntries) {
            if (encode != null) {
                VideoInfoOuterClass.Encode.Builder encodeBuilder = VideoInfoOuterClass.Encode.newBuilder();
                // Entries with a path (untouched or reused files) read their dimensions from the
                // file and report 0 transcode times. Compressed entries use the values recorded
                // during compression.
                if (!TextUtils.isEmpty(encode.path)) {
                    OutputInfo info = MediaFileUtils.getImageSize(encode.path);

                    encodeBuilder.setWidth(info.width);
                    encodeBuilder.setHeight(info.height);
                    encodeBuilder.setPath(encode.path);
                    encodeBuilder.setFileLength(encode.fileLength);
                    encodeBuilder.setTranscodeTimes(0);
                } else {
                    encodeBuilder.setWidth(encode.width);
                    encodeBuilder.setHeight(encode.height);
                    encodeBuilder.setPath(encode.outputPath);
                    encodeBuilder.setFileLength(encode.fileLength);
                    encodeBuilder.setTranscodeTimes(encode.transcodeTimes);
                }
                encodeBuilder.setTranscode(encode.transcode);
                encodeBuilder.setFormate("jpg");
                // Encodes are appended after those already in the existing video info, in list
                // order.
                videoInfoBuilder.addElementEncode(encodeBuilder.build());
            }
        }
        builder.setVideoInfo(videoInfoBuilder.build());
        photoInfo.setPhotoMeta(builder.build());
        // Empties the caller's list once its entries have been written.
        encodeEntries.clear();
        Logger2.debug("photoMata", "compress-utils--data = " + SessionDataManager.getInstance().getSessionContextJsonStr(photoInfo));
    }
}
