/*
 * Stand-in for the phone's media provider (authority "media", MediaStore), which Robolectric has
 * not: the album files are its rows, found by their path (_data), deleted by their content URI;
 * an insert with a RELATIVE_PATH makes that folder on external storage, as the real one does.
 * Register it with Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
package standin.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaProvider extends ContentProvider {
    /** Row id - 1 is the index of the file's path here. */
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (selection != null && selection.trim().startsWith(MediaStore.MediaColumns.DATA) && args != null && new File(args[0]).isFile()) {
            if (!paths.contains(args[0])) paths.add(args[0]);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Every column asked for except _id gets the path, whatever it names; MediaStore
                // returns each column's own value (size, date, mime type).
                row[i] = projection[i].equals(MediaStore.MediaColumns._ID) ? paths.indexOf(args[0]) + 1 : args[0];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int index = (int) ContentUris.parseId(uri) - 1;
        return index >= 0 && index < paths.size() && new File(paths.get(index)).delete() ? 1 : 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String folder = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (folder == null) return null;
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        paths.add(dir.getPath());
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates change nothing and report 0 rows, where MediaStore updates the rows the
        // selection matches.
        return 0;
    }
}
