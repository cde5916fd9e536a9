/*
 * Resolves a file: URI by its path and a content: URI by querying the DATA column. Any other
 * scheme, a null cursor, a missing column or an empty result gives null.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Finds the file behind a file: or content: URI. */
public class MediaPathResolver {

    /** The file path of uri, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // try-with-resources closes the cursor on every return path and does nothing when the
            // query returns null.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Only the first row is read.
                if (column >= 0 && cursor.moveToFirst()) {
                    return cursor.getString(column);
                }
            }
        }
        return null;
    }
}
