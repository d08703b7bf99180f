/*
 * Keeps one SQLite table of download records and maps its rows to DownloadFileBean objects. Every
 * read goes through query, which returns the matching rows in id order. Whole records are written
 * by save, and updateState changes only the state column. One instance, built on the application
 * context, is shared by the whole process.
 */
package com.elrovio.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrovio.download.model.DownloadFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The download records. A state is 0 when queued, 1 to 99 while downloading, negated while
 * paused, 100 when done and -201 after a failure.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "download";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        super(context, "download.db", null, 1);
    }

    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the helper outlives any
            // activity that first asks for it.
            instance = new DownloadDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the primary key, which lets save replace a record by id instead of adding a
        // second one.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, url TEXT, local_path TEXT, timeout INTEGER, state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public DownloadFileBean getFile(int id) {
        // An id with no row gives an empty list and therefore null.
        List<DownloadFileBean> files = query("_id = ?", String.valueOf(id));
        return files.isEmpty() ? null : files.get(0);
    }

    /**
     * finished: the files done (100); otherwise the files still downloading (0 to 99). Paused
     * files are left out of both.
     */
    public List<DownloadFileBean> getFiles(boolean finished) {
        // Example: a file paused at 40% is stored as -40 and a failed one as -201, so both fall
        // outside 0 to 99 and are missing from both lists.
        return finished ? query("state = ?", "100") : query("state BETWEEN ? AND ?", "0", "99");
    }

    public List<DownloadFileBean> getCompletedFiles() {
        return getFiles(true);
    }

    /**
     * Inserts the file, or replaces the record with the same id.
     */
    public void save(DownloadFileBean file) {
        ContentValues values = new ContentValues();
        values.put("_id", file.getFileId());
        values.put("url", file.getUrl());
        values.put("local_path", file.getLocalPath());
        values.put("timeout", file.getTimeout());
        values.put("state", file.getDownloadState());
        // CONFLICT_REPLACE deletes any row with the same _id and inserts the new values, so every
        // column is overwritten.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean delete(int id) {
        return getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public void updateState(int id, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // An id with no row matches nothing, and the update then changes nothing.
        getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    private List<DownloadFileBean> query(String selection, String... args) {
        List<DownloadFileBean> files = new ArrayList<DownloadFileBean>();
        // The column order here must match the indexes 0 to 4 read below; rows come back sorted by
        // _id ascending.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "url", "local_path", "timeout", "state"},
                selection, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                DownloadFileBean file = new DownloadFileBean(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
                file.setDownloadState(cursor.getInt(4));
                files.add(file);
            }
        } finally {
            // Closed in finally so the cursor is released even when building a bean throws.
            cursor.close();
        }
        return files;
    }
}
