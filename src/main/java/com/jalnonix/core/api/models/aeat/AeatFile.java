package com.jalnonix.core.api.models.aeat;

import java.io.File;
import java.io.Serializable;

/**
 * One page of an attachment upload: the multipart part name, the file name sent with it, its
 * content type, the file on disk and the CRC-32 of its bytes (-1 when not computed).
 */
public class AeatFile implements Serializable {

    private final String name;
    private final String fileName;
    private final String contentType;
    private final File file;
    private final long crc32;

    public AeatFile(String name, String fileName, String contentType, File file, long crc32) {
        this.name = name;
        this.fileName = fileName;
        this.contentType = contentType;
        this.file = file;
        this.crc32 = crc32;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public File getFile() {
        return file;
    }

    public long getCrc32() {
        return crc32;
    }
}
