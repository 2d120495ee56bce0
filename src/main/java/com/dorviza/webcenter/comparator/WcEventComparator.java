/*
 * Compares any two events of one WcEventBase subtype on three settings: fire history event, sync
 * with workflow and notify-at. Each mismatch calls its own hook with the arguments in their
 * original order, obj1 then obj2.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.WcEventBase;

public interface WcEventComparator<T extends WcEventBase> extends ConfigurationComparator<T> {

	@Override
	default void compare(T obj1, T obj2) {
		if (obj2.isFireHistoryEvent() != obj1.isFireHistoryEvent()) {
			handleFireHistoryEventDifference(obj1, obj2);
		}
		if (obj2.isSyncWithWorkflow() != obj1.isSyncWithWorkflow()) {
			handleSyncWithWorkflowDifference(obj1, obj2);
		}
		// Compared with != rather than equals.
		if (obj2.getNotifyAt() != obj1.getNotifyAt()) {
			handleNotifyAtDifference(obj1, obj2);
		}

	}

	void handleNotifyAtDifference(T obj1, T obj2);

	void handleSyncWithWorkflowDifference(T obj1, T obj2);

	void handleFireHistoryEventDifference(T obj1, T obj2);

}
