/*
 * Runs uploads one at a time, where each item is either a file for a virtual-disk folder or an
 * attachment for an attach URL. An item is started at once through NewUploadFileService or held in
 * uploadQueue, and after most changes the whole list is saved through PendingUploadStore, which
 * the constructor reloads. startUpload marks the running item in currentUpload; the service's
 * completion broadcast clears it, and uploadNextFile takes the head of the queue. A connectivity
 * receiver cancels and re-queues the running item when the network drops or is not allowed, and
 * restarts the queue on an allowed one. Decisions it cannot take alone go to an UploadListener,
 * with uploadPaused set while one is pending.
 */
package com.jalnonix.core.service;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.Attachable;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;
import com.jalnonix.core.data.UploadItem;
import com.jalnonix.core.data.UploadTask;
import com.jalnonix.core.download.PendingUploadStore;
import com.jalnonix.core.services.NewUploadFileService;
import com.jalnonix.core.util.NetworkHelper;
import com.jalnonix.core.util.NotificationHelper;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Class responsible for enqueueing files meant to be uploaded to the VD and wait for network availability.
 */
public class UploadManager {
    /**
     * Built lazily by getInstance and cleared by release, so the next getInstance builds a fresh
     * one.
     */
    private static UploadManager instance;
    private NotificationHelper progressTracker;
    /**
     * Items waiting to run, with the next one at index 0; the running item is not in it.
     * getPendingFiles and updateProgress use it without a null check.
     */
    private List<UploadItem> uploadQueue;
    /**
     * The item handed to the service; null means nothing is running, which decides between
     * starting a new item and queueing it.
     */
    private UploadItem currentUpload;
    private Context context;
    private UploadListener listener;
    /**
     * True while a listener prompt waits for its answer; the connectivity receiver reads it so the
     * wait-for-network prompt is shown only while it is false.
     */
    private boolean uploadPaused;

    private BroadcastReceiver uploadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("onReceive: Received UploadComplete event");
            UploadTask pendingFile = (UploadTask) intent.getSerializableExtra("pending_file");
            // The slot is freed only when the finished file is the running one; the short-circuit
            // also skips reading pendingFile when nothing is running.
            if (currentUpload != null && currentUpload.getUpload().getId() == (pendingFile.getId())) {
                currentUpload = null;
            }

