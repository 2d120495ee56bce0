/*
 * Adds a role flag to the history filter criteria. The constructor passes every other argument to
 * HistoryFilter, which parses and validates them and may throw; it then stores the flag unchanged
 * for isRole to return.
 */
package com.dorviza.webcenter.history.filter;

import java.util.List;

public class GroupHistoryFilter extends HistoryFilter{
	private static final long serialVersionUID = 1L;

	private final boolean isRole ;		

	
	public GroupHistoryFilter(String fromDateStrVal, String toDateStrVal, String operatorLastName,
			String sortBy, String pageNumberParam, String pageSizeParam, String targetID
			, List<Integer> eventTypes ,String[] eventIDs, boolean isRole) {
		super(fromDateStrVal, toDateStrVal, operatorLastName, sortBy, pageNumberParam, pageSizeParam, targetID, eventTypes ,eventIDs);
		this.isRole = isRole;
	}

	public boolean isRole() {
		return isRole;
	}
	
}
