/*
 * Matches local and remote location lists by a derived key and compares each matched pair with
 * LocationComparison. The base list comparison receives the key function and EntityType.LOCATION.
 * It calls getComparison for each pair and createDifferences for the collection, which gets the
 * location field keys added.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Location;

import java.util.List;

public class LocationListComparison extends ConfigListComparison<Location> {

	/**
	 * Only the name is used when the company id has no value per StringUtils.checkForValue.
	 * Otherwise the key is "name@companyId": "HQ" with company "42" gives "HQ@42", so same-named
	 * locations of different companies stay apart.
	 */
	private static String getComparisonKey(Location location) {
		if (!StringUtils.checkForValue(location.getCompanyId()))
			return location.getName();

		return String.format("%s@%s", location.getName(), location.getCompanyId());
	}

	public LocationListComparison(List<Location> local, List<Location> remote) {
		super(local, remote, LocationListComparison::getComparisonKey, EntityType.LOCATION);
	}

	@Override
	protected ConfigComparison<Location> getComparison(Location source, Location target) {
		return new LocationComparison(source, target);
	}

	@Override
	protected DifferenceCollection createDifferences() {
		// The base collection is extended with LocationComparison.fields so every per-field
		// difference has a declared column.
		DifferenceCollection coll = super.createDifferences();
		coll.addFields(LocationComparison.fields);
		return coll;
	}

}
