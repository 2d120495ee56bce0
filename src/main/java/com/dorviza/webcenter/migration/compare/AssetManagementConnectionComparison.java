/*
 * Compares two asset management connections by name, URL and configuration. The configuration is
 * reported with the fixed text BINARY_DATA on both sides rather than its content.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.DAMConnectionComparator;
import com.dorviza.webcenter.src.dam.DAMConnection;

public class AssetManagementConnectionComparison extends ConfigComparison<DAMConnection> implements DAMConnectionComparator {
	public static final String[] fields = {"NAME",
			"URL",
			"CONFIGURATION"};

	public AssetManagementConnectionComparison(DAMConnection source, DAMConnection target) {
		super(source, target);
	}

	@Override
	public void handleNameDifference(DAMConnection obj1, DAMConnection obj2) {
		addDifference("NAME", DAMConnection::getName);
	}

	@Override
	public void handleURLDifference(DAMConnection obj1, DAMConnection obj2) {
		// The URL is read as the plain string from getUrl.
		addDifference("URL", DAMConnection::getUrl);
	}

	@Override
	public void handleConfigurationDifference(DAMConnection obj1, DAMConnection obj2) {
		addDifference("CONFIGURATION", "BINARY_DATA", "BINARY_DATA");
	}
}
