/*
 * Mutable holder for one database connection setup: credentials, database name and type, server
 * name and port, driver name, type and connector, a catalog flag, a provider name and a site id.
 * Every string field starts as an empty string, the flag as false and the site id as -1. The four
 * provider constants are string values meant for the provider field, but no method checks a value
 * against them.
 */
package com.dorviza.util;

public class DbConfig {

	/**
	 * Starts at -1 and is the only field clear() leaves alone, so a cleared config keeps its site
	 * id.
	 */
	private int SiteID = -1;
	private String dbUser = "";
	private String dbPassword = "";
	private String dbName = "";
	private String dbType = "";
	private String serverName = "";
	private String serverPort = "";
	private String driverName = "";
	private String driverType = "";
	private String driverConnector = "";
	private boolean driverSetCatalog = false;
	private String provider = "";
	/**
	 * Candidate values for provider; setDriverProvider accepts any string.
	 */
	public static final String MICROSOFT_PROVIDER = "MS";
	public static final String ORACLE_PROVIDER = "Oracle";
	public static final String DATADIRECT_PROVIDER = "DataDirect";
	public static final String INET_PROVIDER = "INET";

	/**
	 * Restores the construction defaults for all connection settings, so the getters return empty
	 * strings and false afterwards; only SiteID keeps its value.
	 */
	public void clear() {
		dbUser = "";
		dbPassword = "";
		dbName = "";
		dbType = "";
		serverName = "";
		serverPort = "";
		driverName = "";
		driverType = "";
		driverConnector = "";
		driverSetCatalog = false;
		provider = "";
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public String getDbUser() {
		return dbUser;
	}

	public String getDriverConnector() {
		return driverConnector;
	}

	public String getDriverName() {
		return driverName;
	}

	public boolean getDriverSetCatalog() {
		return driverSetCatalog;
	}

	public String getDriverType() {
		return driverType;
	}

	public String getServerName() {
		return serverName;
	}

	/**
	 * The port is kept as text and is never parsed or range-checked here.
	 */
	public String getServerPort() {
		return serverPort;
	}

	public String getDbName() {
		return dbName;
	}

	public String getDbType() {
		return dbType;
	}

	/**
	 * Setters store the argument as given, so passing null replaces the empty-string default and
	 * the matching getter then returns null.
	 */
	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public void setDriverConnector(String driverConnector) {
		this.driverConnector = driverConnector;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setDriverSetCatalog(boolean driverSetCatalog) {
		this.driverSetCatalog = driverSetCatalog;
	}

	public void setDriverType(String driverType) {
		this.driverType = driverType;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	/**
	 * Whatever name is passed in is stored in dbName and is what getDbName returns.
	 */
	public void setDbName(String webCenterDbName) {
		this.dbName = webCenterDbName;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}
	
	/**
	 * @return the provider
	 */
	public String getDriverProvider() {
		return provider;
	}

	/**
	 * @param provider
	 *            the provider to set
	 */
	public void setDriverProvider(String provider) {
		// Stored without validation against the provider constants.
		this.provider = provider;
	}
	
	/**
	 * @return the siteID
	 */
	public int getSiteID() {
        return SiteID;
    }

	/**
	 * @param siteID
	 *            the siteID to set
	 */
    public void setSiteID( int siteID ) {
        SiteID = siteID;
    }
}
