/*
 * Reports how two project-to-workflow connections differ, one handler per field key. Each handler
 * reads a value from both connections and turns it into something comparable first: an ID, a
 * boolean, a label key or a display label. The result is recorded through the inherited
 * addDifference.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectWorkflowConnectionComparator;
import com.dorviza.webcenter.enums.CopyDocOption;
import com.dorviza.webcenter.projectworkflow.ProjectWorkflow;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class ProjectWorkflowConnectionComparison extends ConfigComparison<ProjectWorkflow> implements ProjectWorkflowConnectionComparator
{
	/**
	 * Lists the nine keys used by the handlers below, in the same order as the handlers.
	 */
	final public static Collection<String> fields = ImmutableList.copyOf(new String[]{"WORKFLOW_CONNECTION", "ALLOW_MANUAL_SYNC", "ON_PROJ_STATUS_CHANGE", "COPY_DOC_OPTION", "IS_SPLIT_COMPANY", "ORDER_ID", "SUB_ORDER_ID", "JOB_NAME", "DOC_FOLDER_ID"});

	/**
	 * The constructor is protected, so only code in this package or subclasses can create
	 * instances.
	 */
	protected ProjectWorkflowConnectionComparison(ProjectWorkflow source, ProjectWorkflow target)
	{
		super(source, target);
	}

	@Override
	public void handleWorkflowDifference(ProjectWorkflow obj1, ProjectWorkflow obj2)
	{
		addDifference("WORKFLOW_CONNECTION", obj1.getWorkflowID(), obj2.getWorkflowID());
	}

	@Override
	public void handleManualSyncDifference(ProjectWorkflow obj1, ProjectWorkflow obj2)
	{
		// The stored manual-sync number is reduced to a boolean, with any non-zero value counting
		// as true. For example, 0 against 2 is reported as false against true.
		addDifference("ALLOW_MANUAL_SYNC", obj1.getManualSync() != 0, obj2.getManualSync() != 0);
	}

	@Override
	public void handleOnProjectStatusChangeDifference(ProjectWorkflow obj1, ProjectWorkflow obj2)
	{
		// Each boolean is mapped to one of two fixed label keys. The difference therefore carries
		// a readable status choice on each side instead of true or false.
		addDifference("ON_PROJ_STATUS_CHANGE",
				obj1.isSyncedOnCompletedProjectOnly()? "IS_SYNC_ON_COMPLETED_PROJ_ONLY" : "IS_SYNC_ON_ALL_PROJECT_STATUS",
				obj2.isSyncedOnCompletedProjectOnly()? "IS_SYNC_ON_COMPLETED_PROJ_ONLY" : "IS_SYNC_ON_ALL_PROJECT_STATUS");
	}

	@Override
	public void handleCopyDocOptionDifference(ProjectWorkflow obj1, ProjectWorkflow obj2)
	{
		// Both stored options go through CopyDocOption.valueOf and are reported by their labels.
		// Whatever valueOf does with an unknown option applies on either side.
		addDifference("COPY_DOC_OPTION", CopyDocOption.valueOf(obj1.getCopyDocOption()).getLabel(), CopyDocOption.valueOf(obj2.getCopyDocOption()).getLabel());
	}

	@Override
	public void handleSplitCompanyLocationIDifference(ProjectWorkflow obj1, ProjectWorkflow obj2)
	{
		addDifference("IS_SPLIT_COMPANY", obj1.isSplitCompanyLocationID(), obj2.isSplitCompanyLocationID());
	}

	@Override
	public void handleOrderIdDifference(ProjectWorkflow obj1, ProjectWorkflow obj2)
	{
		addDifference("ORDER_ID", obj1.getOrderID(), obj2.getOrderID());
	}

	@Override
	public void handleSubOrderIdDifference(ProjectWorkflow obj1, ProjectWorkflow obj2)
	{
		addDifference("SUB_ORDER_ID", obj1.getSubOrderID(), obj2.getSubOrderID());
	}

	@Override
	public void handleJobDifference(ProjectWorkflow obj1, ProjectWorkflow obj2)
	{
		// The JOB_NAME key is filled from getTemplate, not from a separate job field.
		addDifference("JOB_NAME", obj1.getTemplate(), obj2.getTemplate());
	}

	@Override
	public void handleDocFolderIdDifference(ProjectWorkflow obj1, ProjectWorkflow obj2)
	{
		addDifference("DOC_FOLDER_ID", obj1.getDocFolderID(), obj2.getDocFolderID());
	}
}
