/*
 * Holds a fixed snapshot of task counts, capacity limits and text statistics, filled once through
 * the constructor and read back through getters. Two getters combine counters into "used / limit"
 * text.
 */
package com.dorviza.webcenter.viewer;

import java.io.Serializable;

public class CloudObgeProcessingState implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both flags are stored as given; no getter checks them before reporting counts.
	 */
	private final boolean isEnabled;
	private final boolean isAvailable;

	private final int waitingTasks;
	private final int waitingRegenTasks;
	private final int waitingRetryTasks;
	private final int waitingLowPriorityTasks;

	/**
	 * Added together by getCloudActiveTasks and shown against maxConcurrentRequests.
	 */
	private final int submittedTasks;
	private final int orphanedTasks;

	/**
	 * Shown against maxWcrThreads by getWcrActiveTasks.
	 */
	private final int activeTasks;
	private final int queuedTasks;

	/**
	 * Capacities are held separately from the max limits used in the formatted getters; neither is
	 * derived from the other here.
	 */
	private final int submitCapacity;
	private final int processingCapacity;

	private final int maxConcurrentRequests;
	private final int maxWcrThreads;
	
	/**
	 * Rates and stats are kept as text exactly as passed in, with no parsing or checks here.
	 */
	private final String cloudRate;
	private final String wcrRate;
	private final String wcrRateMax;

	private final String cloudProcessStats;
	private final String wcrProcessStats;

	/**
	 * Argument order differs from field order: the two stats strings come before the three rate
	 * strings, so callers must pass them in that order.
	 */
	public CloudObgeProcessingState(boolean isEnabled, boolean isAvailable, int waitingTasks, int waitingRegenTasks,
			int waitingRetryTasks, int waitingLowPriorityTasks, int submittedTasks, int orphanedTasks, int activeTasks,
			int queuedTasks, int submitCapacity, int processingCapacity, int maxConcurrentRequests, int maxWcrThreads,
			String cloudProcessStats, String wcrProcessStats, String cloudRate, String wcrRate, String wcrRateMax) {
		this.isEnabled = isEnabled;
		this.isAvailable = isAvailable;
		this.waitingTasks = waitingTasks;
		this.waitingRegenTasks = waitingRegenTasks;
		this.waitingRetryTasks = waitingRetryTasks;
		this.waitingLowPriorityTasks = waitingLowPriorityTasks;
		this.submittedTasks = submittedTasks;
		this.orphanedTasks = orphanedTasks;
		this.activeTasks = activeTasks;
		this.queuedTasks = queuedTasks;
		this.submitCapacity = submitCapacity;
		this.processingCapacity = processingCapacity;
		this.maxConcurrentRequests = maxConcurrentRequests;
		this.maxWcrThreads = maxWcrThreads;
		this.cloudProcessStats = cloudProcessStats;
		this.wcrProcessStats = wcrProcessStats;
		this.cloudRate = cloudRate;
		this.wcrRate = wcrRate;
		this.wcrRateMax = wcrRateMax;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public int getWaitingTasks() {
		return waitingTasks;
	}

	public int getWaitingRegenTasks() {
		return waitingRegenTasks;
	}

	public int getWaitingRetryTasks() {
		return waitingRetryTasks;
	}

	public int getWaitingLowPriorityTasks() {
		return waitingLowPriorityTasks;
	}

	public int getSubmittedTasks() {
		return submittedTasks;
	}

	public int getOrphanedTasks() {
		return orphanedTasks;
	}

	public int getActiveTasks() {
		return activeTasks;
	}

	public int getQueuedTasks() {
		return queuedTasks;
	}

	public int getSubmitCapacity() {
		return submitCapacity;
	}

	public int getProcessingCapacity() {
		return processingCapacity;
	}

	public String getCloudProcessStats() {
		return cloudProcessStats;
	}

	public String getWcrProcessStats() {
		return wcrProcessStats;
	}

	public String getCloudRate() {
		return cloudRate;
	}

	public String getWcrRate() {
		return wcrRate;
	}

	public String getWcrRateMax() {
		return wcrRateMax;
	}

	public String getCloudActiveTasks() {
		// For example, 3 submitted, 1 orphaned and a limit of 10 give "4 / 10".
		return String.format("%d / %d", submittedTasks + orphanedTasks, maxConcurrentRequests);
	}

	public String getWcrActiveTasks() {
		// For example, 2 active with 8 threads gives "2 / 8".
		return String.format("%d / %d", activeTasks, maxWcrThreads);
	}

}
