/*
 * Keeps one process-wide Guava cache of files, keyed by document version and optional page number.
 * The handler serves as both weigher and removal listener, so it sets each entry's weight and is
 * told whenever an entry leaves. Lookups, loads and invalidations run under the read lock of a
 * CacheLock. updateMaxWeight takes the write lock because it replaces the cache field with a
 * rebuilt cache. pullToNTFS loads an entry through the caller's loader on a miss, and
 * refreshWeight puts an existing entry back so its weight is recomputed.
 */
package com.dorviza.webcenter.filestore.viewscache;

import com.dorviza.util.FileUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheStats;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

public class ViewFileNTFSCache {

  /**
   * With Long.MAX_VALUE as the limit, weight never causes eviction until updateMaxWeight lowers
   * it.
   */
  private static final ViewFileNTFSCache INSTANCE = new ViewFileNTFSCache(Long.MAX_VALUE);

  public static ViewFileNTFSCache get() {
    return INSTANCE;
  }

  private Cache<ViewFileNTFSCacheKey, ViewFileCacheValue> cache;

  private final ViewFileCacheHandler handler;

  private long maxWeight = 0L;

  private final CacheLock lock;

  ViewFileNTFSCache(long maxWeight) {
    this(maxWeight, new ViewFileCacheHandler());
  }

  ViewFileNTFSCache(long maxWeight, ViewFileCacheHandler handler) {
    this.cache = constructCache(maxWeight, handler);
    this.handler = handler;
    lock = new CacheLock();
  }

  /**
   * Also records maxWeight as a side effect, so getMaxWeight reports the limit of the cache built
   * most recently; recordStats is what gives getCacheStats real numbers.
   */
  private Cache<ViewFileNTFSCacheKey, ViewFileCacheValue> constructCache(long maxWeight, ViewFileCacheHandler handler) {
    this.maxWeight = maxWeight;
    return CacheBuilder.newBuilder()
            .concurrencyLevel(getConcurrencyLevel())
            .maximumWeight(maxWeight)
            .weigher(handler)
            .removalListener(handler)
            .recordStats()
            .build();
  }

  long getMaxWeight() {
    return maxWeight;
  }

  CacheStats getCacheStats() {
    return cache.stats();
  }

  ViewFileHandlerStats getHandlerStats() {
    return handler.getStats();
  }

  /**
   * With one segment, Guava applies maximumWeight to the whole cache instead of splitting it
   * across segments; subclasses may override this.
   */
  protected int getConcurrencyLevel() {
    return 1;
  }

  public void pullToNTFS(String docVersionID, @Nullable Integer pageNumber, Callable<File> loader) {
    lock.read(() -> {
      ViewFileNTFSCacheKey key = new ViewFileNTFSCacheKey(docVersionID, pageNumber);
      try {
        // The loader runs only on a miss, and concurrent callers asking for the same key wait for
        // that single load; checked exceptions from the loader arrive wrapped in
        // ExecutionException.
        ViewFileCacheValue value = cache.get(key, () -> {
          File target = loader.call();
          return new ViewFileCacheValue(target);
        });

        if (value != null) {
          value.updateAccess();
        }

        return null;
      } catch (ExecutionException e) {
        throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
      }
    });
  }

  /**
   * ifExists runs only when the key is present; putting the same value back makes the weigher run
   * again, and the handler as removal listener is notified of the replacement.
   */
  public void refreshWeight(String docVersionID, @Nullable Integer pageNumber, Runnable ifExists) {
    lock.read(() -> {
      ViewFileNTFSCacheKey key = new ViewFileNTFSCacheKey(docVersionID, pageNumber);
      ViewFileCacheValue value = cache.getIfPresent(key);
      if (value != null) {
        ifExists.run();
        cache.put(key, value);
        value.updateAccess();
      }

      return null;
    });
  }

  long size() {
    return lock.read(cache::size);
  }

  /**
   * The write lock keeps every read-locked operation from seeing the old cache and the new one at
   * once; copying re-weighs each entry, so a smaller limit can evict entries during the copy.
   */
  public void updateMaxWeight(long newMaxSize) {
    lock.write(() -> {
      Cache<ViewFileNTFSCacheKey, ViewFileCacheValue> newCache = constructCache(newMaxSize, handler);
      cache.asMap().entrySet().forEach(entry -> newCache.put(entry.getKey(), entry.getValue()));

      this.cache = newCache;

      return null;
    });
  }

  public void evictAll() {
    lock.read(() -> {
      cache.invalidateAll();
      return null;
    });
  }

  /**
   * Scans every key and drops each page of the version, including the entry with no page number;
   * the cost grows with cache size.
   */
  public void evict(String docVersionID) {
    lock.read(() -> {
      cache.asMap().keySet().stream().filter(key -> Objects.equals(docVersionID, key.docVersionID())).forEach(cache::invalidate);
      return null;
    });
  }

  public void updateFailedDeletions(FileUtils.DirectoryDeletionFeedback feedback) {
    handler.getStats().setDeletions(feedback);
  }
}
