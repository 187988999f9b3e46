/*
 * A fake MediaStore ContentProvider for the album tests. add() appends rows keyed by MediaStore
 * column names to two static lists, one for images and one for videos. query() picks a list by URI
 * path, filters by id when one is given, and copies only the requested columns into a
 * MatrixCursor. The write methods change nothing. The lists are static and outlive a single test,
 * so callers clear them first.
 */
package com.jd.lib.unification;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** MediaStore rows for the album tests: a list of images and a list of videos, answered by column name. */
public class FakeMediaProvider extends ContentProvider {

    public static final List<Map<String, Object>> IMAGES = new ArrayList<>();
    public static final List<Map<String, Object>> VIDEOS = new ArrayList<>();

    /**
     * The video flag decides the list. Every row carries the same six columns, so any projection
     * over them resolves.
     */
    public static void add(boolean video, long id, String path, String mime, String bucket, long date, long duration) {
        Map<String, Object> row = new HashMap<>();
        row.put("_id", id);
        row.put("_data", path);
        row.put("mime_type", mime);
        row.put("bucket_display_name", bucket);
        row.put("date_added", date);
        row.put("duration", duration);
        (video ? VIDEOS : IMAGES).add(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any URI whose path contains "/video/" reads videos; everything else reads images.
        List<Map<String, Object>> rows = uri.getPath().contains("/video/") ? VIDEOS : IMAGES;
        String id = uri.getLastPathSegment();
        if (selection != null && selection.startsWith("_id=")) {
            // An "_id=" selection overrides the last path segment, so "_id=10" looks up "10".
            id = selection.substring(4);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            // Filtering happens only when the id is all digits. A collection URI ending in a
            // non-numeric segment returns every row, while ".../video/media/10" returns only the
            // row with _id 10.
            if (id.matches("\\d+") && !String.valueOf(row.get("_id")).equals(id)) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column the row lacks comes back as null instead of failing.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
