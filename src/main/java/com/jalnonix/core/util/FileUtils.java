package com.jalnonix.core.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Local names and places for downloaded files.
 */
public class FileUtils {

    /**
     * Replaces the characters that file systems reject in a name (\ / : * ? " < > | and control
     * characters) with "_".
     */
    public static String sanitizeFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        return fileName.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
    }

    /**
     * Below Android Q: the public Downloads directory, ending in "/", to which callers append the
     * file name. From Q on: the full path of the file in the app's own Downloads directory. Empty
     * when no such directory is available.
     */
    public static String getDownloadPath(String fileName, String mimeType, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null || (!dir.exists() && !dir.mkdirs())) {
                return "";
            }
            return dir.getPath() + File.separator;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return "";
        }
        return new File(dir, fileName).getPath();
    }

    public static String getDownloadDirectory(String fileName, String mimeType, Context context) {
        return getDownloadPath(fileName, mimeType, context);
    }
}
