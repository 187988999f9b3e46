/*
 * One static step turns any decodable image into a size-bounded JPEG file. It reads only the
 * bounds, picks a sample size, decodes, re-encodes at falling quality, and writes to a
 * time-stamped name.
 */
package flutter.imagecompress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressUtil {

    /**
     * Writes srcPath as a JPEG into dstDir and returns its path. outSize is the largest size in
     * KB (none if null or 0): the quality steps down until the image fits or reaches 10. A
     * maxWidth or maxHeight above 0 scales the image down by powers of two to fit.
     */
    public static String compress(String srcPath, String dstDir, Integer outSize, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the width and height; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inSampleSize = 1;
        // Integer division, doubling the sample size until both limits are met. For a 4000×3000
        // image with maxWidth 1080: 4000 → 2000 → 1000, so inSampleSize ends at 4.
        while ((maxWidth > 0 && options.outWidth / options.inSampleSize > maxWidth)
                || (maxHeight > 0 && options.outHeight / options.inSampleSize > maxHeight)) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // Also reached when the bounds decode failed and the loop never ran.
        if (bitmap == null) {
            throw new IOException("not an image: " + srcPath);
        }
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality runs 90, 80, … down to 10, so there are at most eight re-encodes. With outSize
        // 200 the limit is 204800 bytes. The result can still be over the limit at quality 10.
        while (outSize != null && outSize > 0 && out.size() > outSize * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Recycled only after the last encode, since the bytes are now held in out.
        bitmap.recycle();
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        // The millisecond suffix keeps names apart across calls, so photo.png becomes
        // photo_<ms>.jpg. dot > 0 keeps a name like ".hidden" whole.
        File dst = new File(dstDir, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
        // The file stream is closed even when the write fails; the IOException reaches the caller.
        try (FileOutputStream fos = new FileOutputStream(dst)) {
            out.writeTo(fos);
        }
        return dst.getAbsolutePath();
    }
}
