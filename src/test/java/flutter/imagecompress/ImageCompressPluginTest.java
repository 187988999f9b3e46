/*
 * Calls the image-compress plugin through the activity's Flutter engine, with DartSide playing the
 * Dart side. The checks are that each listed PNG yields one non-empty file directly inside
 * dstCompressDir, that an empty list answers an empty list, and that one ImageCompressor instance
 * answers a second batch after the first has finished.
 */
package flutter.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.jd.jdlogistic.DartSide;
import com.jd.jdlogistic.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageCompressPluginTest {

    /**
     * Writes a 64 by 48 solid-colour bitmap as lossless PNG and returns the file's absolute path.
     */
    private static String png(File dir, String name) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void compressesEachImageIntoTheGivenFolder() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File dst = new File(activity.getFilesDir(), "compressed");
        Map<String, Object> args = new HashMap<>();
        args.put("imageList", new ArrayList<>(Arrays.asList(png(activity.getCacheDir(), "a.png"), png(activity.getCacheDir(), "b.png"))));
        args.put("dstCompressDir", dst.getAbsolutePath());
        args.put("outSize", 100);

        // Blocks for at most five seconds while running the main looper, then returns the list of
        // output paths.
        List<?> paths = (List<?>) DartSide.call(activity, PluginBuildConfig.packageName, "compressImages", args);
        assertEquals(2, paths.size());
        for (Object path : paths) {
            File file = new File((String) path);
            assertEquals(dst, file.getParentFile());
            assertTrue(file.length() > 0);
        }

        args.put("imageList", new ArrayList<>());
        // The same arguments with an empty list must still answer, with an empty list.
        assertEquals(0, ((List<?>) DartSide.call(activity, PluginBuildConfig.packageName, "compressImages", args)).size());

        // one compressor, a second batch after the first has finished
        ImageCompressor compressor = new ImageCompressor(activity);
        args.put("imageList", new ArrayList<>(Arrays.asList(png(activity.getCacheDir(), "c.png"))));
        for (int batch = 0; batch < 2; batch++) {
            java.util.concurrent.atomic.AtomicReference<Object> reply = new java.util.concurrent.atomic.AtomicReference<>();
            // Called directly rather than through the channel, so answerInto and await stand in
            // for the channel reply; each batch must answer one path.
            compressor.compressImages(new io.flutter.plugin.common.MethodCall("compressImages", args), DartSide.answerInto(reply));
            assertEquals(1, ((List<?>) DartSide.await(reply, "compressImages")).size());
        }
    }
}
