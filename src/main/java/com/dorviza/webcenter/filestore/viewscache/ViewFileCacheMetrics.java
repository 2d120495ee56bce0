package com.dorviza.webcenter.filestore.viewscache;

import com.google.common.cache.CacheStats;

/**
 * This class provides information about changing values over time and might give a clue about the effectiveness of the
 * cache for you.
 * <br/>
 * Values represent delta calculations, thus, indicate the state since the last time you called this method.
 */
public class ViewFileCacheMetrics {
	/**
	 * Holds the last computed difference. It is the same object every time and is overwritten on
	 * each update.
	 */
	private final ViewFileCacheState state = new ViewFileCacheState();
	/**
	 * Holds the absolute values from the previous update, which serve as the baseline for the next
	 * difference.
	 */
	private final ViewFileCacheState totalState = new ViewFileCacheState();

	/**
	 * Calculate the difference between the last call to this method
	 */
	public ViewFileCacheState getDelta() {
		return state;
	}

	/**
	 * Get cache-total data
	 */
	public ViewFileCacheState getIncremental() {
		return totalState;
	}

	/**
	 * Fetch latest data from the cache and store this into a delta-object or total objectw
	 */
	public void calculateUpdate()
	{
		ViewFileNTFSCache cache = ViewFileNTFSCache.get();
		CacheStats stats = cache.getCacheStats();
		long cacheSize = cache.size();
		ViewFileHandlerStats handlerStats = cache.getHandlerStats();
		long failedDeletions = handlerStats.getFailedDeletionStats().getFailedDeletions();
		long failedDeletionsSize = handlerStats.getFailedDeletionStats().getFailedDeletionsSize();
		long estimatedWeight = handlerStats.getEstimatedWeight();


		// activeSize and estimatedWeight can go down, so their differences are not clamped and may
		// be negative.
		state.activeSize = cacheSize - totalState.activeSize;
		state.estimatedWeight = estimatedWeight - totalState.estimatedWeight;

		// Counters are clamped at zero so a counter reset gives 0, not a negative difference.
		state.missCount = Math.max(0L, stats.missCount() - totalState.missCount);
		state.hitCount = Math.max(0L, stats.hitCount() - totalState.hitCount);
		state.requestCount = Math.max(0L, stats.requestCount() - totalState.requestCount);
		state.evictionCount = Math.max(0L, stats.evictionCount() - totalState.evictionCount);
		state.failedDeletions = Math.max(0L, failedDeletions - totalState.failedDeletions);
		state.failedDeletionsSize = Math.max(0L, failedDeletionsSize - totalState.failedDeletionsSize);

		totalState.activeSize = cacheSize;


		totalState.missCount = stats.missCount();
		totalState.hitCount = stats.hitCount();
		totalState.requestCount = stats.requestCount();
		totalState.evictionCount = stats.evictionCount();

		totalState.failedDeletions = failedDeletions;
		totalState.failedDeletionsSize = failedDeletionsSize;
		totalState.estimatedWeight = estimatedWeight;

		// The maximum weight and eviction averages are absolute values, copied the same into both
		// states.
		totalState.maximumWeight = state.maximumWeight = cache.getMaxWeight();

		totalState.evictionTimeAverageTotal = state.evictionTimeAverageTotal = handlerStats.getAverageLifeTimeBeforeEvictionTotal();
		totalState.evictionTimeAverageWindow = state.evictionTimeAverageWindow = handlerStats.getAverageLifeTimeBeforeEvictionWindow();
	}
}
