package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.ProjectWcTaskDoc;

import java.io.Serializable;

/**
 * Class that holds the task doc relationship data for existing doc versions
 */
public class ProjectWcTaskDocVersionView extends DocVersionView implements
		Serializable {
	/**
	 * Starts as an empty task doc so the getter never returns null until a null is set.
	 */
	protected ProjectWcTaskDoc _taskDocVersion = new ProjectWcTaskDoc();
	public ProjectWcTaskDoc getTaskDocVersion(){ return _taskDocVersion; }
	public void setTaskDocVersion(ProjectWcTaskDoc docVersion){ _taskDocVersion = docVersion; }
}
