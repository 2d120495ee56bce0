package com.dorviza.webcenter.dao.db;

import com.dorviza.webcenter.dao.interfaces.WorkflowReportDao;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskDB;
import com.dorviza.webcenter.src.util.sql.LegacyTableUtil;

import jakarta.inject.Singleton;

/**
 * The workflow report XML of a project task, kept in PROJECT_WCTASKS_WFDATA (or, once
 * migrated, in the workflow blob storage).
 */
@Singleton
public class WorkflowReportDBDao extends AWorkflowDataDBDao implements WorkflowReportDao
{
	WorkflowReportDBDao()
	{
		super(ProjectWcTaskDB.Columns.WF_REPORT_XML, LegacyTableUtil.ProjectTaskWorkflowData.REPORT_FILEPOINTER_ID);
	}

	/**
	 * Loading does not count as a change of the task.
	 */
	@Override
	public void loadXML(ProjectWcTask task)
	{
		byte[] xml = loadBytes(task.getObjectID());
		if (xml != null)
		{
			// The modified flag is kept across setWfReportXML and the report flag cleared, so the
			// task does not count as changed after loading.
			boolean modified = task.isModified();
			task.setWfReportXML(xml);
			task.setModified(modified);
			task.setModifiedWfReportXML(false);
		}
	}

	@Override
	public void updateXML(ProjectWcTask task)
	{
		// A null report clears the column and any file pointer of the report.
		saveBytes(task.getObjectID(), task.getWfReportXML());
	}
}
