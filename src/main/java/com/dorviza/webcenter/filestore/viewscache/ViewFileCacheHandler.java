package com.dorviza.webcenter.filestore.viewscache;

import com.dorviza.util.FileUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.cache.Weigher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import static java.lang.String.format;

/**
 * Both weighs cached view directories by their size on disk and deletes a directory from disk once
 * its entry leaves the cache.
 */
class ViewFileCacheHandler
		implements RemovalListener<ViewFileNTFSCacheKey, ViewFileCacheValue>, Weigher<ViewFileNTFSCacheKey, ViewFileCacheValue>
{
	private static final Logger logger = LogMgr.getLogger(ViewFileCacheHandler.class);
	private final ViewFileHandlerStats stats = new ViewFileHandlerStats();

	public ViewFileCacheHandler()
	{

	}

	public ViewFileHandlerStats getStats()
	{
		return stats;
	}

	/**
	 * @param notification the notification to act upon
	 */
	@Override
	public void onRemoval(RemovalNotification<ViewFileNTFSCacheKey, ViewFileCacheValue> notification)
	{
		// A REPLACED entry still has its directory in use under the new value, so deleting it
		// would remove live files.
		if(notification.getCause() != RemovalCause.REPLACED)
		{
			ViewFileNTFSCacheKey key = notification.getKey();
			ViewFileCacheValue value = notification.getValue();

			// The eviction time is measured from last access, not creation.
			stats.recordEvictionTime(value.getLastAccessTime(), System.currentTimeMillis());
			//Update weight
			stats.removeEstimatedWeight(value.getEstimatedWeight());

			File dir = getActualDir(value, key);
			if(dir.exists())
			{
				//Delete
				greedyDeleteFilesInDir(dir);

				// With a page number, this removes the page's parent directory too. That delete
				// only succeeds once the parent is empty.
				if(key.pageNumber().isPresent())
				{
					//The root is not meant to be deleted.
					dir.getParentFile().delete();
				}
			}
		}
	}

	private void greedyDeleteFilesInDir(File directory)
	{
		FileUtils.DirectoryDeletionFeedback feedback = new FileUtils.DirectoryDeletionFeedback()
				.recordFileSize(true);
		FileUtils.deleteDirectory(directory.getAbsolutePath(), feedback);
		// Deletion stats are recorded only when some files failed. Then the exception makes the
		// removal fail.
		if(feedback.getAmountOfFilesFailedToDelete() > 0)
		{
			stats.addDeletions(feedback);
			throw new WebCenterRemoteException(
					GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG,
					format("Failed to delete %d files from folder: %s", feedback.getAmountOfFilesFailedToDelete(), directory)
			);
		}
	}

	/**
	 * Returns the weight of a key/value pair.
	 *
	 * @param key the key of the cached directory
	 * @param viewDir the value to compute the weight of
	 * @return a non-negative integer
	 */
	@Override
	public int weigh(ViewFileNTFSCacheKey key, ViewFileCacheValue viewDir)
	{
		File dir = getActualDir(viewDir, key);
		if(dir.exists())
		{
			try (Stream<Path> children = Files.list(dir.toPath()))
			{
				// Only regular files directly in the directory count, not subdirectories. A total
				// above Integer.MAX_VALUE wraps when cast to int.
				int size = (int) children.filter(path -> Files.isRegularFile(path))
						.mapToLong(file -> {
							try
							{
								return Files.size(file);
							}
							catch (IOException ex)
							{
								logger.log(Level.SEVERE, format("Failed to read size for: %s", file), ex);
								throw new WebCenterRemoteException(
										GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG,
										ex
								);
							}
						})
						.reduce(0L, (total, next) -> total + next);

				//Keep track of total "estimated size" of the ecm cache (Disk-space).
				//Manually remove and add so this is also fine when updating operations are called multiple times
				stats.removeEstimatedWeight(viewDir.getEstimatedWeight());
				// The old weight is removed before the new one is added, so weighing the same
				// value again keeps the running total right.
				viewDir.setEstimatedWeight(size);
				stats.addEstimatedWeight(size);
				return size;
			}
			catch (IOException e)
			{
				logger.log(Level.SEVERE, format("Failed to list files for directory: %s", dir), e);
				throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
			}
		}
		else
		{
			throw new WebCenterRemoteException(
					GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
					format("Trying to cache non existing directory: %s for %s", viewDir, key));
		}
	}

	/**
	 * Can differ for pageNumber (= the document) or going to root-dir (in case of a file without thumbnails/views or of the root-ViewPage itself)
	 *
	 * @param viewDir the cached value holding the root directory
	 * @param key the cache key, possibly with a page number
	 * @return the page sub-directory if the key has a page number, otherwise the root directory
	 */
	private File getActualDir(ViewFileCacheValue viewDir, ViewFileNTFSCacheKey key)
	{
		File dir = viewDir.getFile();
		if(key.pageNumber().isPresent())
		{
			dir = new File(dir, key.pageNumber().get()+"");
		}
		return dir;
	}
}
