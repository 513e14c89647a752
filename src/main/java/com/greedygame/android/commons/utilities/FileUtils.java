package com.greedygame.android.commons.utilities;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Deletes the file, or the folder with all it holds.
     *
     * @param file the file or folder
     */
    public static void delete(File file) {
        // listFiles() is null for a plain file or an unreadable folder, so those are deleted
        // directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static boolean checkFileExists(String path) {
        // Null or empty paths and folders give false.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
