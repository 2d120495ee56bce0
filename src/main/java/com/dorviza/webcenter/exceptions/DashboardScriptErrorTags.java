package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * The ErrorTags that can be used when storing Dashboard Scripts on the server.
 */
public class DashboardScriptErrorTags extends ErrorTag {

	private static final long serialVersionUID = 6939259268357718353L;


	/**
	 * Script names must be unique on the server; this tag reports a clash.
	 */
	public static final ErrorTag DUPLICATE_DASHBOARD_SCRIPT_NAME = makeErrorTag("DUPLICATE_DASHBOARD_SCRIPT_NAME", "Dashboard Script Name is not unique");
	
	/**
	 * Reports a script with empty content.
	 */
	public static final ErrorTag EMPTY_DASHBOARD_SCRIPT = makeErrorTag("EMPTY_DASHBOARD_SCRIPT", "Script content cannot be empty");

}
