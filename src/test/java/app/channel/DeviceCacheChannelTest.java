/*
 * Checks that the cache channel measures and empties both the internal and the external cache
 * directory through a real activity. The test writes files into both directories, including one in
 * a subdirectory. It then calls the size query, the clean call and the size query again, in that
 * order, so the first reading sees the files and the last sees none.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jd.jdlogistic.DartSide;
import com.jd.jdlogistic.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceCacheChannelTest {
    private static final String CHANNEL = "jd.logistic.deviceCacheChannel";

    @Test
    public void measuresAndCleansBothCacheDirectories() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File nested = new File(activity.getCacheDir(), "img/a.bin");
        // The img subdirectory does not exist yet, and Files.write would throw NoSuchFileException
        // without this mkdirs.
        nested.getParentFile().mkdirs();
        Files.write(nested.toPath(), new byte[300]);
        Files.write(new File(activity.getExternalCacheDir(), "b.bin").toPath(), new byte[20]);
        // The internal file holds 300 bytes and the external one 20, so the total is 320. A size
        // that skipped the subdirectory or one of the two directories would give 20 or 300.
        assertEquals(320L, ((Number) DartSide.call(activity, CHANNEL, "getCacheSize", null)).longValue());

        assertEquals(true, DartSide.call(activity, CHANNEL, "cleanCache", null));
        assertFalse(nested.exists());
        assertEquals(0L, ((Number) DartSide.call(activity, CHANNEL, "getCacheSize", null)).longValue());
    }
}
