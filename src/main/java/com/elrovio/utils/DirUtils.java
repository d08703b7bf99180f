/*
 * Tests paths for existence, creates directories and deletes a directory tree depth first.
 */
package com.elrovio.utils;

import java.io.File;

public class DirUtils {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static void deleteDir(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file, so the recursion stops at files and deletes
        // them directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // A directory can only be deleted once it is empty, which is why its children are deleted
        // first; failures are ignored.
        file.delete();
    }

    public static void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
