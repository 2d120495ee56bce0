/*
 * Holds a serializable snapshot of workflow engine load: counts of running workflows, tokens,
 * triggers, wait triggers and extended token data, plus a node event rate. The constructor sets
 * every value once, and the getters only read them back. Nothing here checks the numbers, so zero,
 * negative or outdated values pass straight through.
 */
package com.dorviza.webcenter.wfe;

import java.io.Serializable;

public class WFEngineProcessingDetails implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private final int totalRunningWorkflows;
	private final int totalNumberOfTokens;
	private final int totalNumberOfTriggers;
	private final int totalNumberOfWaitTriggers;
	private final int totalNumberOfExtTokenData;
	/**
	 * The rate is stored exactly as given; no unit or range is enforced here.
	 */
	private final double nodeEventRate;

	public WFEngineProcessingDetails( int totalRunningWorkflows, int totalNumberOfTokens, int totalNumberOfTriggers, int totalNumberOfWaitTriggers, int totalNumberOfExtTokenData, double nodeEventRate ) {
		this.totalRunningWorkflows = totalRunningWorkflows;
		this.totalNumberOfTokens = totalNumberOfTokens;
		this.totalNumberOfTriggers = totalNumberOfTriggers;
		this.totalNumberOfWaitTriggers = totalNumberOfWaitTriggers;
		this.totalNumberOfExtTokenData = totalNumberOfExtTokenData;
		this.nodeEventRate = nodeEventRate;
	}

	/**
	 * The getter name differs from the field totalRunningWorkflows, though it returns that field
	 * unchanged.
	 */
	public int getTotalRunningWorkflowCount() {
		return totalRunningWorkflows;
	}

	public int getTotalNumberOfTokens() {
		return totalNumberOfTokens;
	}

	public int getTotalNumberOfTriggers() {
		return totalNumberOfTriggers;
	}

	public int getTotalNumberOfWaitTriggers() {
		return totalNumberOfWaitTriggers;
	}

	public int getTotalNumberOfExtTokenData() {
		return totalNumberOfExtTokenData;
	}

	public double getNodeEventRate() {
		return nodeEventRate;
	}

}
