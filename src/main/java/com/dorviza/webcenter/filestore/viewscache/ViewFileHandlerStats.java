/*
 * Gathers the view cache statistics: failed deletions, a windowed and an overall average of how
 * long entries lived before eviction, and a running total of the estimated disk weight. Averages
 * report -1 until a first eviction has been recorded.
 */
package com.dorviza.webcenter.filestore.viewscache;

import com.dorviza.util.FileUtils;
import com.dorviza.webcenter.filestore.viewscache.statistics.Average;
import com.dorviza.webcenter.filestore.viewscache.statistics.DurationAverage;
import com.dorviza.webcenter.filestore.viewscache.statistics.FailedDeletionStats;

public class ViewFileHandlerStats
{
	//Keep track of failedDeletions
	private final FailedDeletionStats deletionStats = new FailedDeletionStats();
	private final DurationAverage windowedEvictionTimeAverage = new DurationAverage(10);
	private final Average totalEvictionTimeAverage = new Average();
	//keep track of the total size of files that we're actually writing.
	private long estimatedWeight = 0;

	public ViewFileHandlerStats() {}

	public FailedDeletionStats getFailedDeletionStats()
	{
		return deletionStats;
	}

	public double getAverageLifeTimeBeforeEvictionWindow()
	{
		// -1 matches the default in ViewFileCacheState, so a report can show "not yet counted".
		if(windowedEvictionTimeAverage.getCount() == 0)
		{
			return -1;
		}
		return windowedEvictionTimeAverage.getValue();
	}

	public double getAverageLifeTimeBeforeEvictionTotal()
	{
		if(totalEvictionTimeAverage.getCount() == 0)
		{
			return -1;
		}
		return totalEvictionTimeAverage.getValue();
	}

	public void recordEvictionTime(long startTime, long endTime)
	{
		// An entry last accessed at 1000 and evicted at 4000 adds 3000 ms to both averages.
		long diff = endTime - startTime;
		windowedEvictionTimeAverage.add(diff);
		totalEvictionTimeAverage.add(diff);
	}

	public void setDeletions(FileUtils.DirectoryDeletionFeedback feedback)
	{
		deletionStats.setData(feedback);
	}

	public long getEstimatedWeight()
	{
		return estimatedWeight;
	}

	public void removeEstimatedWeight(long value)
	{
		if(value <= 0)
		{
			return;
		}
		// Clamped so the total never drops below zero: a weight of 100 with 150 removed becomes 0.
		estimatedWeight = Math.max(0, estimatedWeight - value);
	}

	public void addEstimatedWeight(long value)
	{
		// Zero or negative values are ignored, so an entry that was never weighed leaves the total
		// unchanged.
		if(value <= 0)
		{
			return;
		}
		estimatedWeight += value;
	}

	public void addDeletions(FileUtils.DirectoryDeletionFeedback feedback)
	{
		deletionStats.addData(feedback);
	}
}
