/*
 * Pairs the SSO system-wide config with the list of configured instances in one Serializable
 * value. Both references are kept exactly as passed and returned as-is, so callers share the same
 * list.
 */
package com.dorviza.wcr.sso.mgmt;

import java.io.Serializable;
import java.util.List;

public class SSOSettings implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private final SSOSystemConfig systemConfig;
	private final List<SSOInstanceConfigRecord> ssoInstances;

	/**
	 * Neither argument is checked for null or copied; the list keeps any later changes made by the
	 * caller.
	 */
	public SSOSettings(SSOSystemConfig systemConfig, List<SSOInstanceConfigRecord> ssoInstances) {
		this.systemConfig = systemConfig;
		this.ssoInstances = ssoInstances;
	}

	public SSOSystemConfig getConfig() {
		return systemConfig;
	}

	public List<SSOInstanceConfigRecord> getInstances() {
		return ssoInstances;
	}

	

}
