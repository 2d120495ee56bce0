/*
 * Holds a cached view directory together with its measured size on disk and its creation and
 * last-access times.
 */
package com.dorviza.webcenter.filestore.viewscache;

import java.io.File;

public class ViewFileCacheValue
{
	private final File file;
	private long estimatedWeight;//Actual size on disk in bytes. Can differ from the recorded fileSize of your fileVersion.

	private long creationTime;
	private long accessTime;

	public ViewFileCacheValue(File file)
	{
		this.file = file;
		// Both times start out equal, and updateAccess moves only the access time; the cache
		// handler measures an entry's lifetime from that last access.
		creationTime = accessTime = System.currentTimeMillis();
	}

	public File getFile()
	{
		return file;
	}

	public long getEstimatedWeight()
	{
		return estimatedWeight;
	}

	public void setEstimatedWeight(long estimatedWeight)
	{
		this.estimatedWeight = estimatedWeight;
	}

	public long getCreationTime()
	{
		return creationTime;
	}

	public long getLastAccessTime()
	{
		return accessTime;
	}

	public void updateAccess()
	{
		accessTime = System.currentTimeMillis();
	}
}
