/*
 * Compares a source and a target landing page. Type and details differences are recorded as
 * single-field entries, and the optional role goes into its own list-style collection. The
 * LandingPageComparator interface calls the handle and compare hooks. Each field hook passes a key
 * and an extractor or formatter to the inherited addDifference. The role hook files its value into
 * roleDifferences.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.LandingPageComparator;
import com.dorviza.webcenter.landingpage.LandingPage;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

public class LandingPageComparison extends ConfigWithSubListsComparison<LandingPage> implements LandingPageComparator {

	/**
	 * The keys this comparison reports; each string matches a key passed to addDifference or
	 * createListCollection in this class.
	 */
	public static final Collection<String> fields = ImmutableList.copyOf(new String[] { "LANDING_PAGE_TYPE", "LANDING_PAGE_DETAILS", "ROLE" });
	/**
	 * Role values are collected as list entries under "ROLE" rather than as a single field.
	 */
	private final DifferenceCollection roleDifferences = createListCollection("ROLE", null);

	public LandingPageComparison(LandingPage source, LandingPage target) {
		super(source, target);
	}

	@Override
	public void handleTypeDifference(LandingPage obj1, LandingPage obj2) {
		addDifference("LANDING_PAGE_TYPE", this::formatType);
	}

	/**
	 * A null type becomes "LANDING_PAGE_NONE"; otherwise the enum name is prefixed, so a type
	 * named X gives "LANDING_PAGE_X".
	 */
	private String formatType(LandingPage source) {
		if (source.getType() == null)
			return "LANDING_PAGE_NONE";
		return String.format("LANDING_PAGE_%s", source.getType().name());
	}

	@Override
	public void handleDetailsDifference(LandingPage obj1, LandingPage obj2) {
		addDifference("LANDING_PAGE_DETAILS", LandingPage::getDetails);
	}

	@Override
	public void compareRole(Optional<String> source, Optional<String> target) {
		// Both present records the source role as equal, only source records it as local, and only
		// target records it as remote. When both are absent, nothing is recorded.
		if (source.isPresent()) {
			if (target.isPresent()) {
				this.roleDifferences.addEqual(source.get());
			} else {
				this.roleDifferences.addLocal(source.get());
			}
		} else {
			if (target.isPresent()) {
				this.roleDifferences.addRemote(target.get());
			}
		}
	}

}
