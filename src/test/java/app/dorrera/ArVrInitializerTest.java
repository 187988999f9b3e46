/*
 * Tests the model download of the ArVrInitializer singleton against a MockWebServer that serves a
 * small zip with model/, MakeupResource/ and so/ entries. parseConfig must turn the feature on
 * first. A download whose expected MD5 does not match is deleted without unzipping, and it answers
 * a caller that was waiting for the engine. A download whose MD5 matches in upper case is unzipped
 * under the base path, the zip is removed, and its MD5 and URL are stored in PrefsStore. Because
 * the initializer is shared, state carries over from the first download to the second.
 */
package app.dorrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.image.util.RenderSettings;
import app.media.maker.facetrack.AppInfo;
import media.maker.sdk.app.common.data.PrefsStore;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ArVrInitializerTest {

    private static byte[] modelZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String dir : new String[]{"model/", "MakeupResource/", "so/"}) {
                zip.putNextEntry(new ZipEntry(dir + "a.bin"));
                // Every entry has non-empty content, so a successful unzip leaves real files that
                // the checks below can find.
                zip.write(dir.getBytes());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The zip lives from the download until its handling ends. */
    private static void waitUntilDone(ArVrInitializer initializer, File zip) throws InterruptedException {
        // Waits at most 200 rounds of 20 ms, about 4 seconds. The zip stays on disk until its
        // check and unzip end, so the download flag alone is not enough to wait on.
        for (int i = 0; i < 200 && (initializer.isDownloading() || zip.exists()); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void modelIsDownloadedCheckedAndUnzippedOnlyWhenItsMd5Matches() throws Exception {
        byte[] zip = modelZip();
        // A positive BigInteger formatted with %032x gives the 128-bit digest as 32 hex digits and
        // keeps leading zeros.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
            server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
            server.start();
            String url = server.url("/arvr/model.zip").toString();
            ArVrInitializer initializer = ArVrInitializer.getInstance();
            // rc 200 together with is_open_arvr 1 makes parseConfig answer true.
            assertTrue(initializer.parseConfig("{\"rc\":200,\"rv\":{\"is_open_arvr\":1}}"));
            String base = AppInfo.getInstance().getBasePath();

            // A caller that asks for the engine during a download is answered when the download fails.
            RenderSettings.getInstance().setEnabled(true);
            List<String> answers = new ArrayList<>();
            AppInfo.ErrorCallback caller = new AppInfo.ErrorCallback() {
                @Override public void onError(int errorCode) { answers.add("error"); }
                @Override public void onSuccess() { answers.add("success"); }
            };
            // updating is true only around init, so the caller is held as waiting for an update
            // instead of being answered at once.
            initializer.updating = true;
            initializer.init(caller);
            initializer.updating = false;
            // This fixed hash cannot match the served zip, so the download fails: no model
            // directory is made and the zip is deleted.
            initializer.updateModel("", "", url, "0123456789abcdef0123456789abcdef", false);
            waitUntilDone(initializer, new File(base + "model.zip"));
            assertFalse(new File(base + "model").exists());
            assertFalse(new File(base + "model.zip").exists());
            shadowOf(Looper.getMainLooper()).idle();
            // After the main looper runs, the held caller has been answered exactly once.
            assertEquals(1, answers.size());
            RenderSettings.getInstance().setEnabled(false);

            // The upper-case form of the real MD5 still matches, and it is stored as given.
            initializer.updateModel("", "", url, md5.toUpperCase(), false);
            waitUntilDone(initializer, new File(base + "model.zip"));
            assertTrue(new File(base + "model/a.bin").isFile());
            assertTrue(new File(base + "so/a.bin").isFile());
            assertFalse(new File(base + "model.zip").exists());
            assertEquals(md5.toUpperCase(), PrefsStore.getString("jd_md5_android", ""));
            assertEquals(url, PrefsStore.getString("jd_url_android", ""));
            // takeRequest gives the first recorded request; both downloads ask for the same path.
            assertEquals("/arvr/model.zip", server.takeRequest().getPath());
        }
    }
}
