/*
 * Reads Tomcat and host settings from JVM system properties on every call, so each getter returns
 * null while its property is unset.
 */
package com.dorviza.webcenter.environmentconstants;

import java.io.File;

public class EnvProperties {

	public static final String CATALINA_BASE = "catalina.base";

	public String getCatalinaHomePath() {
		return System.getProperty("catalina.home");
	}

	public String getTomcatLogsDirectoryPath() {
		// If catalina.home is unset, string concatenation yields the text null followed by the
		// separator and logs.
		return getCatalinaHomePath() + File.separator + "logs";
	}

	public String getCatalinaBasePath() {
		return System.getProperty(CATALINA_BASE);
	}

	public String getMonitoringRoot() throws NullPointerException {
		return System.getProperty("esko.monitor.root");
	}

	public String getHostOs() {
		return System.getProperty("os.name");
	}

}
