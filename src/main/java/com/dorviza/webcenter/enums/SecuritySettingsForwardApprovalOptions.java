package com.dorviza.webcenter.enums;

/**
 * Enum describes the options for forwarding a running approval to next pending approval user
 * -1 = not allowed
 * 0 = any visible users
 * 1 = users in the same project
 * 2 = users in the same approval scope
 */
public enum SecuritySettingsForwardApprovalOptions {

	NOT_ALLOWED(-1, "Not Allowed"),
	ANY_VISIBLE_USERS(0, "Any Visible User(s)"),
	USERS_IN_SAME_PROJECT(1, "User(s) in the same Project"),
	USERS_IN_SAME_APPROVAL(2, "User(s) in the same Approval scope");

	private final int value;
	private final String label;

	SecuritySettingsForwardApprovalOptions(int code, String label) {
		this.value = code;
		this.label = label;
	}
	
	/**
	 * Narrowed to short for storage; all values lie between -1 and 2, so the cast never loses
	 * data.
	 */
	public short getValue() {
		return (short)value;
	}
	
	public String getLabel() {
		return label;
	}

	public String getComparisonTag() {
		return name();
	}

	/**
	 * Any value other than 0, 1 or 2 falls back to NOT_ALLOWED, so unknown settings end up on the
	 * most restrictive option.
	 */
	public static SecuritySettingsForwardApprovalOptions valueOf(int option){
		return switch(option){
			case 0 -> ANY_VISIBLE_USERS;
			case 1 -> USERS_IN_SAME_PROJECT;
			case 2 -> USERS_IN_SAME_APPROVAL;	
			default -> NOT_ALLOWED;
		};
	}
	
}
