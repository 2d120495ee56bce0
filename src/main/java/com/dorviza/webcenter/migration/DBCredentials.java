/*
 * Reads database login settings from request properties and reports whether they are complete
 * enough to use.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.Objects;
import java.util.Properties;

public class DBCredentials  implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String dbUsername;

	private String dbPassword;

	private boolean useWCRUser;

	public DBCredentials(Properties requestProperties) {

		// Each property value is cast to a String array and only its first element is kept; a
		// missing key leaves the field null or false.
		String[] dbUsername = (String[]) requestProperties.get("dbuser");
		if (dbUsername != null) {
			this.dbUsername = dbUsername[0];
		}
		String[] dbPassword = (String[]) requestProperties.get("dbpassword");
		if (dbPassword != null) {
			this.dbPassword = dbPassword[0];
		}
		String[] useWCRUser = (String[]) requestProperties.get("dbwcruser");
		if (useWCRUser != null) {
			// Only the exact lower-case text true sets the flag.
			this.useWCRUser = Objects.equals(useWCRUser[0], "true");
		}
	}

	public String getDbUsername() {
		return dbUsername;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public boolean isUseWCRUser() {
		return useWCRUser;
	}

	/**
	 * The flag alone is enough; otherwise both username and password must pass
	 * StringUtils.checkForValue.
	 */
	public boolean areValidCredentials() {
		return this.useWCRUser || (StringUtils.checkForValue(this.dbUsername) && StringUtils.checkForValue(this.dbPassword));
	}
}
