/*
 * Compares two storage accessors for migration by display name, read-only flag and configuration.
 * The configuration is reported with the fixed text BINARY_DATA on both sides instead of its
 * content.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.AccessorComparator;
import com.dorviza.webcenter.filestore.Accessor;

public class AccessorComparison extends ConfigComparison<Accessor> implements AccessorComparator {
	public static final String[] fields = {"NAME",
			"READ_ONLY",
			"CONFIGURATION"};

	public AccessorComparison(Accessor source, Accessor target) {
		super(source, target);
	}

	@Override
	public void handleNameDifference(Accessor obj1, Accessor obj2) {
		// Uses the human-readable name, the same value AccessorListComparison uses as its key.
		addDifference("NAME", Accessor::getHumanReadableName);
	}

	@Override
	public void handleReadOnlyDifference(Accessor obj1, Accessor obj2) {
		addDifference("READ_ONLY", Accessor::isReadOnly);
	}

	@Override
	public void handleConfigDifference(Accessor obj1, Accessor obj2) {
		addDifference("CONFIGURATION", "BINARY_DATA", "BINARY_DATA");
	}
}
