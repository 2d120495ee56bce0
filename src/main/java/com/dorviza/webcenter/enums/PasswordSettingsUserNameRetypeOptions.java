package com.dorviza.webcenter.enums;

/**
 * Enum describes the options for retyping userName+Pwd and just Pwd
 * -1 = disabled
 * 0 = only retyping Pwd
 * 1 = always retyping Pwd+UserName
 * 2 = always retyping UserName+Pwd once 
 */
public enum PasswordSettingsUserNameRetypeOptions {
	
	/**
	 * Disabled is -1 so that 0 keeps meaning "only password".
	 */
	DISABLED(-1, "Disabled"),
	REQUIRE_USERNAME_RETYPE_NO(0, "Only require password"),
	REQUIRE_USERNAME_RETYPE_ALWAYS(1, "Always require password and username"),
	REQUIRE_USERNAME_RETYPE_JUST_ONCE(2, "Always require password and username once");

	private final int value;
	private final String label;

	PasswordSettingsUserNameRetypeOptions(int code, String label) {
		this.value = code;
		this.label = label;
	}
	
	public int getValue() {
		return value;
	}
	
	public String getLabel() {
		return label;
	}

	public String getComparisonTag() {
		return name();
	}
	
	/**
	 * Unknown values return null rather than a default, so callers must check the result before
	 * using it.
	 */
	public static PasswordSettingsUserNameRetypeOptions valueOf(int option){
		return switch(option){			
			case 0 -> REQUIRE_USERNAME_RETYPE_NO;
			case 1 -> REQUIRE_USERNAME_RETYPE_ALWAYS;
			case 2 -> REQUIRE_USERNAME_RETYPE_JUST_ONCE;
			case -1 -> DISABLED;
			default -> null;
		};
	}

}
