package com.dorviza.webcenter.filestore;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class is responsible for managing the multi threaded copy process of viewfiles.
 */
public class MultiThreadedViewFileCopier implements ViewFileCopier {
    /**
     * The pool size comes from a system property and falls back to 10 threads when the property is
     * not set.
     */
    private static final int THREAD_COUNT = Integer.getInteger("esko.wcr.migrationactionviewfile.upload.threads", 10);

    private final ExecutorService service;
    private final List<Future<?>> work;

    /**
     * Each copier owns its own pool. After await it cannot take more work, because await shuts the
     * pool down.
     */
    public MultiThreadedViewFileCopier(String docVersionID) {
        this.service = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(0);

            @Override
            public Thread newThread(Runnable r) {
                final Thread t = new Thread(r);
                // Thread names carry the doc version and a running index, for example
                // "MigrationActionViewFile-X-upload-0", so the threads can be told apart in dumps.
                t.setName(String.format("MigrationActionViewFile-%s-upload-%d", docVersionID, counter.getAndIncrement()));
                // Daemon threads keep a pool that was never awaited from holding the JVM open.
                t.setDaemon(true);
                return t;
            }
        });
        this.work = new ArrayList<>();
    }

    /**
     * Submits a copy task
     * @param r the work to execute
     */
    @Override
    public void copy(Runnable r) {
        // The futures are kept so that await can surface each task's failure. The list is not
        // synchronized, so copy and await are meant to be called from one thread.
        work.add(service.submit(r));
    }

    /**
     * Awaits for all the copy tasks to complete
     */
    @Override
    public void await() {
        // Tasks are awaited in the order they were submitted, and the first failure is rethrown.
        // Either way, shutdownNow below runs so the pool's threads end.
        try {
        work.forEach(f -> {
            try {
                f.get();
            } catch (InterruptedException e) {
                // Restores the interrupt flag before wrapping, so callers can still see that the
                // thread was interrupted.
                Thread.currentThread().interrupt();
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
            } catch (ExecutionException e) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
            }
        });
        } finally {
            // After a failure this also interrupts any tasks that are still running.
            service.shutdownNow();
        }
    }
}
