/*
 * Compares two report lists, pairing reports by name under EntityType.REPORT. Each matched pair
 * gets a WcReportComparison, and the report field labels are added to the collection.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.WcReport;

import java.util.List;

public class WcReportListComparison
	extends ConfigListComparison<WcReport>{
	
	public WcReportListComparison(List<WcReport> local, List<WcReport> remote) {
		// The local list is passed as the source and the remote list as the target.
		super(local, remote, WcReport::getName, EntityType.REPORT);
	}
	
	@Override
	protected ConfigComparison<WcReport> getComparison(WcReport source, WcReport target) {
		return new WcReportComparison(source, target);
	}
	
	@Override
	protected DifferenceCollection createDifferences() {
		DifferenceCollection coll = super.createDifferences();
		coll.addFields(WcReportComparison.fields);
		return coll;
	}
}
