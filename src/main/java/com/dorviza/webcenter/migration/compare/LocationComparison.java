/*
 * Compares two locations field by field for the LocationComparator interface. Each handler is
 * called for one differing field and ignores its parameters. It hands addDifference a field key
 * and the getter that reads that field, so adding a field takes a new key in fields and a matching
 * handler.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.LocationComparator;
import com.dorviza.webcenter.src.root.Location;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class LocationComparison extends ConfigComparison<Location> implements LocationComparator {

	/**
	 * The ten keys in display order. LocationListComparison adds them to its difference
	 * collection, so every key used by a handler below should appear here.
	 */
	public static final Collection<String> fields = ImmutableList.copyOf(new String[] { "NAME", "SHORT_NAME", "ADDRESS1", "ADDRESS2", "CITY", "STATE", "POSTAL_CODE", "COUNTRY", "PHONE", "FAX" });

	public LocationComparison(Location obj1, Location obj2) {
		super(obj1, obj2);
	}

	@Override
	public void handleNameDifference(Location obj1, Location obj2) {
		// The key strings must match the entries in fields exactly, or the reported difference
		// will not line up with a declared field.
		addDifference("NAME", Location::getName);
	}

	@Override
	public void handleShortNameDifference(Location obj1, Location obj2) {
		addDifference("SHORT_NAME", Location::getShortName);
	}

	@Override
	public void handleAddress1Difference(Location obj1, Location obj2) {
		addDifference("ADDRESS1", Location::getAddress1);
	}

	@Override
	public void handleAddress2Difference(Location obj1, Location obj2) {
		addDifference("ADDRESS2", Location::getAddress2);
	}

	@Override
	public void handleCityDifference(Location obj1, Location obj2) {
		addDifference("CITY", Location::getCity);
	}

	@Override
	public void handleStateDifference(Location obj1, Location obj2) {
		addDifference("STATE", Location::getState);
	}

	@Override
	public void handlePostalCodeDifference(Location obj1, Location obj2) {
		// The postal code is compared as whatever getPostalCode returns; no normalisation happens
		// here.
		addDifference("POSTAL_CODE", Location::getPostalCode);
	}

	@Override
	public void handleCountryDifference(Location obj1, Location obj2) {
		addDifference("COUNTRY", Location::getCountry);
	}

	@Override
	public void handlePhoneDifference(Location obj1, Location obj2) {
		addDifference("PHONE", Location::getPhone);
	}

	@Override
	public void handleFaxDifference(Location obj1, Location obj2) {
		addDifference("FAX", Location::getFax);
	}

}
