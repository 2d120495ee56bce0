/*
 * Records differences between two WcReports. Name and description are read through getters, while
 * format and type are turned into readable labels by WcReportHumanReadableUtil before they are
 * recorded.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.WcReportComparator;
import com.dorviza.webcenter.history.util.WcReportHumanReadableUtil;
import com.dorviza.webcenter.src.root.WcReport;

public class WcReportComparison
	extends ConfigComparison<WcReport>
	implements WcReportComparator{
	
	public static final String[] fields = {
			"DEFINITION", "NAME", "DESCRIPTION", "FORMAT", "TYPE"
	};
	
	public WcReportComparison(WcReport source, WcReport target) {
		super(source, target);
	}
	
	@Override
	public void handleDefinitionDifference(WcReport obj1, WcReport obj2) {
        // The report definition is not rendered: both sides show the BINARY_DATA placeholder, so
        // the entry only marks that the definitions differ.
        addDifference("DEFINITION", "BINARY_DATA", "BINARY_DATA");
	}
	
	@Override
	public void handleNameDifference(WcReport obj1, WcReport obj2) {
		addDifference("NAME", WcReport::getName);
	}
	
	@Override
	public void handleDescriptionDifference(WcReport obj1, WcReport obj2) {
		addDifference("DESCRIPTION", WcReport::getDescription);
	}
	
	@Override
	public void handleFormatDifference(WcReport obj1, WcReport obj2) {
		// Each side's raw format value is converted to a label on its own, so the difference shows
		// readable text instead of codes.
		addDifference("FORMAT", WcReportHumanReadableUtil.getReportFormatLabel(obj1.getFormat()), WcReportHumanReadableUtil.getReportFormatLabel(obj2.getFormat()));
	}
	
	@Override
	public void handleTypeDifference(WcReport obj1, WcReport obj2) {
		addDifference("TYPE", WcReportHumanReadableUtil.getReportTypeLabel(obj1.getType()), WcReportHumanReadableUtil.getReportTypeLabel(obj2.getType()));
	}
}
