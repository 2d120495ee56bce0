/*
 * Approval cycle states, each pairing an integer code with a label string, with a reverse lookup
 * from the code and a tag built from the constant name.
 */
package com.dorviza.webcenter.enums;

public enum ApprovalCycleState
{
	NO_RULE(-1, "APPROVAL_NO_APP_REQ"),
	STOPPED(0, "APPROVAL_HEADER_CYCSTOPPED"),
	STARTED(1, "APPROVAL_HEADER_CYCSTARTED"),
	FINISHED(2, "APPROVAL_HEADER_CYCFINISHED"),
	WAITING_FOR_WORKFLOW(3, "APPROVAL_HEADER_CYCWAITINGWORKFLOW");
	
	private final int value; 
	private final String label;
	
	private ApprovalCycleState(int value, String label)
	{
		this.value = value;
		this.label = label;
	}
	
	public int getValue()
    {
        return this.value;
    }

    public String getLabel()
    {
        return this.label;
    }
    
    /**
     * For STARTED this returns APPROVAL_CYCLE_STATE_STARTED.
     */
    public String getComparisonTag()
    {
    	return String.format("APPROVAL_CYCLE_STATE_%s", this.name());
    }
    
    /**
     * Overloads the built-in valueOf(String). Codes 0 to 3 map to their constants, while -1 and
     * any other code fall back to NO_RULE, so 7 returns NO_RULE.
     */
    public static ApprovalCycleState valueOf(int type)
    {
    	switch(type)
    	{
    		case 0:
    			return ApprovalCycleState.STOPPED;
    		case 1:
    			return ApprovalCycleState.STARTED;
    		case 2:
    			return ApprovalCycleState.FINISHED;
    		case 3:
    			return ApprovalCycleState.WAITING_FOR_WORKFLOW;
    		default:
    			return ApprovalCycleState.NO_RULE;
    	}
    }
}
