/*
 * Approval notification options, each with an integer code, a label string and a tag built from
 * the constant name.
 */
package com.dorviza.webcenter.enums;

public enum ApprovalNotificationOption
{
	DEFAULT(0, "DefaultNotifications"),
	NO_NOTIFICATION(1, "NoNotifications"),
	CUSTOM(2, "CustomNotifications");
	
	private final int value; 
	private final String label;
	
	private ApprovalNotificationOption(int value, String label)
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
    	return String.format("APPROVAL_NOTIFICATION_OPTION_%s", this.name());
    }
    
    public static ApprovalNotificationOption valueOf(int type)
    {
    	switch(type)
    	{
    		case 1:
    			return ApprovalNotificationOption.NO_NOTIFICATION;
    		case 2:
    			return ApprovalNotificationOption.CUSTOM;
    		// Codes other than 1 and 2 give DEFAULT, so an unknown stored code reads as DEFAULT
    		// rather than failing.
    		default:
    			return ApprovalNotificationOption.DEFAULT;
    	}
    }
}
