package com.jalnonix.core.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.ui.activities.MainActivity;
import com.v2msoft.jalnonix.R;

import timber.log.Timber;

/**
 * Lazily created singleton that also counts files for upload progress. Id 1 is shared by upload
 * progress, upload results and download notices, so each replaces the last; id 2 is used for chat.
 */
public class NotificationHelper {

    private static NotificationHelper instance;
    private int numTotalFiles = 0;
    private int numUploadedFiles = 0;

    private NotificationHelper() {
        // The channel is created once, here. From O on, notifications posted to a channel that
        // does not exist are not shown.
        createChannel();
    }

    private NotificationCompat.Builder createNotificationBuilder(String title, String message, int icon, String key) {
        Context context = getAppContext();
        Resources resource = context.getResources();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(key, true);
        // From S on, mutability must be stated explicitly. Request code 0 and intents differing
        // only in extras mean every notification shares one PendingIntent. FLAG_UPDATE_CURRENT
        // replaces its extras with the latest ones.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = flag | PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
        String channelId = getChannelId();
        return new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(icon)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(resource, icon));
    }

    private NotificationCompat.Builder createChatNotificationBuilder(String title, String message, int icon) {
        return this.createNotificationBuilder(title, message, icon, "extra_from_notification_chat");
    }

    private NotificationCompat.Builder createUploadNotificationBuilder(String title, String message, int icon) {
        return this.createNotificationBuilder(title, message, icon, "extra_from_notification");
    }

    private Context getAppContext() {
        return JalnonixApplication.getInstance();
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    private String getChannelId() {
        Context context = getAppContext();
        // The channel id comes from the app name string, so changing that string registers a new
        // channel.
        return context.getString(R.string.app_name) + "_id";
    }

    private NotificationManagerCompat getNotificationManager() {
        return NotificationManagerCompat.from(getAppContext());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getChannelId();
            String name = getAppContext().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(name + " notifications");
            // The channel is silent: no lights, vibration or sound.
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            NotificationManager notificationManager = (NotificationManager) getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private void showAllFilesUploaded() {
        Timber.d("showAllFilesUploaded() called");
        Context context = getAppContext();
        String title = context.getString(R.string.Subida_finalizada);
        String message = context.getString(R.string.Todos_archivos_subidos);
        Notification notification = this.createUploadNotificationBuilder(title, message, android.R.drawable.stat_sys_upload_done)
                .setOngoing(false)
                .build();
        // Auto-cancel removes the notification once it is tapped.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        showNotification(notification);
    }

    private void showNotification(Notification notification) {
        getNotificationManager().notify(1, notification);
    }

    private void showChatNotification(Notification notification) {
        getNotificationManager().notify(2, notification);
    }

    public void dismissChatNotification() {
        Timber.d("dismissChatNotification() called");
        getNotificationManager().cancel(2);
    }

    public void dismissUploadingNotification() {
        Timber.d("dismissUploadingNotification() called");
        getNotificationManager().cancel(1);
    }

    public void onAllFilesUploaded() {
        Timber.d("onAllFilesUploaded() called");
        // Returns without showing anything when no files are counted, so a repeated call after the
        // reset is ignored.
        if (this.numTotalFiles == 0)
            return;
        this.numTotalFiles =0;
        this.numUploadedFiles = 0;
        this.showAllFilesUploaded();
    }

    public void onFileCancelled() {
        Timber.d("onFileCancelled() called");
        this.numTotalFiles = this.numTotalFiles - 1;
    }

    public void onFileUploaded() {
        Timber.d("onFileUploaded() called");
        this.numUploadedFiles = this.numUploadedFiles + 1;
    }

    public void onNewFileAdded() {
        Timber.d("onNewFileAdded() called");
        this.numTotalFiles = this.numTotalFiles + 1;
    }

    public void setNumTotalFiles(int numTotalFiles) {
        Timber.d("setNumTotalFiles() called with: numTotalFiles = [" + numTotalFiles + "]");
        this.numTotalFiles = numTotalFiles;
    }

    public void showErrorWhileUploading(String message) {
        Timber.d("showErrorWhileUploading() called");
        Context context = this.getAppContext();
        String title = context.getString(R.string.error_en_la_subida);
        if (message == null) {
            message = context.getString(R.string.error_durante_la_subida);
        }
        Notification notification = this.createUploadNotificationBuilder(title, message, android.R.drawable.stat_sys_upload_done)
                .setOngoing(false)
                .setProgress(0, 0,false)
                .build();
        this.showNotification(notification);
    }

    public void showFileHasDownloaded(String filePath) {
        Timber.d("showFileHasDownloaded() called");
        Context context = this.getAppContext();
        String title = context.getString(R.string.descarga_completed);
        Notification notification = this.createUploadNotificationBuilder(title, filePath, android.R.drawable.stat_sys_download_done)
                .setOngoing(false)
                .setProgress(0, 0,false)
                .build();
        this.showNotification(notification);
    }

    public void showUnreadChatsNotification(Long numUnreadChats) {
        Timber.d("showHasChatsNotification: NumChats: [" + numUnreadChats + "]");

        Context context = getAppContext();
        String title = context.getString(R.string.title_notification_unread_messages, numUnreadChats);
        // numUnreadChats must be non-null. Its int value picks the plural form and it also fills
        // the format argument.
        String message = context.getResources().getQuantityString(R.plurals.message_notification_unread_messages, numUnreadChats.intValue(), numUnreadChats);

        Notification chatNotification = NotificationHelper.getInstance()
                .createChatNotificationBuilder(title, message, R.drawable.ic_message_24)
                .setOngoing(true)
                .build();
        chatNotification.flags = chatNotification.flags | Notification.FLAG_AUTO_CANCEL;

        showChatNotification(chatNotification);
    }


    public void showUploadingNotification(int currentFileProgress) {
        Timber.d("showUploadingNotification: TotalFiles: [" + this.numTotalFiles + "] | UploadedFiles: [" + this.numUploadedFiles + "] | CurrentPercent: [" + currentFileProgress + "]");

        // The file in progress is the one after those already uploaded, e.g. 1 uploaded gives
        // "file 2 of n".
        int currentFile = this.numUploadedFiles + 1;

        Context context = getAppContext();
        String title = context.getString(R.string.Subiendo);
        String message = context.getString(R.string.Subiendo_archivo_n, currentFile, this.numTotalFiles);

        // Every file counts for 100 steps, so currentFileProgress is expected to be 0 to 100.
        // Example: 3 files, 1 done and the current one at 40 give max 300 and progress 140.
        int maxProgress = this.numTotalFiles * 100;
        int currentProgress = (this.numUploadedFiles * 100) + currentFileProgress;

        // Posted under id 1, so each call updates the same notification.
        NotificationHelper.getInstance().showNotification(NotificationHelper.getInstance()
                .createUploadNotificationBuilder(title, message, android.R.drawable.stat_sys_upload)
                .setProgress(maxProgress, currentProgress, false)
                .setOngoing(true)
                .build());
    }
}
