/*
 * Resolves a picked image's Uri to a filesystem path, directly for file Uris and through a
 * MediaStore query for other schemes.
 */
package com.ft.fat_rabbit.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri into a file path.
 */
public class UriTool {

    public static String getPhotoPathFromContentUri(Context context, Uri uri) {
        // A file Uri already carries its path, so no query is made.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // Null comes back when the query returns no cursor or no row; whenever a cursor is
        // returned, it is closed.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider doesn't return the DATA column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
