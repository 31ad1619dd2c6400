/*
 * Deletes everything under the app's internal cache folder, recursing into subfolders; the folder
 * itself is kept.
 */
package com.example.admin.auction.util;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's internal cache folder; the folder itself stays.
 */
public class DataCleanManager {

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a folder or cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Contents go first because File.delete removes only empty folders.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