            // Saved before the next item starts, so after a match the stored list no longer holds
            // the finished file.
            persistQueue();
            progressTracker.onFileUploaded();
            // The queue advances on every completion broadcast, whether or not it matched the
            // running item.
            uploadNextFile();
        }
    };

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With an empty queue the event is ignored, even if an item is running.
            if (uploadQueue == null || uploadQueue.isEmpty()) {
                return;
            }

            Bundle extras = intent.getExtras();
            NetworkHelper store = getApplication().getStore();

            NetworkInfo info = (NetworkInfo) extras.getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Connected needs both a CONNECTED state and an available network; a network that is
            // still connecting counts as lost.
            boolean hasDataConnection = info.getState() == NetworkInfo.State.CONNECTED;
            boolean isAvailable = info.isAvailable();
            boolean isConnected = hasDataConnection && isAvailable;

            // On losing the connection, the running upload is cancelled and put back at the head
            // of the queue, and the listener is prompted once until it calls onResume.
            if (!isConnected) {
                sendCancelBroadcast();
                if (currentUpload != null) {
                    // Put back at index 0 so the interrupted item runs first again once the
                    // network returns.
                    uploadQueue.add(0, currentUpload);
                    currentUpload = null;
                }
                if (listener != null) {
                    // If there is a listener, check if it's paused
                    if (!uploadPaused) {
                        // Show once
                        uploadPaused = true;
                        listener.onWaitForNetwork(new ResumeCallback() {
                            @Override
                            public void onResume() {
                                uploadPaused = false;
                            }
                        });
                    }

                    // The error notification is shown on every lost-connection event that finds a
                    // listener, not only the first.
                    NotificationHelper.getInstance().showErrorWhileUploading(null);
                }
                return;
            }

            // The allowed network type is read from NetworkHelper on each event.
            NetworkHelper.UploadConnectionType connectionType = store.getUploadConnectionType();
            // On an allowed network the queue is restarted when nothing is uploading, and the
            // receiver then returns.
            if (connectionType == NetworkHelper.UploadConnectionType.ALL_NETWORKS) {
                Timber.d("onReceive: All networks allowed. Allowed to upload.");
                if (currentUpload == null) {
                    // Skipped while an item runs, so the queue is not advanced under a running
                    // upload.
                    updateProgress();
                }
                return;
            } else if (connectionType == NetworkHelper.UploadConnectionType.ONLY_WIFI) {
                boolean isUsingWifi = store.getActiveNetworkType() == NetworkHelper.NetworkType.WIFI;
                if (isUsingWifi) {
                    Timber.d("onReceive: Only wifi allowed. We are on wifi. Allowed to upload");
                    if (currentUpload == null) {
                        updateProgress();
                    }
                    return;
                } else {
                    Timber.d("onReceive: Only wifi allowed. We are on data. Not allowed to upload");
                    // The cancelled upload goes back to the head of the queue, and the queue waits
                    // for wifi.
                    sendCancelBroadcast();
                    if (currentUpload != null) {
                        uploadQueue.add(0, currentUpload);
                        currentUpload = null;
                    }
                    return;
                }

            }

            // Reached only when neither setting matches.
            updateProgress();
        }
    };

    private UploadManager(Context context) {
        // The application context is kept, since the singleton outlives any Activity that might be
        // passed in.
        this.context = context.getApplicationContext();
        // The saved list starts with the item that was running, so after a restart that item is
        // the head of the queue and runs first; currentUpload starts null.
        this.uploadQueue = PendingUploadStore.loadPendingUploads(context);
        this.progressTracker = NotificationHelper.getInstance();
        this.uploadPaused = false;

        IntentFilter uploadCompleteFilter = new IntentFilter("com.jalnonix.PENDING_FILE_UPLOAD_COMPLETED");
        // The flag argument exists only from API 33. RECEIVER_NOT_EXPORTED, and before it the
        // app's own signature permission, limit who can send this action to the app itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(uploadCompleteReceiver, uploadCompleteFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(uploadCompleteReceiver, uploadCompleteFilter, this.context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        this.context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Writes the running item first and then the queue in order, the same shape getPendingFiles
     * returns; if both are empty, an empty list is saved.
     */
    private void persistQueue() {
        Timber.d("storeUploads called()");

        List<UploadItem> acum = new LinkedList<>();
        // Add the currently uploading file
        if (currentUpload != null) {
            Timber.d("storeUploads: There was a currently uploading: [" + currentUpload.getUpload().getFileName() + "]");
            acum.add(currentUpload);
        }

        if (uploadQueue != null) {
            Timber.d("storeUploads: There were [" + uploadQueue.size() + "] pending files");
            for (UploadItem next : uploadQueue) {
                acum.add(next);
            }
        } else {
            Timber.d("storeUploads: uploadsQueue is null");
        }

        PendingUploadStore.savePendingUploads(acum, context);

        Timber.d("storeUploads finished");
    }

    public void uploadToVirtualDisk(VirtualDiskFile destinationFolder, UploadTask upload) {
        UploadItem item = new UploadItem(destinationFolder, upload);
        // When idle, the item goes through the network checks; when busy, it is appended to the
        // tail. The list is saved in both cases.
        if (currentUpload == null) {
            checkConnectivityAndUpload(item);
        } else {
            Timber.d("uploadFile: Adding file " + upload.getId() + " to queue");
            enqueueUpload(item);
        }

        persistQueue();
    }

    public void uploadAttachment(Uri uri, Attachable attachable) {
        // For a file link, the path names the file directly.
        File file = new File(uri.getPath());
        // A content link (the camera's picture, shared through the FileProvider) names no file
        // path: what it holds is copied to a file of the cache, and that file is uploaded.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // The copy is named by the link's last segment, and REPLACE_EXISTING lets a later
            // attachment with the same name overwrite it.
            file = new File(context.getCacheDir(), uri.getLastPathSegment());
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                Timber.e(e, "Can't read the attachment [%s]", uri);
                // A partial copy is not sent: without the file the upload fails with the error
                // that the user is shown.
                file.delete();
            }
        }
        String attachUrl = attachable.getAttachUrl();

        UploadTask pendingFile = new UploadTask(file);
        UploadItem item = new UploadItem(pendingFile, attachUrl);

        if (currentUpload == null) {
            checkConnectivityAndUpload(item);
        } else {
            Timber.d("uploadFile: Adding file " + pendingFile.getId() + " to queue");
            enqueueUpload(item);
        }

        persistQueue();
    }

    public void cancelUpload(UploadTask upload) {
        // The tracker counts a cancellation even when the id matches nothing.
        progressTracker.onFileCancelled();

        long uploadId = upload.getId();
        if (currentUpload != null) {
            Timber.d("cancelUpload: Received a cancellation. Currently uploading id = " + currentUpload.getUpload().getId() + " | Demanded deletion id = " + uploadId);
            if (uploadId == currentUpload.getUpload().getId()) {
                // currentUpload is cleared before uploadNextFile, so a virtual-disk item taken
                // next sees the manager idle and starts instead of being re-queued.
                currentUpload = null;
                sendCancelBroadcast();

                Timber.d("cancelUpload: Cancelling upload for file " + uploadId);
                uploadNextFile();
                persistQueue();

                return;
            }
        }

        // If we are not currently uploading this file, search for it in the queue
        if (uploadQueue != null) {
            int i;
            for (i = 0; i < uploadQueue.size(); i++) {
                // Only the first item with this id is removed.
                if (uploadId == uploadQueue.get(i).getUpload().getId()) {
                    Timber.d("cancelUpload: Removing file " + upload.getId() + " from queue");
                    uploadQueue.remove(i);
                    persistQueue();
                    return;
                }
            }
        } else {
            Timber.d("cancelUpload: uploadsQueue is null");
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    private JalnonixApplication getApplication() {
        return JalnonixApplication.getInstance();
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            // Built with the application instance as context, which also registers both receivers
            // and loads the saved queue.
            instance = new UploadManager(JalnonixApplication.getInstance());
        }

        return instance;
    }

    public void release() {
        // The instance is cleared only if both unregister calls succeed; the listener is cleared
        // in every case.
        try {
            context.unregisterReceiver(uploadCompleteReceiver);
            context.unregisterReceiver(connectivityReceiver);
            instance = null;
        } catch (IllegalArgumentException ex) {
            // It's already unregistered
        }

        clearListener();
    }

    private void startUpload(UploadItem current) {
        // Marked as running before the service starts, so add calls made meanwhile are queued.
        this.currentUpload = current;

        Timber.d("uploadFile: Uploading file " + current.getUpload().getId());
        Intent intent = new Intent(context, NewUploadFileService.class);
        intent.putExtra("pending_file", current.getUpload());
        // Mode 1 sends the destination folder for a virtual-disk upload; mode 2 sends the item's
        // name as attach_url.
        if (current.getSource() == UploadItem.UploadSource.VIRTUAL_DISK) {
            intent.putExtra("mode", 1);
            intent.putExtra("destination_folder", current.getVirtualDiskFile());
        } else {
            intent.putExtra("mode", 2);
            intent.putExtra("attach_url", current.getName());
        }

        context.startService(intent);
    }

    /**
     * With no network the item is queued to wait for it. With a disallowed network type and no
     * listener, the item is neither started nor queued.
     */
    private void checkConnectivityAndUpload(UploadItem current) {
        NetworkHelper store = getApplication().getStore();
        if (!store.isNetworkAvailable()) {
            Timber.d("checkConnectivityAndUpload: We do not have internet.");
            enqueueUpload(current);
            // The item is queued even without a listener; showNetworkPrompt then does nothing.
            showNetworkPrompt();
            return;
        }

        Timber.d("checkConnectivityAndUpload: We have internet.");

        boolean uploadAllowed = false;
        NetworkHelper.UploadConnectionType connectionType = store.getUploadConnectionType();
        // Example: ONLY_WIFI on mobile data, or any setting besides the two checked, leaves
        // uploadAllowed false and asks the listener to confirm.
        if (connectionType == NetworkHelper.UploadConnectionType.ALL_NETWORKS) {
            uploadAllowed = true;
        } else if (connectionType == NetworkHelper.UploadConnectionType.ONLY_WIFI) {
            boolean isUsingWifi = store.getActiveNetworkType() == NetworkHelper.NetworkType.WIFI;
            if (isUsingWifi) {
                uploadAllowed = true;
            }
        }

        if (!uploadAllowed) {
            Timber.d("checkConnectivityAndUpload: We are not allowed to upload. Showing confirm upload dialog.");
            showConfirmUploadDialog(current);
            return;
        }

        Timber.d("checkConnectivityAndUpload: We can upload.");
        startUpload(current);
    }

    public List<UploadTask> getPendingFiles() {
        // A new list: the running file first, then the queue in order.
        List<UploadTask> result = new ArrayList<>();
        if (currentUpload != null) {
            result.add(currentUpload.getUpload());
        }
        for (UploadItem next : uploadQueue) {
            result.add(next.getUpload());
        }

        return result;
    }

    public void updateProgress() {
        // Counts queued items plus the running one: three waiting and one running give four.
        int totalFiles = uploadQueue.size();
        if (currentUpload != null) {
            totalFiles++;
        }

        progressTracker.setNumTotalFiles(totalFiles);
        // Then advances the queue, whether or not an item is running.
        this.uploadNextFile();
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    private void uploadNextFile() {
        if (uploadQueue == null || uploadQueue.isEmpty()) {
            Timber.d("uploadNextFile: No more files to upload");
            // There are no more files on the queue
            progressTracker.onAllFilesUploaded();
        } else {
            // Take out the first from the queue and upload it
            UploadItem pending = uploadQueue.get(0);
            // The head is removed before it is dispatched, so the virtual-disk path, which may
            // append it again, leaves only one copy.
            uploadQueue.remove(0);
            Timber.d("uploadNextFile: PendingUpload dequeued");

            // A null entry is dropped without saving the list.
            if (pending != null) {
                UploadItem.UploadSource source = pending.getSource();
                if (source == UploadItem.UploadSource.VIRTUAL_DISK) {
                    // Goes back through uploadToVirtualDisk, which repeats the network checks,
                    // re-queues the item at the tail if one is still running, and saves the list.
                    uploadToVirtualDisk(pending.getVirtualDiskFile(), pending.getUpload());
                } else if (source == UploadItem.UploadSource.ATTACHMENT) {
                    // Attachment items start directly, without the network checks.
                    startUpload(pending);
                }

                persistQueue();
            }
        }
    }

    private void showNetworkPrompt() {
        // Without a listener, no prompt is shown and uploadPaused stays as it was.
        if (listener != null) {
            uploadPaused = true;
            listener.onUploadBlocked(new ResumeCallback() {
                @Override
                public void onResume() {
                    uploadPaused = false;
                }
            });
        }
    }

    private void showConfirmUploadDialog(final UploadItem current) {
        if (listener != null) {
            Timber.d("showConfirmUploadDialog: We have a DialogListener");
            uploadPaused = true;
            // The item is held only by this callback: onConfirm starts it whatever is running at
            // that time, and onCancel drops it, since it was never queued.
            listener.onConfirmUpload(new ConfirmUploadListener() {
                @Override
                public void onConfirm() {
                    uploadPaused = false;
                    Timber.d("onConfirmedUpload: Upload has been authorized");

                    startUpload(current);

                }

                @Override
                public void onCancel() {
                    uploadPaused = false;
                    Timber.d("onCanceledUpload: Upload has not been authorized");
                }
            });
        }
    }

    private void sendCancelBroadcast() {
        Intent localBroadcast = new Intent("com.jalnonix.CANCEL_UPLOAD");
        // The broadcast carries no extras, so it does not name the upload to cancel.
        context.sendBroadcast(localBroadcast);
    }

    private void enqueueUpload(UploadItem upload) {
        // Appends to the tail; with a null queue the item is dropped.
        if (uploadQueue != null) {
            uploadQueue.add(upload);
        } else {
            Timber.d("checkIfNullAdd: uploadsQueue is null");
        }
    }

    /**
     * Listener for UploadManager events.
     */
    public interface UploadListener {
        /**
         * Called when an upload is started with no network; the item is already queued.
         */
        void onUploadBlocked(ResumeCallback callback);

        /**
         * Called when the network type is not allowed; the item runs only if onConfirm is called.
         */
        void onConfirmUpload(ConfirmUploadListener callback);

        /**
         * Called when the connection is lost while items wait, and only while uploadPaused is
         * false.
         */
        void onWaitForNetwork(ResumeCallback callback);
    }

    public interface ResumeCallback {
        /**
         * Clears uploadPaused only; it does not restart uploads.
         */
        void onResume();
    }

    public interface ConfirmUploadListener {
        void onConfirm();

        void onCancel();
    }
}
