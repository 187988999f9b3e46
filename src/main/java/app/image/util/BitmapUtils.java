/*
 * Decodes images from file paths or content URIs at a reduced sample size for a target display
 * box, turns them upright from their EXIF orientation, and offers crop, scale and save helpers on
 * top. The public decode and save entry points check that the source exists and then go through
 * decodePathSampled or decodePathSampledWithOptions. Those pick either the content-resolver
 * readers or a plain file decode. Every reader makes two passes: it reads the bounds, gets the
 * rotation from readExifRotation, computes inSampleSize on the rotated size, decodes the pixels,
 * then calls rotateBitmap. The WithOptions chain passes a CompressConfig down to the sample-size
 * rule, and a global RenderSettings flag makes the URI readers try a file descriptor first.
 */
package app.image.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import base.build.host.AppContext;
import app.media.base.util.ScreenUtils;
import media.session.CompressConfig;
import media.session.ResolutionConfig;

import com.jd.lib.lorretia.picker.entity.LocalMedia;

import compat.annotation.NonNullParam;
import compat.annotation.NullableParam;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 本地高清图片工具类
 */
public class BitmapUtils {


    /**
     * 裁切图片输出指定路径，若已经存在，则覆盖。
     *
     * @param context      App或者Activity上下文
     * @param srcImagePath 源文件路径
     * @param displayW     图片显示的宽
     * @param displayH     图片显示的高
     * @param outputPath   结果文件输出的全路径, 为null或""则默认同源文件.
     * @param widthRatio   最终截取比例，如0.2,1的时候。
     * @param heightRatio  同上.
     * @return 处理成功返回输出的路径, 失败返回null.
     */
    public static String cropImageToFile(Context context, @NonNullParam String srcImagePath, int displayW, int displayH,
                                         @NullableParam String outputPath, float widthRatio, float heightRatio) {
        // Fixes the output format to JPEG; an existing file at the output path is overwritten.
        return cropImageToFileWithFormat(context, srcImagePath, displayW, displayH, outputPath, widthRatio, heightRatio, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 裁切图片输出指定路径，若已经存在，则覆盖。
     *
     * @param context        App或者Activity上下文
     * @param srcImagePath   源文件路径
     * @param displayW       图片显示的宽
     * @param displayH       图片显示的高
     * @param outputPath     结果文件输出的全路径, 为null或""则默认同源文件.
     * @param widthRatio     最终截取比例，如0.2,1的时候。
     * @param heightRatio    同上.
     * @param outputFormat   输出格式如JPEG,PNG等
     * @return 处理成功返回输出的路径, 失败返回null.
     */
    public static String cropImageToFileWithFormat(Context context, @NonNullParam String srcImagePath, int displayW, int displayH,
                                                   @NullableParam String outputPath, float widthRatio, float heightRatio,
                                                   Bitmap.CompressFormat outputFormat) {

        // 校验源文件是否存在。
        if (!MediaFileUtils.existsAtPath(srcImagePath)) {
            // A missing source returns null before any decoding, the same failure value as every
            // later check.
            return null;
        }

        // 校验图片裁剪功能否可用.
        if (widthRatio <= 0 || heightRatio <= 0) {
            // The ratio math below divides by both ratios, so zero or negative values are rejected
            // here rather than producing infinite or negative crop sizes.
            return null;
        }

        // 1. 按指定高宽加载等比缩放后并卸正的位图数据;
        Bitmap rawBitmap = decodeBitmapSafe(context, srcImagePath, displayW, displayH);
        // The bitmap is already sampled toward displayW x displayH and rotated upright, so the
        // crop below works in the orientation the user sees.
        if (rawBitmap == null || rawBitmap.isRecycled()) {
            return null;
        }

        // 2. 计算有效裁剪的位置和宽高.
        float originWidth = rawBitmap.getWidth();
        // Kept as float so the aspect comparison below uses real division instead of integer
        // division.
        float originHeight = rawBitmap.getHeight();

        // Picks the largest centered window with aspect widthRatio:heightRatio, e.g. a 1000x800
        // bitmap with ratio 1:1 gives 1.25 > 1, so targetWidth = 800 and targetHeight = 800, then
        // left = 100 and top = 0.
        int targetWidth;
        int targetHeight;
        // 根据限定的裁剪宽高的最大值，尽可能最大的获取剪裁位置大小。
        if (originWidth / originHeight > widthRatio / heightRatio) {
            // 限制高为最终高
            targetWidth = (int) (originHeight * widthRatio / heightRatio);
            targetHeight = (int) originHeight;
        } else {
            // 限制宽为最终宽
            targetWidth = (int) originWidth;
            targetHeight = (int) (originWidth * heightRatio / widthRatio);
        }

        // Splits the leftover evenly on both sides; the int cast truncates, so an odd remainder
        // puts the extra pixel on the right or bottom.
        int left = (int) ((originWidth - targetWidth) / 2);
        int top = (int) ((originHeight - targetHeight) / 2);

        // 3. 剪裁位图到指定的区域
        Bitmap ret = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        // The translation moves the window's top-left corner to the origin of the new bitmap, and
        // the canvas clips everything outside targetWidth x targetHeight.
        Canvas canvas = new Canvas(ret);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-left, -top);
        // Filtering and anti-aliasing only matter for non-integer sampling; with an integer
        // translation the pixels map one to one.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(rawBitmap, matrix, paint);

        // 4.压缩写入外部存储.
        String resPath = MediaFileUtils.saveBitmap(ret, outputPath, outputFormat);

        // The path returned by saveBitmap is checked on disk, so a write that produced no file is
        // reported as null like the other failures.
        return MediaFileUtils.isExistingPath(resPath) ? resPath : null;
    }


    /**
     * Crops the center of the bitmap to aspect ratio (width/height), which must be positive. For
     * example, 1200x800 with ratio 1.0 gives 1.5 > 1, so the height stays 800, the width becomes
     * 800 and x = 200. A taller source keeps its width and moves y instead.
     */
    public static Bitmap centerCropBitmap(Bitmap bitmap, float ratio) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        int targetWidth, targetHeight;
        int x = 0, y = 0;

        if (originalWidth / (float) originalHeight > ratio) {
            targetHeight = originalHeight;
            targetWidth = (int) (targetHeight * ratio);
            x = (originalWidth - targetWidth) / 2;
        } else {
            targetWidth = originalWidth;
            targetHeight = (int) (targetWidth / ratio);
            y = (originalHeight - targetHeight) / 2;
        }

        Bitmap cropped = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        // Negative offsets place the crop window at the origin; a null paint is enough because
        // nothing is scaled.
        canvas.drawBitmap(bitmap, -x, -y, null);

        return cropped;
    }


