/*
 * Keeps the pending UploadItem list across runs as one serialized blob in jalnonix_uploads.ser
 * under the app's private files directory. Saving replaces the whole file, loading reads it back
 * in full, and deleting removes it so the next load returns an empty list.
 */
package com.jalnonix.core.download;

import android.content.Context;

import com.jalnonix.core.data.UploadItem;
import com.jalnonix.core.util.SerializationUtils;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;

public class PendingUploadStore {

    public static void deletePendingUploads(Context context){
        final File storage = new File(context.getFilesDir(), "jalnonix_uploads.ser");
        if(storage.exists()) {
            storage.delete();
        }
    }

    public static List<UploadItem> loadPendingUploads(Context context) {
        final File storage = new File(context.getFilesDir(), "jalnonix_uploads.ser");

        // A missing or unreadable file yields a new empty LinkedList instead of an exception.
        try (RandomAccessFile storageFile = new RandomAccessFile(storage, "r")) {

            // The array is sized from the file length; the int cast limits this to files below 2
            // GB.
            byte[] content = new byte[(int) storageFile.length()];
            storageFile.readFully(content);
            List<UploadItem> uploads = (List<UploadItem>) SerializationUtils.deserialize(content);

            return uploads;
        } catch(IOException e) {
            Timber.i("No stored pending uploads");
            return new LinkedList<UploadItem>();
        }
    }

    public static void savePendingUploads(List<UploadItem> items, Context context) {
        byte[] serialized = SerializationUtils.serialize(items);
        final File storage = new File(context.getFilesDir(), "jalnonix_uploads.ser");

        // Opening the stream discards the previous content. A write failure is only logged and is
        // not passed to the caller.
        try (FileOutputStream streamer = new FileOutputStream(storage)) {
            streamer.write(serialized);
            streamer.flush();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Timber.e(ioe, "storePendingUploads: Error saving the pending uploads");
        }
    }
}
