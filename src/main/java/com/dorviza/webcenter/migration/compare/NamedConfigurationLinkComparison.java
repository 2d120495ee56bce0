/*
 * Compares two links of a named configuration for the NamedConfigurationLinkComparator interface.
 * The include-documents flag, the exclusion flag and the target id are recorded under three keys.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.NamedConfigurationLinkComparator;
import com.dorviza.webcenter.configuration.NamedConfigurationLink;

public class NamedConfigurationLinkComparison extends ConfigComparison<NamedConfigurationLink> implements NamedConfigurationLinkComparator {

	/**
	 * The order here differs from the handler order below; it is the order these keys are
	 * declared.
	 */
	public static final String[] fields = { "INCLUDE_DOCUMENTS", "EXCLUSION", "NAME" };

	public NamedConfigurationLinkComparison(NamedConfigurationLink obj1, NamedConfigurationLink obj2) {
		super(obj1, obj2);
	}

	@Override
	public void handleIncludeDocDifference(NamedConfigurationLink obj1, NamedConfigurationLink obj2) {
		addDifference("INCLUDE_DOCUMENTS", NamedConfigurationLink::includeDocuments);
	}

	@Override
	public void handleTargetDifference(NamedConfigurationLink obj1, NamedConfigurationLink obj2) {
		// The target id is reported under the key "NAME", not a separate target key.
		addDifference("NAME", NamedConfigurationLink::getTargetID);
	}

	@Override
	public void handleExclusionDifference(NamedConfigurationLink obj1, NamedConfigurationLink obj2) {
		// Exclusion is compared on the boolean from isExclusion.
		addDifference("EXCLUSION", NamedConfigurationLink::isExclusion);
	}

}
