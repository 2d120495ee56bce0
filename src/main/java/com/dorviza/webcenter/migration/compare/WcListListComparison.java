/*
 * Compares two WcList lists, pairing entries by name under EntityType.LIST. Each matched pair gets
 * a WcListComparison, and the list field labels are added to the collection.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.WcList;

import java.util.List;

public class WcListListComparison
	extends ConfigListComparison<WcList>{
	
	public WcListListComparison(List<WcList> source, List<WcList> target) {
		super(source, target, WcList::getName, EntityType.LIST);
	}
	
	@Override
	protected ConfigComparison<WcList> getComparison(WcList source, WcList target) {
		return new WcListComparison(source, target);
	}
	
	@Override
	protected DifferenceCollection createDifferences() {
		DifferenceCollection coll = super.createDifferences();
		// Adds the list columns on top of the collection the superclass prepared.
		coll.addFields(WcListComparison.fields);
		return coll;
	}
}