    /**
     * 加载当前指定Uri的多媒体等比例缩放后不马赛克的预览位图数据.
     *
     * @param context 上下文.
     * @param uri     地址.
     * @param displayW
     * @param displayH
     * @return 位图数据
     */
    private static Bitmap decodeUriSampled(Context context, Uri uri, int displayW, int displayH) {

        // With the mirrored setting on, the descriptor-based decode is tried first, and the stream
        // path below runs only when that returns null.
        if (RenderSettings.getInstance().isMirrored()) {
            Bitmap bitmap = decodeUriFileDescriptor(context, uri, displayW, displayH);
            if (bitmap != null) return bitmap;
        }

        Bitmap bitmap = null;
        InputStream is = null;

        ContentResolver resolver = context.getContentResolver();
        try {
            is = resolver.openInputStream(uri);
            if (is != null) {
                // The first pass with inJustDecodeBounds only fills outWidth/outHeight and
                // allocates no pixels, so the sample size can be chosen before the costly decode.
                BitmapFactory.Options options = null;
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options); // 读取图片大小

                // Rotation is read before sampling so that a 90 or 270 degree image compares its
                // swapped size against the display box.
                int rotation = readExifRotation(uri.toString());
                options.inSampleSize = calculateInSampleSize(context, options, rotation, displayW, displayH);

                options.inJustDecodeBounds = false;
                // The bounds pass has consumed the stream, so it is closed and the URI is reopened
                // to decode the pixels from the first byte.
                try {
                    is.close();
                    is = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                is = resolver.openInputStream(uri); // 重新读取图片
                if (is != null) {
                    bitmap = BitmapFactory.decodeStream(is, null, options);

                    // Rotating after sampling means only the smaller, already reduced bitmap is
                    // copied through the matrix.
                    if (rotation != 0 && bitmap != null) {
                        // 按EXIF角度旋转位图.
                        bitmap = rotateBitmap(bitmap, rotation);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the method returns whatever bitmap was assigned so far,
            // usually null; the finally block closes the stream still held in is.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 加载当前指定Uri的多媒体等比例缩放后不马赛克的预览位图数据.
     *
     * @param context 上下文.
     * @param uri     地址.
     * @param displayW
     * @param displayH
     * @param config 压缩配置
     * @return 位图数据
     */
    private static Bitmap decodeUriSampledWithOptions(Context context, Uri uri, int displayW, int displayH, CompressConfig config) {

        // Same flow as decodeUriSampled, except that the sample size comes from
        // calculateInSampleSizeWithOptions, so an enabled CompressConfig threshold replaces the
        // display-box rule.
        if (RenderSettings.getInstance().isMirrored()) {
            Bitmap bitmap = decodeUriFileDescriptorWithOptions(context, uri, displayW, displayH, config);
            if (bitmap != null) return bitmap;
        }

        Bitmap bitmap = null;
        InputStream is = null;

        ContentResolver resolver = context.getContentResolver();
        try {
            is = resolver.openInputStream(uri);
            if (is != null) {
                BitmapFactory.Options options = null;
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options); // 读取图片大小

                int rotation = readExifRotation(uri.toString());
                options.inSampleSize = calculateInSampleSizeWithOptions(context, options, rotation, displayW, displayH, config);

                options.inJustDecodeBounds = false;
                try {
                    is.close();
                    is = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                is = resolver.openInputStream(uri); // 重新读取图片
                if (is != null) {
                    bitmap = BitmapFactory.decodeStream(is, null, options);

                    if (rotation != 0 && bitmap != null) {
                        // 按EXIF角度旋转位图.
                        bitmap = rotateBitmap(bitmap, rotation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 加载当前指定Uri的多媒体等比例缩放后不马赛克的预览位图数据.
     *
     * @param context 上下文.
     * @param srcPath 地址.
     * @param displayW
     * @param displayH
     * @return
     */
    private static Bitmap decodePathSampled(Context context, String srcPath, int displayW, int displayH) {
        // Strings recognised as MediaStore URIs go through the content resolver; all others are
        // decoded as filesystem paths.
        if (MediaFileUtils.isMediaStoreUri(srcPath)) {
            return decodeUriSampled(context, Uri.parse(srcPath), displayW, displayH);
        } else {

            Bitmap bitmap = null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options); // 读取图片大小

            // A failed bounds decode leaves negative sizes, which skips the pixel pass and returns
            // null; zero sizes still pass this check.
            if (options.outHeight >= 0 && options.outWidth >= 0) {
                int rotation = readExifRotation(srcPath);
                options.inSampleSize = calculateInSampleSize(context, options, rotation, displayW, displayH);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(srcPath, options);

                if (rotation != 0 && bitmap != null) {
                    // 按EXIF角度旋转位图.
                    bitmap = rotateBitmap(bitmap, rotation);
                }
            }

            return bitmap;
        }
    }

    /**
     * 加载当前指定Uri的多媒体等比例缩放后不马赛克的预览位图数据.
     *
     * @param context 上下文.
     * @param srcPath 地址.
     * @param displayW
     * @param displayH
     * @param config 压缩配置
     * @return
     */
    private static Bitmap decodePathSampledWithOptions(Context context, String srcPath, int displayW, int displayH, CompressConfig config) {
        // Mirrors decodePathSampled, with the CompressConfig passed through to the URI reader or
        // to the sample-size calculation.
        if (MediaFileUtils.isMediaStoreUri(srcPath)) {
            return decodeUriSampledWithOptions(context, Uri.parse(srcPath), displayW, displayH, config);
        } else {

            Bitmap bitmap = null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options); // 读取图片大小

            if (options.outHeight >= 0 && options.outWidth >= 0) {
                int rotation = readExifRotation(srcPath);
                options.inSampleSize = calculateInSampleSizeWithOptions(context, options, rotation, displayW, displayH, config);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(srcPath, options);

                if (rotation != 0 && bitmap != null) {
                    // 按EXIF角度旋转位图.
                    bitmap = rotateBitmap(bitmap, rotation);
                }
            }

            return bitmap;
        }
    }

    /**
     * Two-pass decode like decodeUriSampled, but both passes read from one ParcelFileDescriptor
     * opened in read-only "r" mode instead of reopening a stream between them.
     */
    private static Bitmap decodeUriFileDescriptor(Context context, Uri uri, int displayW, int displayH) {

        Bitmap bitmap = null;
        ParcelFileDescriptor descriptor = null;

        ContentResolver resolver = context.getContentResolver();
        try {
            descriptor = resolver.openFileDescriptor(uri, "r");

            if (descriptor != null) {
                BitmapFactory.Options options = null;
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                FileDescriptor df = descriptor.getFileDescriptor();
                BitmapFactory.decodeFileDescriptor(df, null, options);

                int rotation = readExifRotation(uri.toString());
                options.inSampleSize = calculateInSampleSize(context, options, rotation, displayW, displayH);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFileDescriptor(df, null, options);

                if (rotation != 0 && bitmap != null) {
                    // 按EXIF角度旋转位图.
                    bitmap = rotateBitmap(bitmap, rotation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The descriptor is closed in finally whether decoding succeeded, returned null or
            // threw.
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Descriptor-based reader for the WithOptions chain; it differs from decodeUriFileDescriptor
     * only in using calculateInSampleSizeWithOptions.
     */
    private static Bitmap decodeUriFileDescriptorWithOptions(Context context, Uri uri, int displayW, int displayH, CompressConfig config) {

        Bitmap bitmap = null;
        ParcelFileDescriptor descriptor = null;

        ContentResolver resolver = context.getContentResolver();
        try {
            descriptor = resolver.openFileDescriptor(uri, "r");

            if (descriptor != null) {
                BitmapFactory.Options options = null;
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                FileDescriptor df = descriptor.getFileDescriptor();
                BitmapFactory.decodeFileDescriptor(df, null, options);

                int rotation = readExifRotation(uri.toString());
                options.inSampleSize = calculateInSampleSizeWithOptions(context, options, rotation, displayW, displayH, config);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFileDescriptor(df, null, options);

                if (rotation != 0 && bitmap != null) {
                    // 按EXIF角度旋转位图.
                    bitmap = rotateBitmap(bitmap, rotation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * 由原始尺寸计算显示分辨的缩放尺度.
     *
     * @param options   读边缘信息的运行时选项.
     * @param reqWidth  指定显示的宽度.
     * @param reqHeight 指定显示的高度.
     * @return 尺寸缩放比.
     */
    private static int calculateInSampleSize(Context context, BitmapFactory.Options options,
                                             int degrees, int reqWidth, int reqHeight) {
        // 原始高宽
        final int rawWidth = degrees == 90 || degrees == 270 ? options.outHeight : options.outWidth;
        final int rawHeight = degrees == 90 || degrees == 270 ? options.outWidth : options.outHeight;

        // 1 means full resolution, which is kept when the image already fits the box on both axes.
        int inSampleSize = 1;
        // Example: raw 4000x3000 against 1080x1920 gives round(3.70) = 4 and round(1.56) = 2, so
        // the result is 4. BitmapFactory rounds non-power-of-two values down, so a result of 3
        // decodes as 2. A requested size of 0 makes that ratio Integer.MAX_VALUE, since Math.round
        // of infinity saturates.
        if (rawWidth > reqWidth || rawHeight > reqHeight) {
            // 计算原图和目标分辨的最大比例.
            final int widthRatio = Math.round((float) rawWidth / (float) reqWidth);
            final int heightRatio = Math.round((float) rawHeight / (float) reqHeight);

            // 取宽高比例中的最大值.
            inSampleSize = Math.max(widthRatio, heightRatio);
        }

        return inSampleSize;
    }

    /**
     * 由原始尺寸计算显示分辨的缩放尺度.
     *
     * @param options   读边缘信息的运行时选项.
     * @param reqWidth  指定显示的宽度.
     * @param reqHeight 指定显示的高度.
     * @param config 压缩配置
     * @return 尺寸缩放比.
     */
    private static int calculateInSampleSizeWithOptions(Context context, BitmapFactory.Options options,
                                             int degrees, int reqWidth, int reqHeight, CompressConfig config) {
        // 原始高宽
        final int rawWidth = degrees == 90 || degrees == 270 ? options.outHeight : options.outWidth;
        // Same orientation-aware dimensions as calculateInSampleSize, computed before either
        // sizing rule is chosen.
        final int rawHeight = degrees == 90 || degrees == 270 ? options.outWidth : options.outHeight;

        int inSampleSize = 1;
        // An enabled config with a positive threshold takes precedence and ignores
        // reqWidth/reqHeight. It divides the shorter side by the threshold, e.g. 4000x3000 with
        // threshold 1080 gives 3000 / 1080 = 2 by integer division. A shorter side at or below the
        // threshold keeps the full size.
        if (config != null && config.isEnabled() && config.getThreshold() > 0) {
            // 如果是使用用户自定义压缩选项，则根据用户配置的阈值进行压缩
            final int threshold = config.getThreshold();
            final int minSize = Math.min(rawWidth, rawHeight);

            if (minSize > threshold) {
                inSampleSize = minSize / threshold;
            }
        } else if (rawWidth > reqWidth || rawHeight > reqHeight) {
            // 计算原图和目标分辨的最大比例.
            final int widthRatio = Math.round((float) rawWidth / (float) reqWidth);
            final int heightRatio = Math.round((float) rawHeight / (float) reqHeight);

            // 取宽高比例中的最大值.
            inSampleSize = Math.max(widthRatio, heightRatio);
        }

        return inSampleSize;
    }


    /**
     * 加载当前指定Uri的多媒体等比例缩放后不马赛克的位图数据，若失败则返回null.
     *
     * @param context 上下文.
     * @param srcPath 路径.
     * @return 位图数据
     */
    public static Bitmap loadScaledBitmap(Context context, String srcPath) {

        // 屏幕显示宽高
        int displayW = ScreenUtils.getScreenWidth(context);
        int displayH = ScreenUtils.getScreenHeight(context);

        // The screen width and height serve as the display box, so the result is sampled to
        // roughly screen resolution.
        try {

            if (!MediaFileUtils.existsAtPath(srcPath)) {
                return null;
            }

            return decodePathSampled(context, srcPath, displayW, displayH);

        } catch (java.lang.Exception e) {

            // On an exception a GC is requested and the decode is retried once. The retry is
            // outside any try, so a second failure reaches the caller, and the retry skips the
            // existence check.
            e.printStackTrace();

            Runtime.getRuntime().gc();

            return decodePathSampled(context, srcPath, displayW, displayH);

        } catch (java.lang.Error e) {

            // Errors such as OutOfMemoryError get the same handling: a GC hint, then one unguarded
            // retry.
            Runtime.getRuntime().gc();

            e.printStackTrace();

            return decodePathSampled(context, srcPath, displayW, displayH);
        }

    }

    /**
     * 加载当前指定Path的多媒体等比例缩放后不马赛克的位图数据.
     *
     * @param context 上下文.
     * @param srcPath 路径.
     * @param displayW
     * @param displayH
     * @return 位图数据
     */
    public static Bitmap decodeBitmapSafe(Context context, String srcPath, int displayW, int displayH) {


        // Catches any Throwable, including OutOfMemoryError, requests a GC and decodes once more;
        // a second failure propagates to the caller.
        try {

            if (!MediaFileUtils.existsAtPath(srcPath)) {
                return null;
            }

            return decodePathSampled(context, srcPath, displayW, displayH);
        } catch (Throwable e) {
            e.printStackTrace();

            Runtime.getRuntime().gc();
            return decodePathSampled(context, srcPath, displayW, displayH);
        }

    }

    /**
     * 加载当前指定Path的多媒体等比例缩放后不马赛克的位图数据.
     *
     * @param context 上下文.
     * @param srcPath 路径.
     * @param displayW
     * @param displayH
     * @param config 压缩配置
     * @return 位图数据
     */
    public static Bitmap decodeBitmapSafeWithOptions(Context context, String srcPath, int displayW, int displayH, CompressConfig config) {


        // Same single-retry handling as decodeBitmapSafe, but the decode goes through the
        // CompressConfig-aware chain.
        try {

            if (!MediaFileUtils.existsAtPath(srcPath)) {
                return null;
            }

            return decodePathSampledWithOptions(context, srcPath, displayW, displayH, config);
        } catch (Throwable e) {
            e.printStackTrace();

            Runtime.getRuntime().gc();
            return decodePathSampledWithOptions(context, srcPath, displayW, displayH, config);
        }

    }

    /**
     * 判读是否为JPEG.
     * @param uriOrPath 地址.
     * @return 是否为JPEG图片.
     */
    /** Whether the file (or content uri) decodes to an image with a size. */
    public static boolean isValidImage(String uriOrPath) {
        // Bounds-only decode: it checks that a size can be read and never allocates pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Any URI string goes through the application content resolver, and a failure to open or
        // read it returns false at once.
        if (MediaFileUtils.isUriString(uriOrPath)) {
            try (InputStream in = AppContext.getContext().getContentResolver().openInputStream(Uri.parse(uriOrPath))) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                return false;
            }
        } else {
            BitmapFactory.decodeFile(uriOrPath, options);
        }
        // A source that fails to decode leaves non-positive sizes, so both dimensions must be
        // positive to count as an image.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Reads the MIME type from a bounds-only decode; endsWith("jpeg") matches "image/jpeg" in any
     * letter case.
     */
    public static boolean isJpeg(String uriOrPath) {
        try {

            InputStream inputStream=null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Only MediaStore URIs are opened through the content resolver; any other string is
            // passed to decodeFile as a path.
            if (MediaFileUtils.isMediaStoreUri(uriOrPath)) {
                try {
                    inputStream = AppContext.getContext().getApplicationContext().getContentResolver().openInputStream(Uri.parse(uriOrPath));
                    BitmapFactory.decodeStream(inputStream, null, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BitmapFactory.decodeFile(uriOrPath, options);
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If the decoder set no MIME type, outMimeType is null and this call throws; the
            // catch-all below then returns true, as it does for any other Throwable.
            return options.outMimeType.toLowerCase(Locale.ROOT).endsWith("jpeg");
        }catch (Throwable ex){
            return true;
        }
    }

    /**
     * Non-positive minimums disable the check. Otherwise the method tries the stored media size
     * first, then a bounds-only decode, and only then a full sampled decode.
     */
    public static boolean isLargerThan(Context context, LocalMedia localMedia, int minW, int minH) {
        if (minW <= 0 || minH <= 0) {
            return true;
        }

        // Stored width and height, when both are positive, settle the answer with an inclusive
        // comparison and no file access.
        if(localMedia.getWidth()>0 && localMedia.getHeight()>0){
            return localMedia.getWidth() >= minW && localMedia.getHeight() >= minH;
        }else if(!MediaFileUtils.isMediaAvailable(localMedia)){
            return false;
        }

        // 1. 通过原生的查看JPEG等图片属性的方式直接通过原始属性来加速.

        InputStream inputStream = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Whether the media's Uri is a media URI decides between reading a stream and reading the
        // file path.
        if (MediaFileUtils.isMediaUri(localMedia.getUri())) {
            try {
                inputStream = context.getContentResolver().openInputStream(localMedia.getUri());
                BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            BitmapFactory.decodeFile(localMedia.getPath(), options);
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This step compares raw bounds, not EXIF-rotated ones, and strictly: a 1080x1920 file
        // against a 1080x1920 minimum is not accepted here.
        if (options.outHeight > minH && options.outWidth > minW) {
            return true;
        }

        // Readable but too small bounds reject right away; step 2 runs only when the bounds decode
        // produced no size.
        if (options.outWidth > 0 && options.outHeight > 0) {
            return false;
        }

        // 2.再通过加载图片本身来看.
        int width = 0, height = 0;

        // loadScaledBitmap samples toward screen size and rotates, so the width and height
        // compared below can be smaller than the file's real size.
        Bitmap bitmap = BitmapUtils.loadScaledBitmap(context, localMedia.getPathOrUri());
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        // The bitmap is decoded only to measure it, so it is recycled before returning.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return width >= minW && height >= minH;
    }


    /**
     * 压缩写入到多媒体目录，若已经存在，则覆盖。
     *
     * @param context    App或者Activity上下文
     * @param path       源文件路径
     * @param outputPath 结果文件输出的全路径, 为null或""则默认同源文件.
     * @param displayW   图片显示的宽
     * @param displayH   图片显示的高
     * @return 处理成功返回输出的路径, 失败返回null
     */
    public static String saveCompressed(Context context, @NonNullParam String path, @NullableParam String outputPath, int displayW, int displayH) {
        // Uses JPEG as the output format; an existing output file is overwritten.
        return saveCompressedWithFormat(context, path, outputPath, displayW, displayH, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 压缩写入到多媒体目录，若已经存在，则覆盖。
     *
     * @param context      App或者Activity上下文
     * @param path         源文件路径
     * @param outputPath   结果文件输出的全路径, 为null或""则默认同源文件.
     * @param displayW     图片显示的宽
     * @param displayH     图片显示的高
     * @param outputFormat 图片格式如jpeg之类.
     * @return 处理成功返回输出的路径, 失败返回null
     */
    public static String saveCompressedWithFormat(Context context, @NonNullParam String path,
                                                  @NullableParam String outputPath, int displayW, int displayH, Bitmap.CompressFormat outputFormat) {

        if (!MediaFileUtils.existsAtPath(path)) {
            return null;
        }

        // The pixels are sampled to displayW x displayH and rotated upright before saving, so the
        // written file needs no EXIF rotation to display upright.
        Bitmap rotated = decodeBitmapSafe(context, path, displayW, displayH);
        if (rotated == null || rotated.isRecycled()) {
            return null;
        }

        // 2.压缩写入外部存储.
        String resPath = MediaFileUtils.saveBitmap(rotated, outputPath, outputFormat);

        // A save that left no file at the returned path reports null, the same as the decode
        // failures above.
        return MediaFileUtils.isExistingPath(resPath) ? resPath : null;

    }


    /**
     * Maps the EXIF orientation tag of a path or MediaStore URI to 0, 90, 180 or 270 degrees. It
     * uses the global application context, so it can be called without a context.
     */
    @TargetApi(5)
    public static int readExifRotation(String uriOrPath) {

        Context context = AppContext.getContext().getApplicationContext();

        if (Build.VERSION.SDK_INT < 5)
            return 0;

        int degree = 0;

        InputStream inputStream = null;

        try {

            // A missing source yields 0, which every decode path treats as needing no rotation.
            if (!MediaFileUtils.existsAtPath(uriOrPath)) {
                return 0;
            }

            ExifInterface exif = null;

            // For MediaStore URIs the EXIF data is read from a stream, which the InputStream
            // constructor allows only from API N; below that exif stays null and the result is 0.
            if (MediaFileUtils.isMediaStoreUri(uriOrPath)) {
                try {
                    inputStream = context.getContentResolver().openInputStream(Uri.parse(uriOrPath));

                    // N以上必须使用这种方式.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        exif = new ExifInterface(inputStream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                exif = new ExifInterface(uriOrPath);
            }

            // A null exif means the URI could not be opened or the API is too old, so any opened
            // stream is closed and 0 is returned.
            if (exif == null) {
                if (inputStream != null) {
                    inputStream.close();
                }
                return 0;
            }

            // A missing tag defaults to ORIENTATION_NORMAL. Only the three pure rotations map to
            // degrees; mirrored, transposed and unknown values keep degree at 0.
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    degree = 90;
                }
                break;

                case ExifInterface.ORIENTATION_ROTATE_180: {
                    degree = 180;
                }
                break;

                case ExifInterface.ORIENTATION_ROTATE_270: {
                    degree = 270;
                }
                break;
            }

            if (inputStream != null) {
                inputStream.close();
            }

        } catch (Throwable e) {
            // Any Throwable is logged under the "ExifUtil" tag and the degree found so far,
            // normally 0, is returned.
            Logger2.logException("ExifUtil", e);
        }
        return degree;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // postRotate turns the bitmap about its origin; createBitmap with a matrix sizes the
        // result to the rotated bounds, so width and height swap for 90 and 270 degrees.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        // 生成新的位图数据.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return rotated;
    }

    // 调整图像尺寸
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h){
        // The x and y factors are independent, so the aspect changes whenever w:h differs from the
        // source; 2000x1000 to 1000x500 uses 0.5 on both axes.
        Matrix matrix = new Matrix();
        matrix.postScale((float)w/bitmap.getWidth(),(float)h/bitmap.getHeight()); //长和宽放大缩小的比例
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        return resizeBitmap;
    }

    public static Bitmap scaleToResolution(int mediaSize, Bitmap bitmap) {
        // When feature flag 16 is not set the bitmap is returned unchanged.
        if (!FeatureFlags.isFlagSet(16)) {
            return bitmap;
        }
        int resolution = ResolutionConfig.instance.get().getResolution();
        // Resizing needs a positive configured resolution, a mediaSize above 1 and a non-null
        // bitmap; otherwise the input is returned as is.
        if (resolution > 0 && mediaSize > 1 && bitmap != null) {
            return fitToResolution(bitmap, bitmap.getWidth(), bitmap.getHeight(), resolution);
        } else {
            return bitmap;
        }
    }

    public static Bitmap fitToResolution(Bitmap bitmap, int imageWidth, int imageHeight, int resolution) {
        float ratio;
        int width;
        int height;

        // Non-positive dimensions return the bitmap unchanged. Otherwise the shorter side becomes
        // resolution and the longer side keeps the aspect, which can also enlarge. For example,
        // 3000x4000 at 1080 gives ratio 0.75, width 1080 and height 1440, and 4000x3000 gives
        // 1440x1080. A square takes the else branch and becomes resolution x resolution.
        if (imageWidth > 0 && imageHeight > 0) {
            ratio = imageWidth / (float) imageHeight;

            if (imageWidth < imageHeight) {
                width = resolution;
                height = (int) (resolution / ratio);
            } else {
                height = resolution;
                width = (int) (resolution * ratio);
            }

            bitmap = scaleBitmap(bitmap, width, height);
        }

        return bitmap;
    }

}
