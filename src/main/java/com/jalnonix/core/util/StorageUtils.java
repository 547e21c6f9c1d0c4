package com.jalnonix.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where file pickers start browsing.
 */
public class StorageUtils {

    /**
     * The shared external storage when it is mounted, otherwise the app's private files directory.
     */
    public static File getStorageDirectory(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return context.getFilesDir();
    }
}
