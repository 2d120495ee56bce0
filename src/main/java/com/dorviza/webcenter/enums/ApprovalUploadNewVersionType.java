/*
 * Options for a newly uploaded version, each with an integer code, a label string and a reverse
 * lookup from the code.
 */
package com.dorviza.webcenter.enums;

public enum ApprovalUploadNewVersionType
{
	RESTART(0, "RestartApproval"),
	CONTINUE(1, "InheritApproval"),
	RESTARTSTAGE(2, "RestartStage"),
	STOP(3, "ApprovalStops");
	
	private final int value; 
	private final String label;
	
	private ApprovalUploadNewVersionType(int value, String label)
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
    	// The tag uses the constant name, not the label; for example, CONTINUE, labelled
    	// InheritApproval, gives APPROVAL_UPLOAD_NEW_VERSION_CONTINUE.
    	return String.format("APPROVAL_UPLOAD_NEW_VERSION_%s", this.name());
    }
    
    public static ApprovalUploadNewVersionType valueOf(int type)
    {
    	switch(type)
    	{
    		case 1:
    			return ApprovalUploadNewVersionType.CONTINUE;
    		case 2:
    			return ApprovalUploadNewVersionType.RESTARTSTAGE;
    		case 3:
    			return ApprovalUploadNewVersionType.STOP;
    		// Any code other than 1 to 3 returns RESTART.
    		default:
    			return ApprovalUploadNewVersionType.RESTART;
    	}
    }
}
