/*
 * Approval due date options, each with an integer code and a label string, convertible back from
 * the code.
 */
package com.dorviza.webcenter.enums;

public enum ApprovalDueDateOption
{
	NO_DUE_DATES(0, "NoDueDates"),
	LEAD_TIMES(1, "LeadTimes"),
	FIXED_DUE_DATES(2, "FixedDueDates"),
	LEAD_TIMES_FINAL_DUE_DATE(3, "LeadTimesFinalDueDate");
	
	private final int value; 
	private final String label;
	
	private ApprovalDueDateOption(int value, String label)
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
    	return String.format("APPROVAL_DUE_DATE_OPTION_%s", this.name());
    }
    
    /**
     * Overloads the built-in valueOf(String). Codes 1 to 3 map to their constants, while 0 or any
     * unknown code gives NO_DUE_DATES; for example, 9 returns NO_DUE_DATES.
     */
    public static ApprovalDueDateOption valueOf(int type)
    {
    	switch(type)
    	{
    		case 1:
    			return ApprovalDueDateOption.LEAD_TIMES;
    		case 2:
    			return ApprovalDueDateOption.FIXED_DUE_DATES;
    		case 3:
    			return ApprovalDueDateOption.LEAD_TIMES_FINAL_DUE_DATE;
    		default:
    			return ApprovalDueDateOption.NO_DUE_DATES;
    	}
    }
}
