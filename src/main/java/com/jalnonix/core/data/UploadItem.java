package com.jalnonix.core.data;

import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;

import java.io.Serializable;

/**
 * A queued upload: the task and where it goes, either a virtual disk folder or a document's
 * attachment URL.
 */
public class UploadItem implements Serializable {

    public enum UploadSource {
        VIRTUAL_DISK,
        ATTACHMENT
    }

    private final UploadSource source;
    private final UploadTask upload;
    private final VirtualDiskFile virtualDiskFile;
    private final String name;

    public UploadItem(VirtualDiskFile destinationFolder, UploadTask upload) {
        this.source = UploadSource.VIRTUAL_DISK;
        this.virtualDiskFile = destinationFolder;
        this.upload = upload;
        this.name = null;
    }

    /**
     * @param attachUrl the document's attachment URL, relative to the API base
     */
    public UploadItem(UploadTask upload, String attachUrl) {
        this.source = UploadSource.ATTACHMENT;
        this.upload = upload;
        this.name = attachUrl;
        this.virtualDiskFile = null;
    }

    public UploadSource getSource() {
        return source;
    }

    public UploadTask getUpload() {
        return upload;
    }

    public VirtualDiskFile getVirtualDiskFile() {
        return virtualDiskFile;
    }

    public String getName() {
        return name;
    }
}
