/*
 * Deletes a file or a whole folder tree depth-first, removing children before their parent because
 * a folder must be empty before it can be deleted.
 */
package com.gardarel.llkx.utils;

import android.content.Context;

import java.io.File;

public class CacheUtils {

    /** Deletes the folder at path with everything in it. */
    public static boolean deleteFolder(Context context, String path) {
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Only this top-level delete decides the result; a child that failed to delete leaves the
        // folder non-empty, so the result is then false.
        return file.delete();
    }
}
