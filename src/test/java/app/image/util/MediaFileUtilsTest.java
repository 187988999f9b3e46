/*
 * Checks the zip extractor, the ratio crop and the EXIF rotation helpers on real files in a
 * temporary folder. Native graphics mode makes Robolectric encode, decode and rotate bitmaps with
 * real pixel data, and the crop and rotation sizes depend on that.
 */
package app.image.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaFileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes one entry per name. Names ending in '/' become empty directory entries, and every
     * file holds its own name as UTF-8 text, so an extracted file can be matched to its entry.
     */
    private File zip(String... names) throws Exception {
        File zip = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void unzipWritesTheFilesAndStopsAtAnEntryThatEscapesTheFolder() throws Exception {
        File dest = new File(folder.getRoot(), "out");
        // The count is of files written: a.txt and dir/b.txt make 2, and the directory entry adds
        // none.
        assertEquals(2, MediaFileUtils.unzipFile(zip("a.txt", "dir/", "dir/b.txt").getPath(), dest.getPath()));
        assertEquals("dir/b.txt", new String(Files.readAllBytes(new File(dest, "dir/b.txt").toPath()), StandardCharsets.UTF_8));

        File evil = new File(folder.getRoot(), "evil");
        // Extraction stops at '../escaped.txt'. Only ok.txt is counted, nothing lands beside the
        // target folder, and late.txt, listed after the bad entry, is never written.
        assertEquals(1, MediaFileUtils.unzipFile(zip("ok.txt", "../escaped.txt", "late.txt").getPath(), evil.getPath()));
        assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
        assertFalse(new File(evil, "late.txt").exists());
    }

    @Test
    public void cropsAnImageToTheRatioIntoTheOutputFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File src = folder.newFile("src.jpg");
        try (FileOutputStream out = new FileOutputStream(src)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String out = new File(folder.getRoot(), "crop.jpg").getPath();
        // A 400 by 200 source cropped at a 1:1 ratio should come out square and no wider than its
        // shorter side, 200. The call returns the output path.
        String result = BitmapUtils.cropImageToFile(context, src.getPath(), 400, 200, out, 1f, 1f);
        assertEquals(out, result);
        Bitmap cropped = BitmapFactory.decodeStream(new java.io.FileInputStream(out));
        assertNotNull(cropped);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertTrue(cropped.getWidth() <= 200);
    }

    @Test
    public void readsTheRotationFromExifAndTurnsTheBitmap() throws Exception {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A freshly encoded JPEG carries no orientation tag, which reads as 0 degrees.
        assertEquals(0, BitmapUtils.readExifRotation(photo.getPath()));
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        int degrees = BitmapUtils.readExifRotation(photo.getPath());
        assertEquals(90, degrees);
        Bitmap turned = BitmapUtils.rotateBitmap(source, degrees);
        // A 90 degree turn swaps the sides, so 40 by 20 becomes 20 by 40.
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }
}
