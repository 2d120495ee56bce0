/*
 * Approval master options, each pairing an integer code with a label string, with a lookup from
 * the code and a name-based tag.
 */
package com.dorviza.webcenter.enums;

public enum ApprovalMasterOption
{
	UPLOADER(0, "Uploader"),
	PM(1, "ProjectManager"),
	USER(2, "User"),
	GROUP(3, "Group");
	
	private final int value; 
	private final String label;
	
	private ApprovalMasterOption(int value, String label)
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
     * Example: PM gives APPROVAL_MASTER_OPTION_PM.
     */
    public String getComparisonTag()
    {
    	return String.format("APPROVAL_MASTER_OPTION_%s", this.name());
    }
    
    
    public static ApprovalMasterOption valueOf(int type)
    {
    	switch(type)
    	{
    		case 1:
    			return ApprovalMasterOption.PM;
    		case 2:
    			return ApprovalMasterOption.USER;
    		case 3:
    			return ApprovalMasterOption.GROUP;
    		// Any code other than 1 to 3, including 0 and negatives, returns UPLOADER.
    		default:
    			return ApprovalMasterOption.UPLOADER;
    	}
    }
}
