/*
 * A checked exception carrying an optional message, with no tag, cause or extra fields.
 */
package com.dorviza.webcenter.exceptions;

public class DashboardUserSettingsException extends Exception {
	private static final long	serialVersionUID	= -8039970691369408011L;

	public DashboardUserSettingsException() {
		super();
	}

	public DashboardUserSettingsException(String error) {
		super(error);
	}
}
