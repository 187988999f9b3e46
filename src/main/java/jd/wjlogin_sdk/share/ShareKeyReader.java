/*
 * Queries a content provider and returns at most one string; try-with-resources closes the cursor
 * on every path.
 */
package jd.wjlogin_sdk.share;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ShareKeyReader {

    /**
     * Reads the key that another app shares through its content provider (an authority or a full
     * content URI): the first column of the first row, or null when there is none.
     */
    public static String readKey(Context context, String uri) {
        Uri contentUri = Uri.parse(uri.contains("://") ? uri : "content://" + uri);
        try (Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
