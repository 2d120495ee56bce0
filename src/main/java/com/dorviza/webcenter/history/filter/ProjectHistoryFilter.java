/*
 * Adds a project name to the history filter criteria. All other arguments go through
 * HistoryFilter's parsing and validation, which can throw before the name is stored.
 */
package com.dorviza.webcenter.history.filter;

import java.util.List;

public class ProjectHistoryFilter extends HistoryFilter{
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as given, so unlike the base class's text criteria a blank name is not turned into
	 * null.
	 */
	private final String projectName;

	
	public ProjectHistoryFilter(String fromDateStrVal, String toDateStrVal, String operatorLastName,
			String sortBy, String pageNumberParam, String pageSizeParam, String targetID , 
			List<Integer> eventTypes ,String[] eventIDs, String projectName) {
		super(fromDateStrVal, toDateStrVal, operatorLastName, sortBy,pageNumberParam, pageSizeParam, targetID, eventTypes, eventIDs);
		this.projectName = projectName;
	}

	public String getProjectName() {
		return projectName;
	}
	
	
}
