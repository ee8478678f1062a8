package com.seltarel.ppt.utils;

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
}
