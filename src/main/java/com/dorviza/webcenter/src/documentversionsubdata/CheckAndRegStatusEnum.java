/*
 * Defines a fixed set of task statuses. Each status carries a string id, a readable status text, a
 * language-string key and an icon name, and fromId maps a stored id back to its constant.
 */
package com.dorviza.webcenter.src.documentversionsubdata;

public enum CheckAndRegStatusEnum {
	
	/**
	 * STARTED and RUNNING share one icon, as do FINISHED_WITH_WARNINGS and VIEW_FILES_DELETED, so
	 * the icon name cannot identify a constant; the id is the distinct key.
	 */
	STARTED("00001_0000000001", "Started", "STARTED_TASK_STATUS", "icon-WCR_ViewStatus-Running-sub12"),
	RUNNING("00001_0000000002", "Running", "RUNNING_TASK_STATUS", "icon-WCR_ViewStatus-Running-sub12"),
	FINISHED_SUCCESSFULLY("00001_0000000003", "Finished Successfully", "DONE_SUCCESS_TASK_STATUS", "icon-WCR_ViewStatus-Success-sub12"),
	FINISHED_WITH_WARNINGS("00001_0000000004", "Finished with Warnings", "DONE_WARNING_TASK_STATUS", "icon-WCR_ViewStatus-Warning-sub12"),
	FAILED("00001_0000000005", "Failed", "DONE_ERROR_TASK_STATUS", "icon-WCR_ViewStatus-Failed-sub12"),
	VIEW_FILES_DELETED("00001_0000000006", "View files are deleted", "DONE_FILES_DELETED", "icon-WCR_ViewStatus-Warning-sub12")
	;

	private final String id;
	private final String status;
	private final String statusLangStr;
	private final String iconName;
	
	private CheckAndRegStatusEnum(String id, String status, String statusLangStr, String iconName) {
		this.id = id;
		this.status = status;
		this.statusLangStr = statusLangStr;
		this.iconName = iconName;
	}

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusLangStr() {
		return statusLangStr;
	}
	
	public String getIconName() {
		return iconName;
	}

	/**
	 * Scans the constants in declaration order and compares ids with equals, so "00001_0000000005"
	 * gives FAILED; an unknown or null id yields null rather than an exception, so callers must
	 * check the result.
	 */
	public static CheckAndRegStatusEnum fromId(String id) {
		CheckAndRegStatusEnum[] values = CheckAndRegStatusEnum.values();
		for (CheckAndRegStatusEnum viewStatus: values) {
			if (viewStatus.id.equals(id)) {
				return viewStatus;
			}
		}
		return null;
	}
}
