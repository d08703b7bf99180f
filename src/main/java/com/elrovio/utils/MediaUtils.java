/*
 * Adds images to MediaStore, asks the media scanner to index a path, and removes the image rows or
 * thumbnails that match a file path. The two deletions share queryIds, which looks up the row ids
 * whose stored path equals the given path exactly. Either deletion returns quietly when the query
 * gives no cursor.
 */
package com.elrovio.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * MediaStore rows of image files, by file path.
 */
public class MediaUtils {
    public static void insertImage(String path, Context context) {
        try {
            // Adds the image to the external images collection under the file's name as its title;
            // a missing file is only logged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void scanFile(String path, Context context) {
        // Runs asynchronously, with no mime type and no completion callback.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void deleteMedia(String path, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = queryIds(resolver, path);
        // ContentResolver.query may return null, for example when the provider is unavailable.
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            // Every row with this path is deleted, so duplicate rows are removed too.
            resolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)), null, null);
        }
        cursor.close();
    }

    /**
     * Deletes the thumbnails of the image row that has this path.
     */
    public static void deleteThumbnail(String path, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = queryIds(resolver, path);
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            resolver.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{cursor.getString(0)});
        }
        cursor.close();
    }

    /** The ids of the image rows that have this path. */
    private static Cursor queryIds(ContentResolver resolver, String path) {
        // Matches the DATA column, which holds the file path, so only rows with exactly this path
        // string are found.
        return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
    }
}
