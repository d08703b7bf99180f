/*
 * Removes a downloaded file by path and reports success; a path with no file already counts as
 * success, so delete is then never tried.
 */
package com.elrovio.download;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a downloaded file. A file that is not there counts as deleted.
     */
    public static boolean deleteFile(Context context, String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
