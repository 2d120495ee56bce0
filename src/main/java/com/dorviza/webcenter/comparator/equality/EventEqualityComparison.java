/*
 * Same pattern as the accessor check: compare runs on the two stored events, and any of the three
 * handlers marks them as different.
 */
package com.dorviza.webcenter.comparator.equality;

import com.dorviza.webcenter.comparator.WcEventComparator;
import com.dorviza.webcenter.src.root.WcEvent;

/**
 * Tells whether two event setups differ in what WcEventComparator checks.
 */
public class EventEqualityComparison implements WcEventComparator<WcEvent> {

	private final WcEvent event1;
	private final WcEvent event2;
	private boolean different = false;

	public EventEqualityComparison(WcEvent event1, WcEvent event2) {
		this.event1 = event1;
		this.event2 = event2;
	}

	/**
	 * Clearing the flag before compare keeps a result from an earlier call from leaking into this
	 * one.
	 */
	public boolean areDifferent() {
		different = false;
		compare(event1, event2);
		return different;
	}

	@Override
	public void handleNotifyAtDifference(WcEvent obj1, WcEvent obj2) {
		different = true;
	}

	@Override
	public void handleSyncWithWorkflowDifference(WcEvent obj1, WcEvent obj2) {
		different = true;
	}

	@Override
	public void handleFireHistoryEventDifference(WcEvent obj1, WcEvent obj2) {
		different = true;
	}
}
