package com.dorviza.webcenter.list;

import java.io.Serializable;

/**
 * Immutable pair of flags that tells callers whether a list needs an update and whether one is
 * already scheduled; both are fixed at construction.
 */
public class ListMgrFeedback implements Serializable {
	private static final long serialVersionUID = 1L;

	private final boolean isNeeded;
	private final boolean isScheduled;

	public ListMgrFeedback(boolean isNeeded, boolean isScheduled) {
		this.isNeeded = isNeeded;
		this.isScheduled = isScheduled;
	}

	/**
	 * @return <code>True</code> if the list needs to be updated, else <code>false</code>.
	 */
	public boolean isUpdateNeeded() {
		return this.isNeeded;
	}

	/**
	 * @return <code>True</code> if the list is scheduled to be updated, else
	 * <code>false</code>.
	 */
	public boolean isUpdateScheduled() {
		return this.isScheduled;
	}
}
