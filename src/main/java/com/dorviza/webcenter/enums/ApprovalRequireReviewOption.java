/*
 * Options for requiring review, each with an integer code, a label string and a reverse lookup
 * from the code.
 */
package com.dorviza.webcenter.enums;

public enum ApprovalRequireReviewOption
{
	NO(0, "RequireReviewNo"),
	ANY(1, "RequireReviewAny"),
	CURRENT(2, "RequireReviewCurrent");
	
	private final int value; 
	private final String label;
	
	private ApprovalRequireReviewOption(int value, String label)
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
    	// The prefix differs from the enum name; for example, ANY gives
    	// REQUIRE_REVIEW_STATE_OPTION_ANY.
    	return String.format("REQUIRE_REVIEW_STATE_OPTION_%s", this.name());
    }
    
    public static ApprovalRequireReviewOption valueOf(int type)
    {
    	switch(type)
    	{
    		case 1:
    			return ApprovalRequireReviewOption.ANY;
    		case 2:
    			return ApprovalRequireReviewOption.CURRENT;
    		// Any code other than 1 or 2 returns NO.
    		default:
    			return ApprovalRequireReviewOption.NO;
    	}
    }
}
