// Stand-in for the phone's media store (Android's MediaProvider, authority "media"): the pictures, videos and audio
// that a media scan found on the device's storage, in one SQLite table, answered for the Files, Images, Video and
// Audio URIs with the caller's projection, selection and order. The device registers it as it boots.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import libcore.content.type.MimeMap;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final Uri VOLUME = Uri.parse("content://" + MediaStore.AUTHORITY + "/external");

    private SQLiteDatabase db;

    /** Registers a new, empty media store for the "media" authority. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Copies a file into a folder of the device's storage and lists it, as `adb push` and a media scan do. */
    public static File push(Context context, File source, String folder) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
        File target = new File(dir, source.getName());
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        scan(context, target);
        return target;
    }

    /** Lists a file as a media scan does: a picture, video or audio by the MIME type of its extension; others not. */
    public static Uri scan(Context context, File file) {
        String name = file.getName();
        String mime = name.contains(".") ? MimeMap.getDefault().guessMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1)) : null;
        int type = mime == null ? FileColumns.MEDIA_TYPE_NONE
                : mime.startsWith("image/") ? FileColumns.MEDIA_TYPE_IMAGE
                : mime.startsWith("video/") ? FileColumns.MEDIA_TYPE_VIDEO
                : mime.startsWith("audio/") ? FileColumns.MEDIA_TYPE_AUDIO : FileColumns.MEDIA_TYPE_NONE;
        if (type == FileColumns.MEDIA_TYPE_NONE) return null;
        ContentValues values = new ContentValues();
        values.put(FileColumns.DATA, file.getAbsolutePath());
        values.put(FileColumns.DISPLAY_NAME, name);
        values.put(FileColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(FileColumns.MIME_TYPE, mime);
        values.put(FileColumns.MEDIA_TYPE, type);
        values.put(FileColumns.SIZE, file.length());
        values.put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
        return context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + FileColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FileColumns.DATA
                + " TEXT UNIQUE, " + FileColumns.DISPLAY_NAME + " TEXT, " + FileColumns.MIME_TYPE + " TEXT, "
                + FileColumns.MEDIA_TYPE + " INTEGER, " + FileColumns.SIZE + " INTEGER, " + FileColumns.DATE_ADDED
                + " INTEGER, " + FileColumns.DATE_MODIFIED + " INTEGER, " + FileColumns.TITLE + " TEXT, "
                + MediaStore.MediaColumns.DURATION + " INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        Cursor cursor = db.query("files", projection, where(uri, selection), args, null, null, sort);
        cursor.setNotificationUri(getContext().getContentResolver(), VOLUME);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        // the device's clock, as the store stamps what it adds
        values.put(FileColumns.DATE_ADDED, ShadowSystem.currentTimeMillis() / 1000);
        long id = db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(VOLUME, null);
        return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = db.update("files", values, where(uri, selection), args);
        getContext().getContentResolver().notifyChange(VOLUME, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.delete("files", where(uri, selection), args);
        getContext().getContentResolver().notifyChange(VOLUME, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** external/file[/id], external/images|video|audio/media[/id]: the rows of that kind, then the caller's selection. */
    private static String where(Uri uri, String selection) {
        List<String> path = uri.getPathSegments();
        String kind = path.size() > 1 ? path.get(1) : "file";
        String where = kind.equals("images") ? FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_IMAGE
                : kind.equals("video") ? FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_VIDEO
                : kind.equals("audio") ? FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_AUDIO : "1";
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) where += " AND " + FileColumns._ID + "=" + last;
        return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
    }
}
