/*
 * Holds a characteristic for migration: from() takes its name and readable full path. Only the
 * path has a getter.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.src.root.Characteristic;

/**
 * Migration holder for a characteristic, identified by its readable full path.
 */
public class ImportCharacteristic extends ImportObject {

	private static final long serialVersionUID = 1L;

	private String name;
	private String readableFullPath;

	public static ImportCharacteristic from(Characteristic characteristic) {
		ImportCharacteristic result = new ImportCharacteristic();
		// The characteristic must not be null, since it is read without a check.
		result.name = characteristic.getName();
		result.readableFullPath = characteristic.getReadableFullPath();
		return result;
	}

	public String getReadableFullPath() {
		return readableFullPath;
	}
}
