/*
 * Streams a file as an OkHttp request body in reads of up to 2048 bytes. It calls the listener
 * with the running byte count whenever the number of whole tenths written goes up. For example, in
 * a 10000-byte file the counts 2048, 4096, 6144, 8192 and 10000 give 2, 4, 6, 8 and 10 tenths, so
 * each one triggers a call. An empty file triggers none.
 */
package com.jalnonix.core.services;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;

public class ProgressRequestBody extends RequestBody {

    private final File file;
    private final ProgressListener listener;
    private final String contentType;
    /**
     * Captured once at construction for the progress ratio. contentLength() reads the file length again on
     * each call.
     */
    private final long totalLength;

    public ProgressRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
        totalLength = file.length();
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;
            double percentReport = 0;
            while ((read = source.read(sink.buffer(), 2048)) != -1) {
                total += read;
                // Bytes are read straight into the sink's buffer, so flushing each chunk passes it
                // on instead of letting the buffer grow.
                sink.flush();
                // Integer tenths of the file, so progress is reported at each tenth
                double percent = 10 * total / totalLength;
                if (percent > percentReport) {
                    listener.onProgress(total);
                    percentReport = percent;
                }
            }
        } finally {
            Util.closeQuietly(source);
        }
    }

    public interface ProgressListener {
        void onProgress(long numBytesRead);
    }

}
