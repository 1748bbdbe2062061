/*
 * Decorates an Apache HttpClient entity so that its writeTo passes through a counting stream that
 * reports progress. The listener is called on the thread writing the request, once per write call,
 * with the cumulative total and not the size of each write.
 */
package com.galnovex.cysatec.base.esn.task;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps a request entity (a multipart upload) and reports to a listener how many bytes have been
 * written to the connection so far, after each write.
 */
public class ProgressOutHttpEntity extends HttpEntityWrapper {

    /**
     * May be null, in which case no counting stream is created.
     */
    private final ProgressListener listener;

    public ProgressOutHttpEntity(final HttpEntity entity, final ProgressListener listener) {
        super(entity);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        // A null listener writes straight through.
        this.wrappedEntity.writeTo(listener == null ? out : new CountingOutputStream(out, listener));
    }

    /**
     * Receives the running total of bytes written.
     */
    public interface ProgressListener {
        void transferred(long transferedBytes);
    }

    /**
     * Counts every byte passed on to the wrapped stream.
     */
    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * Cumulative count for one writeTo call. Each writeTo creates a new stream, so a request
         * written again starts again from 0.
         */
        private long transferred;

        CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            // FilterOutputStream would write byte by byte; pass the block on in one call.
            out.write(b, off, len);
            // Counted after the write returns, so a write that throws isn't counted. For example,
            // writes of 4096 and then 100 bytes report 4096, then 4196.
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(final int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
}
