/*
 * Counts the bytes passed to a wrapped stream. Once a write would reach or has reached the cap, it
 * closes the wrapped stream and throws the unchecked CappedOutputException. Each write checks
 * before forwarding and adds its length afterwards; flush and close pass straight through.
 */
package com.dorviza.util.io;

import com.dorviza.util.unit.ByteUnit;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * OutputStream wrapper which limits the number of bytes written to an OutputStream. When the amount of bytes written
 * reaches the allowed capacity, the wrapped stream is closed and a CappedOutputException will be thrown.
 *
 */
public class CappedOutputStream extends OutputStream {

    private final OutputStream wrapped;
    private final long capBytes;
    private final AtomicLong size = new AtomicLong(0);

    public CappedOutputStream(OutputStream wrapped, long cap, ByteUnit unit) {
        if (cap < 0) {
            throw new IllegalArgumentException("CappedOutputStream requires a non negative cap");
        }

        this.wrapped = wrapped;
        // The cap is converted to bytes once, so both checks compare plain byte counts.
        this.capBytes = unit.toBytes(cap);
    }

    public void preCheck(long toAdd) throws IOException {
        // Uses >=, so with a 10-byte cap and 9 bytes counted, writing 1 more byte is refused
        // before it is forwarded.
        if (toAdd + size.get() >= capBytes) {
            close();
            throw new CappedOutputException();
        }
    }

    public void postCheck(long toAdd) throws IOException {
        // The count grows only after the wrapped write returns, so a write that throws is not
        // counted.
        if (size.addAndGet(toAdd) >= capBytes) {
            close();
            throw new CappedOutputException();
        }
    }

    @Override
    public void write(byte[] b) throws IOException {
        preCheck(b.length);
        wrapped.write(b);
        postCheck(b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        preCheck(len);
        wrapped.write(b, off, len);
        postCheck(len);
    }

    @Override
    public void flush() throws IOException {
        wrapped.flush();
    }

    @Override
    public void close() throws IOException {
        wrapped.close();
    }

    @Override
    public void write(int b) throws IOException {
        preCheck(1);
        wrapped.write(b);
        postCheck(1);
    }

    public long getCapBytes() {
        return capBytes;
    }

    public long size() {
        return size.get();
    }

    public long remainingBytes() {
        return Math.max(getCapBytes() - size(), 0);
    }

}
