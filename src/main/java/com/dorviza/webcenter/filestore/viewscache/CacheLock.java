/*
 * Runs a supplier under the read or the write half of one fair read-write lock and returns its
 * result, releasing the lock in a finally block. Each acquire and release is logged at FINEST.
 */
package com.dorviza.webcenter.filestore.viewscache;

import com.dorviza.webcenter.log.LogMgr;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

class CacheLock
{
    private static final Logger logger = LogMgr.getLogger(CacheLock.class);
    /**
     * Fair mode hands the lock to waiting threads roughly in arrival order, so a steady flow of
     * readers cannot starve a writer.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

    public CacheLock() {}

    <R> R read(Supplier<R> call) {
        // Acquired before the try so that a failed acquire never reaches unlock.
        ReentrantReadWriteLock.ReadLock rLock = readlock();
        try {
            return call.get();
        } finally {
            unlock(rLock);
        }
    }

    private ReentrantReadWriteLock.ReadLock readlock() {
        ReentrantReadWriteLock.ReadLock rLock = lock.readLock();
        logger.log(Level.FINEST, () -> "Waiting for readlock");
        rLock.lock();
        logger.log(Level.FINEST, () -> "Acquired for readlock");
        return rLock;
    }

    private void unlock(ReentrantReadWriteLock.ReadLock lock) {
        lock.unlock();
        logger.log(Level.FINEST, () -> "Released readlock");
    }

    <R> R write(Supplier<R> call) {
        // The lock cannot be upgraded, so calling write from inside a read supplier blocks the
        // thread forever.
        ReentrantReadWriteLock.WriteLock wLock = writelock();
        try {
            return call.get();
        } finally {
            unlock(wLock);
        }
    }

    private ReentrantReadWriteLock.WriteLock writelock() {
        ReentrantReadWriteLock.WriteLock wlock = lock.writeLock();
        logger.log(Level.FINEST, () -> "Waiting for writelock");
        wlock.lock();
        logger.log(Level.FINEST, () -> "Acquired for writelock");
        return wlock;
    }

    private void unlock(ReentrantReadWriteLock.WriteLock lock) {
        lock.unlock();
        logger.log(Level.FINEST, () -> "Released writelock");
    }
}
