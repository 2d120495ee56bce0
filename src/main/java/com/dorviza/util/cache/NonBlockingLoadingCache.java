package com.dorviza.util.cache;

import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Non-blocking data caching. Values are computed with {@link #computeValue(Object)}.<br>
 * 
 * Once an entry has expired, it is reloaded in a background thread, so callers keep getting the old value while the
 * reload runs. A reload that does not finish within the set amount of time is treated as failed.
 * 
 */
public abstract class NonBlockingLoadingCache<K, V> {

    private static final Logger logger = LogMgr.getLogger(NonBlockingLoadingCache.class);

    /**
     * One timer thread shared by every instance; it only fires the timeouts of pending reloads, so
     * it stays free for that while computations run elsewhere.
     */
    private static final ScheduledExecutorService timeOutService = Executors
            .newSingleThreadScheduledExecutor(new ThreadFactoryBuilder()
                    .setNameFormat("NonBlockingLoadingCache-TimeOutService-%d").setDaemon(true).build());
    /**
     * Every cache instance shares this single thread, so reloads from all caches run one after
     * another and a slow computeValue delays the reloads of other caches.
     */
    private static final ListeningExecutorService runService = MoreExecutors.listeningDecorator(Executors
            .newSingleThreadScheduledExecutor(new ThreadFactoryBuilder()
                    .setNameFormat("NonBlockingLoadingCache-RunService-%d").setDaemon(true).build()));

    public static final class TimeData {

        private long duration;
        private TimeUnit unit;

        public TimeData(final long duration, final TimeUnit unit) {
            this.duration = duration;
            this.unit = unit;
        }

        public long getDuration() {
            return duration;
        }

        public TimeUnit getUnit() {
            return unit;
        }
    }

    private final LoadingCache<K, V> loadingCache;

    /**
     * Cache that keeps the old value when a reload fails or times out.
     * 
     * @param cacheExpiryTime time after which cache expires and needs reloading (so its time to live)
     * @param cancelReloadTime time after which a timeout is thrown when no value is available after reload.
     */
    protected NonBlockingLoadingCache(final TimeData cacheExpiryTime, final TimeData cancelReloadTime) {
        this(cacheExpiryTime, cancelReloadTime, true);
    }

    /**
     *
     * @param cacheExpiryTime time after which cache expires and needs reloading (so its time to live)
     * @param cancelReloadTime time after which a timeout is thrown when no value is available after reload.
     * @param catchErrors when <code>true</code>, a failed reload keeps the old value
     */
    protected NonBlockingLoadingCache(final TimeData cacheExpiryTime, final TimeData cancelReloadTime,
            final boolean catchErrors) {
        // With refreshAfterWrite an expired entry stays readable; the first read after expiry
        // triggers reload and still returns the old value, while a missing key is loaded
        // synchronously by the calling thread.
        this.loadingCache = CacheBuilder.newBuilder()
                .refreshAfterWrite(cacheExpiryTime.getDuration(), cacheExpiryTime.getUnit())
                .build(new CacheLoader<K, V>() {

                    @Override
                    public V load(final K key) throws Exception {
                        // Initial loads run on the calling thread and are not bounded by
                        // cancelReloadTime; a failure here reaches get as an ExecutionException.
                        return computeValue(key);
                    }

                    @Override
                    public ListenableFuture<V> reload(final K key, final V oldValue) throws Exception {
                        // Reload in the background, failing when it takes longer than cancelReloadTime
                        final ListenableFuture<V> future = Futures
                                .withTimeout(runService.submit(() -> computeValue(key)), cancelReloadTime.getDuration(),
                                        cancelReloadTime.getUnit(), timeOutService);
                        // Without catchErrors a failed or timed out reload only logs inside Guava
                        // and the entry keeps its old value until the next refresh attempt.
                        if (catchErrors) {
                            // Throwable also covers the TimeoutException raised by withTimeout, so
                            // a slow reload is handled the same way as a failing one.
                            return Futures.catching(future, Throwable.class, ex -> {
                                logger.log(Level.SEVERE, ex, () -> String.format(
                                        "%s - Failed to reload the cache", NonBlockingLoadingCache.this.getClass().getSimpleName()));
                                // Returning old value when exception or timeout occurs. So that cache keeps the old value in case something went wrong with loading.
                                return oldValue;
                            }, runService);
                        }
                        return future;
                    }
                });
    }

    /**
     * Method to be overridden with the logic to calculate the cache value.
     * 
     * @param key
     * @return
     * @throws Exception
     */
    protected abstract V computeValue(K key) throws Exception;

    /**
     * If no entry in the cache for this key, loads it first.
     * 
     * @param key
     * @return
     * @see LoadingCache#get(Object)
     */
    public V get(final K key) {
        // Once an entry exists, get returns without waiting for any reload in progress.
        try {
            return this.loadingCache.get(key);
        } catch (final ExecutionException e) {
            // translation into unchecked exception
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    /**
     * @param key
     * @see LoadingCache#refresh(Object)
     */
    public void refresh(final K key) {
        this.loadingCache.refresh(key);
    }

    /**
     * @param key
     * @see LoadingCache#invalidate(Object)
     */
    public void invalidate(final K key) {
        this.loadingCache.invalidate(key);
    }

    /**
     * A put value is treated as freshly written, so the expiry time counts again from this call.
     */
    public void put(final K key, final V value) {
        this.loadingCache.put(key, value);
    }

}
