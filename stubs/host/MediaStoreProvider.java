/*
 * Stand-in for Android's media store (the MediaStore provider, authority "media"), which Robolectric lacks.
 * It keeps rows in an in-memory SQLite database and answers the URIs that the app uses:
 * MediaStore.Video.Media.EXTERNAL_CONTENT_URI (content://media/external/video/media, and one row by /id)
 * and MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI (content://media/external/video/thumbnails).
 * Registered with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                + " _size INTEGER, date_added INTEGER, mime_type TEXT, resolution TEXT, duration INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isOneRow(uri)) {
            return db.query(table(uri), projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isOneRow(uri)) {
            return db.delete(table(uri), "_id=?", new String[]{uri.getLastPathSegment()});
        }
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app updates no media store row");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** external/video/media or external/video/thumbnails: the table is the last of the three segments. */
    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(2);
        if (!table.equals("media") && !table.equals("thumbnails")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    private static boolean isOneRow(Uri uri) {
        return uri.getPathSegments().size() == 4;
    }
}
