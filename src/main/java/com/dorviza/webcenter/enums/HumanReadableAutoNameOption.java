/*
 * Lists the auto-naming options with their stored int values and language tags, and maps an int
 * back to an option.
 */
package com.dorviza.webcenter.enums;

public enum HumanReadableAutoNameOption {
	
	NONE(0, "AUTONAMING_NONE"),
	DEFAULT(2, "AUTONAMING_DEFAULT"),
	CUSTOM(1, "AUTONAMING_CUSTOM"),
	
	;
	
	private final int value;
	private final String languageTag;
	
	private HumanReadableAutoNameOption(int value, String languageTag) {
		this.value = value;
		this.languageTag = languageTag;
	}
	
	public int getValue() {
		return this.value;
	}

	public String getLanguageTag() {
		return this.languageTag;
	}

	/**
	 * Any unknown value, such as 7 or -1, falls back to NONE instead of failing. DEFAULT is 2 and
	 * CUSTOM is 1, which does not follow declaration order.
	 */
	public static HumanReadableAutoNameOption valueOf(int value) {
		switch (value) {
		case 1:
			return CUSTOM;
		case 2:
			return DEFAULT;
		default:
			return NONE;
		}
	}

}
