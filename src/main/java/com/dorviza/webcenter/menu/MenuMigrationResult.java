/*
 * Serializable result holding menu XML text and a warning text, both set in the constructor and
 * exposed only through getters.
 */
package com.dorviza.webcenter.menu;

import java.io.Serializable;

public class MenuMigrationResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String menuXML;
	private String warning;

	public MenuMigrationResult(String menuXML, String warning) {
		this.menuXML = menuXML;
		this.warning = warning;
	}

	public String getMenuXML() {
		return this.menuXML;
	}

	public String getWarning() {
		return this.warning;
	}
}
