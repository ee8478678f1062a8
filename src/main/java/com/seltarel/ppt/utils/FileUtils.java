package com.seltarel.ppt.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /** The paths of every file under dir, its sub-folders included. */
    public static List<String> getAllFiles(String dir) {
        List<String> files = new ArrayList<>();
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    files.addAll(getAllFiles(child.getPath()));
                } else {
                    files.add(child.getPath());
                }
            }
        }
        return files;
    }

    /** The name of a picked document: its provider's display name, else the last part of its path. */
    public static String getName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        return new File(uri.getPath()).getName();
    }
}
