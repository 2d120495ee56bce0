package com.dorviza.webcenter.filestore.viewscache;

/**
 * Snapshot of cache figures. It holds either differences or totals, depending on which field of
 * ViewFileCacheMetrics owns it.
 */
public class ViewFileCacheState {
	/**
	 * retval of CacheStats
	 */
	long missCount = 0L;
	/**
	 * retval of CacheStats
	 */
	long hitCount = 0L;
	/**
	 * retval of CacheStats
	 */
	long requestCount = 0L;
	/**
	 * retval of CacheStats
	 */
	long evictionCount = 0L;
	/**
	 * retval of handler.getFailedDeletionStats().getFailedDeletions()
	 */
	long failedDeletions = 0L;
	/**
	 * retval of handler.getFailedDeletionStats().getFailedDeletionsSize()
	 */
	long failedDeletionsSize = 0L;
	/**
	 * retval of cache.size()
	 */
	long activeSize = 0L;
	/**
	 * retval of cache.getMaxWeight()
	 */
	long maximumWeight = 0L;
	/**
	 * retval of handler.getEstimatedWeight()
	 */
	long estimatedWeight;
	/**
	 * retval of handler.getAverageLifeTimeBeforeEvictionWindow(); -1 if not counted yet
	 */
	double evictionTimeAverageWindow = -1;

	/**
	 * retval of handler.getAverageLifeTimeBeforeEvictionTotal(); -1 
	 * if not counted yet
	 */
	double evictionTimeAverageTotal = -1;

	public long getMissCount() {
		return missCount;
	}

	public long getHitCount() {
		return hitCount;
	}

	public long getRequestCount() {
		return requestCount;
	}

	public long getActiveSize() {
		return activeSize;
	}

	public long getEstimatedWeight() {
		return estimatedWeight;
	}

	public long getMaximumWeight() {
		return maximumWeight;
	}

	public long getFailedDeletions() {
		return failedDeletions;
	}

	public long getFailedDeletionsSize() {
		return failedDeletionsSize;
	}

	public long getEvictionCount() {
		return evictionCount;
	}

	public double getEvictionTimeAverageTotal()
	{
		return evictionTimeAverageTotal;
	}

	public double getEvictionTimeAverageWindow()
	{
		return evictionTimeAverageWindow;
	}
}
