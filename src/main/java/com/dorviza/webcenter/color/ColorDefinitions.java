/*
 * Holds six public string key constants: three scorecard keys and three keys for project id,
 * ccjname and checklist item.
 */
package com.dorviza.webcenter.color;

public class ColorDefinitions {

	public static final String SCORECARD_REPORT_KEY = "screportverid";
	public static final String SCORECARD_VALUE_KEY = "scvalue";
	public static final String SCORECARD_PRODDATE_KEY = "scdate";

	public static final String PROJECTID = "projectid";
	public static final String CCJNAME = "ccjname";
	public static final String CHECKLIST_ITEM = "checklistitem";

}
