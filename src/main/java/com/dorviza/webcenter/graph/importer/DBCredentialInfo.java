/*
 * Read-only holder for database login details and a flag choosing the built-in user, filled in
 * when ImportOptions is parsed from JSON.
 */
package com.dorviza.webcenter.graph.importer;

import java.io.Serializable;

public class DBCredentialInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean useBuiltInUser;
	private String userName;
	private String password;

	public boolean isUseBuiltInUser() {
		return useBuiltInUser;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
