package com.dorviza.webcenter.dao.db;

import com.dorviza.webcenter.dao.interfaces.WorkflowDefinitionDao;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskDB;
import com.dorviza.webcenter.src.util.sql.LegacyTableUtil;

import jakarta.inject.Singleton;

/**
 * The workflow definition XML of a project task, kept in PROJECT_WCTASKS_WFDATA (or, once
 * migrated, in the workflow blob storage).
 */
@Singleton
public class WorkflowDefinitionDBDao extends AWorkflowDataDBDao implements WorkflowDefinitionDao
{
	WorkflowDefinitionDBDao()
	{
		super(ProjectWcTaskDB.Columns.WORKFLOW_XML, LegacyTableUtil.ProjectTaskWorkflowData.WORKFLOW_FILEPOINTER_ID);
	}

	/**
	 * A task without XML of its own is left as it is, so it still falls back to its task type's
	 * workflow; loading does not count as a change of the task.
	 */
	@Override
	public void loadXML(ProjectWcTask task)
	{
		byte[] xml = loadBytes(task.getObjectID());
		if (xml != null)
		{
			// The modified flag is taken before and restored after setWorkflowXML, so loading
			// alone does not leave the task marked as changed.
			boolean modified = task.isModified();
			task.setWorkflowXML(xml);
			task.setModified(modified);
			task.setModifiedWorkflowXML(false);
		}
	}

	@Override
	public void updateXML(ProjectWcTask task)
	{
		saveBytes(task.getObjectID(), task.getWorkflowXML());
	}

	@Override
	public boolean hasXML(ProjectWcTask task)
	{
		// Reads the whole XML, from the file store for a migrated row, just to test whether it
		// exists.
		return loadBytes(task.getObjectID()) != null;
	}
}
