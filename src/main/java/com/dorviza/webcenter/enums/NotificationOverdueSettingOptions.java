package com.dorviza.webcenter.enums;

/**
 * Enum describes the approval notification settings for the taskfilters
 * 1 = all tasks
 * 2 = only started tasks
 * 3 = only tasks that can be completed
 * 4 = only tasks that can be completed and are started
 */
public enum NotificationOverdueSettingOptions {
	TASKFILTER_ALL_TASKS(1, "all Tasks"),
	TASKFILTER_STARTED(2, "only started Tasks"),
	TASKFILTER_COMPLETED(3, "only Tasks that can be completed"),
	TASKFILTER_STARTED_COMPLETED(4, "only started Tasks that can be completed"),
	/**
	 * Declared last, so its ordinal is 4 although its value is 0; ordinal and value must not be
	 * used interchangeably.
	 */
	DISABLED_NOTIFICATION_SETTING(0, "DISABLED_NOTIFICATION_SETTING")
	;
	
	private final int value;
	private final String label;

	NotificationOverdueSettingOptions(int code, String label) {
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
	 * Any value outside 1 to 4, including 0 and negatives, maps to DISABLED_NOTIFICATION_SETTING,
	 * so unknown stored codes never throw. This overloads the implicit valueOf(String) by
	 * parameter type.
	 */
	public static NotificationOverdueSettingOptions valueOf(short option){
		return switch(option){		
			case 1 -> TASKFILTER_ALL_TASKS;
			case 2 -> TASKFILTER_STARTED;
			case 3 -> TASKFILTER_COMPLETED;
			case 4 -> TASKFILTER_STARTED_COMPLETED;
			default -> DISABLED_NOTIFICATION_SETTING;		
		};
	}
	

}
