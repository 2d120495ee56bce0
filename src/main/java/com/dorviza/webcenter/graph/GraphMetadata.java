/*
 * Serializable metadata for an exported graph: who exported it, configuration and system, file
 * name, timestamp, build version string and model version. The default constructor stamps the
 * current time and this build's version; the other constructor then replaces the version.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.webcenter.util.VersionUtils;

import java.io.Serializable;

public class GraphMetadata implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Computed once when the class loads, as webcenterVersion and buildString joined by a space.
	 */
	private static final String WCR_VERSION = VersionUtils.webcenterVersion + " " + VersionUtils.buildString;
	
	private String userName;
	private String fullName;
	private String email;
	
	private String wcrVersion;
	private String configName;
	
	private String systemUrl;
	private String exportFileName;
	/**
	 * Milliseconds since the epoch, taken from System.currentTimeMillis at construction; the boxed
	 * setter can also set it to null.
	 */
	private Long dateTime;

	// this field is for handling legacy versions
	private int modelVersion = CURRENT_MODEL_VERSION;

	public static final int MODEL_VERSION_ONE = 1;
	/**
	 * New objects get 2. With no setter, another value can arrive only through field-level
	 * deserialisation.
	 */
	public static final int CURRENT_MODEL_VERSION = 2;

	public GraphMetadata() {
		dateTime = System.currentTimeMillis();
		wcrVersion = WCR_VERSION;
	}

	/**
	 * this() runs first, so the timestamp is still set before the given version replaces the
	 * default.
	 */
	public GraphMetadata( String wcrVersion ) {
		this();
		this.wcrVersion = wcrVersion;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getWcrVersion() {
		return wcrVersion;
	}
	public String getConfigName() {
		return configName;
	}
	public void setConfigName(String configName) {
		this.configName = configName;
	}
	public String getSystemUrl() {
		return systemUrl;
	}
	public void setSystemUrl(String systemUrl) {
		this.systemUrl = systemUrl;
	}
	public String getExportFileName() {
		return exportFileName;
	}
	public void setExportFileName(String exportFileName) {
		this.exportFileName = exportFileName;
	}
	public Long getDateTime() {
		return dateTime;
	}
	public void setDateTime(Long dateTime) {
		this.dateTime = dateTime;
	}
	public int getModelVersion() {
		return modelVersion;
	}


}
