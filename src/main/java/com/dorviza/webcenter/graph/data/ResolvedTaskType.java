package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.src.root.WcTaskType;

/**
 * An extension of {@link WcTaskType} which can handle some additional data.
 */
public class ResolvedTaskType extends WcTaskType {
	private static final long serialVersionUID = 1L;

	/**
	 * These overrides store the values directly in the inherited fields, with no extra handling.
	 */
	@Override
	public void setDueDateAttributeID(String value) {
		this._DueDateAttributeID = value;
	}

	@Override
	public void setMainAssigneeID(String value) {
		this._MainAssigneeID = value;
	}

	@Override
	public void setIconID(String value) {
		this._IconID = value;
	}
}
