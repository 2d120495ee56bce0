/*
 * Records differences between two Workspaces: the name by its getter, and the configuration only
 * as a changed marker.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.WorkspaceComparator;
import com.dorviza.webcenter.viewer.Workspace;

public class WorkspaceComparison
	extends ConfigComparison<Workspace>
	implements WorkspaceComparator{
	
	public static final String[] fields = {
			"NAME", "CONFIGURATION"
	};
	
	public WorkspaceComparison(Workspace source, Workspace target) {
		super(source, target);
	}
	
	@Override
	public void handleNameDifference(Workspace obj1, Workspace obj2) {
		addDifference("NAME", Workspace::getName);
	}
	
	@Override
	public void handleConfigurationDifference(Workspace obj1, Workspace obj2) {
        // Configuration content is not shown, so both sides get the BINARY_DATA placeholder.
        addDifference("CONFIGURATION", "BINARY_DATA", "BINARY_DATA");
	}
}
