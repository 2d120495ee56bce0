package com.dorviza.util;

import com.dorviza.util.unit.ByteUnit;
import com.dorviza.webcenter.log.LogMgr;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Janitor cleans files in a directory. The acceptance argument is optional, in
 * which case all files are acceptable. A file filter should enforce that the
 * entity is not a directory as this will cause all sorts of trouble.
 * 
 * When a sweep is cleaned either the max age will be evaluated or the max total bytes.
 * The boolean argument named 'requireBoth' dictates wheter they should be evaluated as OR or as AND.
 * When 'requireBoth' is true then both need to be exceeded before the files will be deleted. Alias AND.
 * When 'requireBoth' is false then either need to be exceeded before the files will be deleted. Alias OR.
 */
public class FileJanitor {
	private static final Logger log = LogMgr.getLogger(FileJanitor.class);

	private final File dir;
	private final long bytes;
	private final long ageMS;
	private final boolean requireBoth;
	private final FileFilter filter;

	private final AtomicBoolean brooming = new AtomicBoolean(false);

	/**
	 * Age-only janitor: size 0 with requireBoth means any file after the first non-empty kept one
	 * may be counted as over size, and both tests must pass.
	 */
	public FileJanitor(File dir, long age, TimeUnit unit, FileFilter filter) throws IOException {
		this(dir, age, unit, 0, ByteUnit.BYTE, true, filter);
	}

	/**
	 * Size-only janitor: age 0 makes "before" the current time, so almost every file counts as old
	 * and only the size test decides.
	 */
	public FileJanitor(File dir, long size, ByteUnit unit, FileFilter filter) throws IOException {
		this(dir, 0, TimeUnit.MILLISECONDS, size, unit, true, filter);
	}

	/**
	 * 
	 * @param dir path to dir that is to be broomed
	 * @param age negative means every file counts as too old
	 * @param timeUnit time unit of the age
	 * @param size negative means every file counts as exceeding the size
	 * @param byteUnit unit of the size
	 * @param requireBoth indicates if both thresholds should be reached before actual sweeping
	 * @param filter excludes files/dirs from being sweeped
	 * @throws IOException means the dir could not be used or created
	 */
	public FileJanitor(final File dir, long age, TimeUnit timeUnit, long size, ByteUnit byteUnit, boolean requireBoth, FileFilter filter) throws IOException {
		this.dir = dir;
		ensureDir();
		// A negative size maps to Long.MIN_VALUE so that any running total, even 0, exceeds it.
		if (size < 0)
			this.bytes = Long.MIN_VALUE;
		else
			this.bytes = byteUnit.toBytes(size);
		this.ageMS = timeUnit.toMillis(age);

		this.requireBoth = requireBoth;
		// Only writable regular files are considered, whatever the caller's filter says; a null
		// filter accepts all of them.
		FileFilter aFilter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isFile() && pathname.canWrite() && (filter == null || filter.accept(pathname));
			}
		};
		this.filter = aFilter;
	}

	/**
	 * Ensures that a directory exists in which files can be written.
	 * 
	 * @throws IOException If failed to use/create directory
	 */
	public void ensureDir() throws IOException {
		if (dir.exists()) {
			if (!dir.isDirectory()) {
				throw new IllegalArgumentException("Path " + dir + " is not a directory.");
			}
			if (!dir.canWrite()) {
				throw new IOException("No write access to " + dir);
			}
		} else
		// create the dir
		if (!dir.mkdirs()) {
			throw new IOException("Failed to create directory at " + dir);
		}
	}

	/**
	 * Empties directory according to parent instructions. Directory problems and
	 * unexpected runtime errors are logged and end the sweep. Call
	 * <code>ensureDir()</code> upfront if you wish to handle directory failures
	 * upfront.
	 */
	public void broom() {
		// A second concurrent call on the same janitor is skipped rather than blocked; the flag is
		// reset in finally.
		if (brooming.compareAndSet(false, true)) {
			// issues on error recovery, ie multiple concurrent janitors on
			// directory
			try {
				try {
					ensureDir();
				} catch (IOException e) {
					log.log(Level.SEVERE, "failed to broom because of directory issues", e);
					return;
				}

				File[] files = dir.listFiles(filter);
				if (files == null || files.length == 0) {
					return;
				}

				// Newest first, so the running size counts the newest files and the older ones
				// beyond the limit get deleted. Paths break ties so files with equal times are not
				// dropped as duplicates.
				TreeSet<File> orderedFiles = new TreeSet<File>(new Comparator<File>() {
					@Override
					public int compare(File o1, File o2) {
						if (o1.equals(o2)) {
							return 0;
						}
						long test1 = o2.lastModified() - o1.lastModified(); // order reverse
						if (test1 != 0) {
							// Clamped because casting a long difference straight to int can flip
							// its sign.
							return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, test1));
						}
						return o2.getAbsolutePath().compareTo(o1.getAbsolutePath()); // order reverse
					}
				});
				for (File file : files) {
					orderedFiles.add(file);
				}
				final long before;
				if (this.ageMS < 0)
					before = Long.MAX_VALUE;
				else
					before = System.currentTimeMillis() - this.ageMS;

				long addedSize = 0;
				for (File file : orderedFiles) {
					long sizeToAdd = 0;
					try {
						sizeToAdd = file.length();
						boolean shouldDelete;
						if (requireBoth) {
							// The size test uses the bytes kept before this file; for a limit of
							// 100 with files of 60 and 50 bytes, the third file sees 110 and is
							// over.
							shouldDelete = addedSize > bytes && file.lastModified() < before;
						} else {
							shouldDelete = addedSize > bytes || file.lastModified() < before;
						}
						if (shouldDelete) {
							if (file.delete()) {
								log.info("deleted " + file);
								// Deleted files don't count toward the kept total; files that fail
								// to delete still count.
								sizeToAdd = 0;
							} else {
								log.log(Level.SEVERE, "failed to delete " + file);
							}
						}
					} catch (Exception e) {
						log.log(Level.SEVERE, "during delete iteration file operation failed " + file);
					}
					addedSize += sizeToAdd;
				}
			} catch (RuntimeException e) {
				log.log(Level.SEVERE, "an unexpected exception occurred during brooming", e);
			} finally {
				brooming.set(false);
			}
		} else
			log.info("brooming skipped, other ongoing");
	}
}
