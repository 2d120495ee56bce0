/*
 * Turns disk capacity into a Result. It is SKIPPED when no figures are known, BAD when usable
 * space falls below a buffer in GiB, and OK otherwise. The message joins the localized text with
 * remaining and total GiB.
 */
package com.dorviza.webcenter.tstools;

import static com.dorviza.webcenter.tstools.Strings.get;
import static com.dorviza.webcenter.tstools.Strings.Key.UTIL_less;
import static com.dorviza.webcenter.tstools.Strings.Key.UTIL_more;
import static com.dorviza.webcenter.tstools.Strings.Key.UTIL_nodata;
import static com.dorviza.webcenter.tstools.Strings.Key.UTIL_remain;

import com.dorviza.util.unit.ByteUnit;
import com.dorviza.webcenter.filestore.StorageInformation;

import java.io.File;

public class Utilities {
	public static final long SAFETYBUFFER_GB = 5;

	/**
	 * Uses the partition holding the file, with the default buffer of SAFETYBUFFER_GB.
	 */
	public static Result testStorage(File f, String name) {
		return testStorage(f.getTotalSpace(), f.getUsableSpace(), name, SAFETYBUFFER_GB);
	}

	public static Result testStorage(StorageInformation info, String name, long badBufferGB) {

		return testStorage(
			info.getTotalSpace(),
			info.getRemainingFreeSpace(),
			name,
			badBufferGB
		);
	}

	private static Result testStorage(
		long totalSpace,
		long usableSpace,
		String name,
		long badBufferGB
	) {
		// Skips only when both figures are zero or below, as File reports for a path that names no
		// partition. If either one is positive, the check goes on.
		if (totalSpace <= 0 && usableSpace <= 0)
			return new Result(ResultValue.SKIPPED, get(UTIL_nodata), null);

		String remaining = get(
			UTIL_remain,
			ByteUnit.GiB.fromBytes(usableSpace),
			ByteUnit.GiB.fromBytes(totalSpace)
		);

		// The check is strict: with a 5 GB buffer the threshold is 5 GiB in bytes, so 4 GiB usable
		// is BAD and exactly 5 GiB is OK. The buffer fills $0 and the name fills $1.
		if (usableSpace < ByteUnit.GiB.toBytes(badBufferGB))
			return new Result(ResultValue.BAD, get(UTIL_less, badBufferGB, name) + ": " + remaining + ".");

		return new Result(ResultValue.OK, get(UTIL_more, badBufferGB, name) + ": " + remaining + ".");
	}
}
