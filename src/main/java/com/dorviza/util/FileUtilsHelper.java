package com.dorviza.util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * File helpers behind {@link FileUtils}.
 */
public final class FileUtilsHelper {

	/**
	 * Time between two looks at the disk while waiting for a file.
	 */
	private static final long POLL_INTERVAL_MS = 100;

	private FileUtilsHelper() {
	}

	/**
	 * Waits until the file exists on the local disk, for at most the given time.
	 *
	 * @return true when the file exists (at once or within the wait), false when the time ran out
	 *         or the thread was interrupted
	 */
	public static boolean waitForFileToAppear(File file, TimeUnit unit, long wait) {
		return waitForFileToAppear(file.toPath(), unit, wait);
	}

	public static boolean waitForFileToAppear(Path file, TimeUnit unit, long wait) {
		// nanoTime measures the wait, so changes to the wall clock do not stretch or cut it.
		long deadline = System.nanoTime() + unit.toNanos(wait);
		while (!Files.exists(file)) {
			long left = deadline - System.nanoTime();
			if (left <= 0) {
				return false;
			}
			try {
				// Sleeps at most 100 ms and at least 1 ms, so less than a millisecond left cannot
				// spin the loop.
				Thread.sleep(Math.min(POLL_INTERVAL_MS, Math.max(1, TimeUnit.NANOSECONDS.toMillis(left))));
			} catch (InterruptedException e) {
				// Keeps the interrupt visible to the caller; the result is one last check of the
				// disk.
				Thread.currentThread().interrupt();
				return Files.exists(file);
			}
		}
		return true;
	}
}
