/*
 * View wrapper for a system history record: the constructor stores a new SystemHistory in the
 * inherited history field, and getHistory returns it with that type.
 */
package com.dorviza.webcenter.audittrail.system;

import com.dorviza.webcenter.src.root.view.HistoryRecordView;

import java.io.Serializable;

public class SystemHistoryView extends HistoryRecordView implements Serializable {

	private static final long serialVersionUID = 1L;

	public SystemHistoryView() {
		super();
		history = new SystemHistory();
	}

	@Override
	public SystemHistory getHistory() {
		return (SystemHistory) history;
	}
}
