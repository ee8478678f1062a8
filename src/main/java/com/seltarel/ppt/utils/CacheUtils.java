/*
 * Empties the app's internal cache folder by recursive deletion.
 */
package com.seltarel.ppt.utils;

import android.content.Context;

import java.io.File;

public class CacheUtils {

    /** Deletes everything in the app's internal cache folder. */
    public static void cleanInternalCache(Context context) {
        delete(context.getCacheDir(), false);
    }

    /**
     * Children are deleted before their folder, because a folder can only be deleted once it is
     * empty. The cache folder itself stays, because self is false for it.
     */
    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
