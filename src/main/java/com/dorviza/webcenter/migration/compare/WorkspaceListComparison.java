/*
 * Compares two workspace lists, pairing entries by getName and tagging them as
 * EntityType.WORKSPACE. Each matched pair gets a WorkspaceComparison, and the workspace field
 * labels are added to the collection.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.viewer.Workspace;

import java.util.List;

public class WorkspaceListComparison
	extends ConfigListComparison<Workspace> {
	
	public WorkspaceListComparison(List<Workspace> source, List<Workspace> target) {
		super(source, target, Workspace::getName, EntityType.WORKSPACE);
	}
	
	@Override
	protected ConfigComparison<Workspace> getComparison(Workspace source, Workspace target) {
		return new WorkspaceComparison(source, target);
	}
	
	@Override
	protected DifferenceCollection createDifferences() {
		// Keeps the superclass setup and adds only the NAME and CONFIGURATION columns.
		DifferenceCollection coll = super.createDifferences();
		coll.addFields(WorkspaceComparison.fields);
		return coll;
	}
}
