/*
 * Compares the source and target asset management connection lists, keyed by connection name. It
 * returns an AssetManagementConnectionComparison for each pair it is given and widens the base
 * difference collection with NAME, URL and CONFIGURATION.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.dam.DAMConnection;

import java.util.List;

public class AssetManagementConnectionsListComparison extends ConfigListComparison<DAMConnection> {
	public AssetManagementConnectionsListComparison(List<DAMConnection> source, List<DAMConnection> target) {
		// The name is both the key and a compared field, so a renamed connection gets a different
		// key on each side.
		super(source, target, DAMConnection::getName, EntityType.DAM_CONNECTION);
	}

	@Override
	protected ConfigComparison<DAMConnection> getComparison(DAMConnection source, DAMConnection target) {
		return new AssetManagementConnectionComparison(source, target);
	}

	@Override
	protected DifferenceCollection createDifferences() {
		DifferenceCollection coll = super.createDifferences();
		coll.addFields(AssetManagementConnectionComparison.fields);
		return coll;
	}
}
