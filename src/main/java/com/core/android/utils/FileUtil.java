/*
 * Saves a byte array to a file or reads one back in full, relative to the app's files directory. A
 * fileName may include subfolders; saving creates any missing parents. Neither method throws: null
 * arguments return quietly, a failed write deletes the file, and a missing or unreadable file
 * reads as null. Both close their stream in finally through one helper that ignores close errors.
 */
package com.core.android.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes whole files in the app's private files directory (Context.getFilesDir()).
 */
public class FileUtil {

    private FileUtil() {
    }

    public static void saveFile(Context context, String fileName, byte[] data) {
        if (context == null || fileName == null || data == null) {
            return;
        }
        // An existing file of this name is overwritten, not appended to.
        File file = new File(context.getFilesDir(), fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            // A failed write leaves no usable file behind.
            file.delete();
        } finally {
            // Runs on success and on failure; closing after a failed open is a no-op because out
            // is still null.
            close(out);
        }
    }

    /**
     * Returns the file's bytes, or null when it does not exist or cannot be read.
     */
    public static byte[] readFile(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), fileName);
        // Also returns null when the name points to a directory.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies 4096 bytes at a time until read returns -1; a 10000-byte file takes reads of
            // 4096, 4096 and 1808 bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // The caller cannot tell a read error from a missing file; both give null.
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Exceptions from close are ignored.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
