/*
 * Approver types stored as integer codes, whose label and tag both change when the approver set is
 * a role rather than a group.
 */
package com.dorviza.webcenter.enums;

public enum ApproverType
{
	USER(0),
	ONE_OF_GROUP(1),
	WHOLE_GROUP(2),
	ONE_OF_ROLE(3);
	
	private final int value; 
	
	private ApproverType(int value)
	{
		this.value = value;
	}
	
	public int getValue()
    {
        return this.value;
    }
	
	/**
	 * Only ONE_OF_GROUP and WHOLE_GROUP use isRole. With isRole true they give "All of Role - One
	 * per Group" and "All of Role"; with false they give "One of Group" and "All of Group".
	 */
	public String getLabel(boolean isRole)
	{
		switch(this)
		{
			case USER:
				return "User";
			case ONE_OF_GROUP:
				return isRole ? "All of Role - One per Group" : "One of Group";
			case WHOLE_GROUP:
				return "All of " + (isRole ? "Role" : "Group");
			case ONE_OF_ROLE:
				return "One of Role";
			default:
				return "User";
		}
	}
	
	/**
	 * WHOLE_GROUP gives APPROVER_TYPE_WHOLE_ROLE or APPROVER_TYPE_WHOLE_GROUP, and ONE_OF_GROUP
	 * gains the _ROLE suffix when isRole is true.
	 */
	public String getComparisonTag(boolean isRole)
	{
		switch(this)
		{
			case USER:
				return "APPROVER_TYPE_USER";
			case ONE_OF_GROUP:
				return isRole ? "APPROVER_TYPE_ONE_OF_GROUP_ROLE" : "APPROVER_TYPE_ONE_OF_GROUP";
			case WHOLE_GROUP:
				return String.format("APPROVER_TYPE_WHOLE_%s", isRole ? "ROLE" : "GROUP");
			case ONE_OF_ROLE:
				return "APPROVER_TYPE_ONE_OF_ROLE";	
			default:
				return "APPROVER_TYPE_USER";
		}
	}
	
	public static ApproverType valueOf(int type)
    {
    	switch(type)
    	{
    		case 1:
    			return ApproverType.ONE_OF_GROUP;
    		case 2:
    			return ApproverType.WHOLE_GROUP;
    		case 3:
    			return ApproverType.ONE_OF_ROLE;
    		// Any code other than 1 to 3 returns USER.
    		default:
    			return ApproverType.USER;
    	}
    }
}
