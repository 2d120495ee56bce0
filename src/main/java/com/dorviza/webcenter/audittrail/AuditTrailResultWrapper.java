/*
 * Pairs one page of history records with the overall total through PagedResultWrapper; empty()
 * gives a total of 0 and the immutable empty list from List.of().
 */
package com.dorviza.webcenter.audittrail;

import com.dorviza.util.PagedResultWrapper;
import com.dorviza.webcenter.src.root.view.AHistoryRecordView;

import java.util.List;

public class AuditTrailResultWrapper<T extends AHistoryRecordView<?>> extends PagedResultWrapper<T> {

	private static final long serialVersionUID = 1L;

	public AuditTrailResultWrapper(int totalAmount, List<T> results) {
		super(totalAmount, results);
	}

	public static <T extends AHistoryRecordView<?>> AuditTrailResultWrapper<T> empty() {
		return new AuditTrailResultWrapper<>(0, List.of());
	}
}
