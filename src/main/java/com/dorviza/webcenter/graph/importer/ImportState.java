/*
 * Tracks an entity's import progress as bit flags in one int; flags are only ever set, never
 * cleared.
 */
package com.dorviza.webcenter.graph.importer;

public class ImportState {
	private static final int NONE=0;
	private static final int HANDLED=1;
	private static final int SKIPPED=1<<1;
	private static final int INSERTED=1<<2;
	private static final int UPDATED=1<<3;
	private static final int BEFORE_DEPENDENTS = 1<<4;
	private static final int REJECTED = 1<<5;
	
	/**
	 * Each mark call ORs its bit in, so marks combine. For example, markSkipped gives 1|2 = 3, and
	 * then isHandled and isSkipped both return true.
	 */
	private int state=NONE;
	
	public boolean isHandled() {
		return hasFeature(HANDLED);
	}

	public void markBeforeDependentsDone() {
		addFeature(BEFORE_DEPENDENTS);
	}
	
	public void markRejected() {
		addFeature(REJECTED);
		
	}

	public boolean isBeforeDependentsDone() {
		return hasFeature(BEFORE_DEPENDENTS);
	}

	public void markHandled() {
		addFeature(HANDLED);
	}

	public boolean isSkipped() {
		return hasFeature(SKIPPED);
	}

	/**
	 * Skipping also sets HANDLED, so isHandled is true for a skipped entity.
	 */
	public void markSkipped() {
		markHandled();
		addFeature(SKIPPED);
	}

	public void markUpdated() {
		addFeature(UPDATED);
	}

	public boolean isUpdated() {
		return hasFeature(UPDATED);
	}

	public void markInserted() {
		addFeature(INSERTED);
	}
	
	public boolean isRejected() {
		return hasFeature(REJECTED);
	}
	
	public boolean isInserted() {
		return hasFeature(INSERTED);
	}
	
	private boolean hasFeature(int feature) {
		return (state & feature) == feature;
	}
	
	private void addFeature(int feature) {
		state |= feature;
	}

}
