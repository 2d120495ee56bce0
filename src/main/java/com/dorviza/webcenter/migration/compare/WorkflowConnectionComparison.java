/*
 * Records differences between two PushThroughconfig entries, which are shown as workflow
 * connections. Each handler pairs a column label with a getter; a change in the
 * workflow-connection flag is BLOCKING, and every other field uses the default level.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.WorkflowConnectionComparator;
import com.dorviza.webcenter.migration.compare.data.DifferenceLevel;
import com.dorviza.webcenter.src.root.PushThroughconfig;

public class WorkflowConnectionComparison
	extends ConfigComparison<PushThroughconfig>
	implements WorkflowConnectionComparator {
	
	/**
	 * Labels that WorkflowConnectionListComparison adds to its collection.
	 */
	public static final String[] fields = {
			"NAME", "JDF_SERVICE", "ZIP_FOLDER", "ACTIVE", "IS_WORKFLOW_CONNECTION"
	};
	
	public WorkflowConnectionComparison(PushThroughconfig source, PushThroughconfig target) {
		super(source, target);
	}
	
	@Override
	public void handleNameDifference(
			PushThroughconfig obj1,
			PushThroughconfig obj2) {
		addDifference("NAME", PushThroughconfig::getName);
	}
	
	@Override
	public void handleDestinationUNCDifference(
			PushThroughconfig obj1,
			PushThroughconfig obj2) {
		// The destination UNC is shown under the JDF_SERVICE label, and the document archive UNC
		// under ZIP_FOLDER.
		addDifference("JDF_SERVICE", PushThroughconfig::getDestinationUNC);
	}
	
	
	@Override
	public void handleDocArchiveUNCDifference(
			PushThroughconfig obj1,
			PushThroughconfig obj2) {
		addDifference("ZIP_FOLDER", PushThroughconfig::getDocArchiveUNC);
	}
	
	
	@Override
	public void handleActiveDifference(
			PushThroughconfig obj1,
			PushThroughconfig obj2) {
		addDifference("ACTIVE", PushThroughconfig::isActive);
	}
	
	@Override
	public void handleWorkflowConnectionDifference(
			PushThroughconfig obj1,
			PushThroughconfig obj2) {
		// Changing whether an entry is a workflow connection is BLOCKING, unlike the name, path
		// and active fields.
		addDifference("IS_WORKFLOW_CONNECTION", PushThroughconfig::isWorkflowConnection).withLevel(DifferenceLevel.BLOCKING);
	}
}
