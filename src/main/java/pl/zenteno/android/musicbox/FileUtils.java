/*
 * Turns a picked audio uri into a file system path by querying the content resolver.
 */
package pl.zenteno.android.musicbox;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public final class FileUtils {
    /**
     * File path of a picked audio uri: a file uri gives its own path, a content uri the DATA
     * column MediaStore holds for it (a media document id "audio:42" is looked up as row 42).
     * Null when no row has one.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] selectionArgs = null;
        // A media document uri is replaced by the external audio table plus an id filter, so the
        // query below runs against MediaStore.
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            selection = MediaStore.Audio.Media._ID + " = ?";
            // Takes the part after the first colon, so "audio:7" gives "7".
            selectionArgs = new String[]{DocumentsContract.getDocumentId(uri).split(":")[1]};
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver()
                .query(uri, projection, selection, selectionArgs, null)) {
            // A null cursor and an empty one both fall through to the null result.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
