/*
 * Writes a solid-colour 200×100 ARGB bitmap as a JPEG at quality 90 into the app's cache directory
 * under the given name and returns the absolute path; reusing a name overwrites the earlier file.
 * The two-argument form paints it red.
 */
package com.jd.lib.unification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Image files on disk for the album tests. */
public class UnAlbumTestFiles {

    public static String image(Context context, String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    public static String image(Context context, String name) throws IOException {
        return image(context, name, Color.RED);
    }
}
