package com.welterix.tv.shop.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /** The files directly in the folder; an empty list when the folder is missing. */
    public static List<File> getAllFiles(String dir) {
        List<File> list = new ArrayList<>();
        // listFiles returns null for a missing folder, a plain file, or an I/O error.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped, not searched.
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }
}
