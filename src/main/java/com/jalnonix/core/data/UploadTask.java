package com.jalnonix.core.data;

import com.jalnonix.core.AppConstants;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A file on its way to the server, with its progress and state. Each status change is sent around
 * as a new task carrying the same id, so two tasks are equal when their ids are.
 */
public class UploadTask implements Serializable {

    public enum UploadStatus {
        WAITING,
        UPLOADING,
        COMPLETED,
        ERROR,
        CANCELED
    }

    public enum UploadError {
        CANT_ACCESS_HOST
    }

    // Seeded with the clock so that ids stay distinct from those of tasks saved by an earlier run.
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final long id;
    private final File file;
    // Upload progress in percent (0-100).
    private final int attempts;
    private final UploadStatus status;
    // On error: the message to show, and the server's error code.
    private String url;
    private String mimeType;
    private UploadError error;

    public UploadTask(File file) {
        this(file, 0, UploadStatus.WAITING, NEXT_ID.incrementAndGet());
    }

    public UploadTask(File file, int attempts, UploadStatus status, long id) {
        this.file = file;
        this.attempts = attempts;
        this.status = status;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return file.getName();
    }

    public int getAttempts() {
        return attempts;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public UploadError getError() {
        return error;
    }

    public void setError(UploadError error) {
        this.error = error;
    }

    /**
     * The file size in the largest unit that keeps the number above 1, e.g. "1.50 MB".
     */
    public String getSizeLabel() {
        double size = file.length();
        int unit = 0;
        while (size > 1024 && unit < AppConstants.sizeUnits.length - 1) {
            size = size / 1024.0;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.2f %s", size, AppConstants.sizeUnits[unit]);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UploadTask)) {
            return false;
        }
        return id == ((UploadTask) o).id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
