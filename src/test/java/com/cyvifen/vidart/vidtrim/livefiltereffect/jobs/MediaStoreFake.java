/*
 * Keeps every kind of media in one in-memory SQLite table that has a kind column. Queries and
 * inserts take the kind from the uri, so a video uri sees only video rows, while a file uri sees
 * every row and writes rows with no kind. Delete and update ignore the uri and act on the whole
 * table. install registers a fresh instance each time, so each test starts with an empty table.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's MediaStore as the app uses it (rows with _data, as on the Android versions it was
 * written for), in SQLite: Robolectric's own provider refuses _data. One table; the uri names the kind.
 */
public class MediaStoreFake extends ContentProvider {

    private SQLiteDatabase db;

    public static MediaStoreFake install() {
        return Robolectric.buildContentProvider(MediaStoreFake.class).create("media").get();
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lives as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, kind TEXT, _data TEXT, title TEXT, _display_name TEXT,"
                + " _size INTEGER, duration INTEGER, mime_type TEXT, date_added INTEGER, artist TEXT, album TEXT)");
        return true;
    }

    private static String kind(Uri uri) {
        String s = uri.getPathSegments().get(1);
        return s.equals("file") ? null : s;
    }

    /** A row for a video file, as the media scanner would add it. */
    public void addVideo(File f, long durationMs) {
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("title", f.getName().replaceAll("\\.[^.]*$", ""));
        v.put("_display_name", f.getName());
        v.put("_size", f.length());
        v.put("duration", durationMs);
        insert(Uri.parse("content://media/external/video/media"), v);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String k = kind(uri);
        // The caller's selection is bracketed so that an OR inside it stays under the kind filter.
        String where = k == null ? selection : "kind = '" + k + "'" + (selection == null ? "" : " AND (" + selection + ")");
        return db.query("media", projection, where, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues();
        // LIMIT 0 returns only the column names; they are used to drop values the table has no
        // column for instead of failing the insert.
        try (Cursor columns = db.rawQuery("SELECT * FROM media LIMIT 0", null)) {
            for (String key : values.keySet()) {
                if (columns.getColumnIndex(key) >= 0) v.put(key, values.getAsString(key));
            }
        }
        v.put("kind", kind(uri));
        // The new row id is appended to the uri; SQLiteDatabase.insert returns -1 when no row
        // could be added.
        return ContentUris.withAppendedId(uri, db.insert("media", null, v));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("media", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("media", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    public int count(String kind) {
        // Counts the rows stored under one kind, as insert wrote them.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM media WHERE kind = ?", new String[]{kind});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
