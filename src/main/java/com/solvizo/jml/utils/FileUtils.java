package com.solvizo.jml.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * Size in bytes of a file, or of everything under a directory.
     */
    public static long getFileSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }

    /**
     * Deletes the file, or the directory with everything under it.
     */
    public static void RecursionDeleteFile(Context context, File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                RecursionDeleteFile(context, child);
            }
        }
        file.delete();
    }
}
