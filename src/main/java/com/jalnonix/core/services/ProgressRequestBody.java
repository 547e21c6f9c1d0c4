package com.jalnonix.core.services;

import f.b0;
import f.h0;
import f.m0.e_2;

import g.d_2;
import g.l;
import g.t;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Request body that streams a file and reports progress each time another tenth of it has been
 * written.
 */
public class ProgressRequestBody extends h0 {

    private final File file;
    private final ProgressListener listener;
    private final String contentType;
    /**
     * Captured once at construction for the progress ratio. a() reads the file length again on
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
    public long a() {
        return file.length();
    }

    @Override
    public b0 b() {
        return b0.d(contentType);
    }

    @Override
    public void i(d_2 sink) throws FileNotFoundException {
        t source = null;
        try {
            source = l.j(file);
            long total = 0;
            long read;
            double percentReport = 0;
            // Copies at most 2048 bytes per pass and flushes each chunk before computing progress.
            while ((read = source.J(sink.b(), 2048)) != -1) {
                total += read;
                sink.flush();
                // Integer tenths of the file, so progress is reported at each tenth
                double percent = 10 * total / totalLength;
                // Example: for a 10,000-byte file, the first chunk gives 10*2048/10000 = 2 and the
                // second gives 4. Tenths can be skipped, so there are at most ten reports.
                if (percent > percentReport) {
                    listener.onProgress(total);
                    percentReport = percent;
                }
            }
        } finally {
            e_2.f(source);
        }
    }

    public interface ProgressListener {
        void onProgress(long numBytesRead);
    }

}
