/*
 * Options for what a rejection does, each with an integer code, a label string and a reverse
 * lookup from the code.
 */
package com.dorviza.webcenter.enums;

public enum ApprovalUponRejectionOption
{
	STOP_AFTER_STAGE(0, "RejectStopsApprovalAfterStep"),
	STOP_IMMEDIATE(1, "RejectStopsApprovalImmediate"),
	CONTINUE(2, "RejectDoesNotStopApproval");
	
	private final int value; 
	private final String label;
	
	private ApprovalUponRejectionOption(int value, String label)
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
    
    public String getComparisonTag()
    {
    	// Example: STOP_IMMEDIATE gives UPON_REJECTION_OPTION_STOP_IMMEDIATE.
    	return String.format("UPON_REJECTION_OPTION_%s", this.name());
    }
    
    public static ApprovalUponRejectionOption valueOf(int type)
    {
    	switch(type)
    	{
    		case 1:
    			return ApprovalUponRejectionOption.STOP_IMMEDIATE;
    		case 2:
    			return ApprovalUponRejectionOption.CONTINUE;
    		// Any code other than 1 or 2 returns STOP_AFTER_STAGE.
    		default:
    			return ApprovalUponRejectionOption.STOP_AFTER_STAGE;
    	}
    }
}
