package com.dalrivan.yztianxia.utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * File helpers for the cache screen: size of a folder, emptying it and showing a size.
 */
public class FileManager {

    /** Total size in bytes of a file, or of everything under a directory. */
    public static long getFileSize(File file) {
        // A missing file or a null argument counts as size 0 rather than failing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null when the directory cannot be read, so such a directory adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything under the directory at path. The directory itself stays, so whoever
     * writes there (the image cache) can go on. Returns true when all of it was deleted.
     */
    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        boolean deleted = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // &= does not short-circuit, so one failed delete does not stop the rest from
                // being tried.
                deleted &= deleteRecursively(child);
            }
        }
        return deleted;
    }

    private static boolean deleteRecursively(File file) {
        boolean deleted = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleted &= deleteRecursively(child);
                }
            }
        }
        // Children go first because a directory must be empty to be deleted; delete() is called
        // before && so it is tried even when a child failed.
        return file.delete() && deleted;
    }

    /** A size in megabytes with two decimals, e.g. 1572864 gives "1.50M" (gigabytes from 1G on). */
    public static String formatFileSize(long bytes) {
        // Locale.US keeps the decimal separator a dot on every device.
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        double megabytes = bytes / (1024.0 * 1024.0);
        // 1610612736 bytes is 1536 MB, so this gives "1.50G".
        if (megabytes >= 1024) {
            return format.format(megabytes / 1024.0) + "G";
        }
        return format.format(megabytes) + "M";
    }
}
