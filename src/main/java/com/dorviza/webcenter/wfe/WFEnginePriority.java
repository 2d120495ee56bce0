package com.dorviza.webcenter.wfe;

/**
 * Workflow priority determines in which order pending workflow nodes will be processed.
 */
public enum WFEnginePriority {
	/**
	 * A higher score means the work is processed earlier; the gaps of 100 leave room for levels in
	 * between.
	 */
	LOWEST( -200 ),
	LOW( -100 ),
	NORMAL( 0 ),
	HIGH( 100 ),
	HIGHEST( 200 );
	
	private int priorityScore;
	
	WFEnginePriority(int priorityScore) {
		this.priorityScore = priorityScore;
	}

	public int getPriorityScore() {
		return priorityScore;
	}
}
