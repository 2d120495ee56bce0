/*
 * A persistent record of one SSO instance's settings: its type class, display name, priority,
 * flags and opaque config bytes. Each setter marks the inherited BaseObject as modified only when
 * the new value differs from the stored one. For typeclass, name and config, a null argument is
 * stored but never marks the record modified. licenseOk is not persisted state; it starts null and
 * must be filled by a loading path before isLicenseOk may be read.
 */
package com.dorviza.wcr.sso.mgmt;

import com.dorviza.wcr.ssoapi.instance.SSOInstanceConfig;
import com.dorviza.webcenter.src.root.BaseObject;

import java.util.Arrays;
import java.util.Objects;

public class SSOInstanceConfigRecord extends BaseObject implements SSOInstanceConfig {

	private static final long serialVersionUID = 1L;

	private String typeclass;
	private String name;
	private int priority;
	private boolean enabled;
	private boolean listed;
	private boolean bypass;
	private byte[] config;
	private boolean allow;
	/**
	 * A null value means no license check has run; only setLicenseOk makes it non-null.
	 */
	private Boolean licenseOk; //NULL = not checked


	public String getTypeClass() {
		return typeclass;
	}

	public void setTypeClass(String typeclass) {
		// Example: with name "x", setName(null) stores null but leaves the modified flag
		// unchanged, while setName("y") sets it.
		if (typeclass != null && !Objects.equals(typeclass, this.typeclass)) {
			setModified(true);
		}
		this.typeclass = typeclass;
	}
	
	public String getId() {
		return getObjectID();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (name != null && !Objects.equals(name, this.name)) {
			setModified(true);
		}
		this.name = name;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		// Objects.equals boxes both ints, so equal priorities compare equal and do not mark the
		// record modified.
		if (!Objects.equals(priority, this.priority)) {
			setModified(true);
		}
		this.priority = priority;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (!Objects.equals(enabled, this.enabled)) {
			setModified(true);
		}
		this.enabled = enabled;
	}

	public boolean isListed() {
		return listed;
	}

	public void setListed(boolean listed) {
		if (!Objects.equals(listed, this.listed)) {
			setModified(true);
		}
		this.listed = listed;
	}
	
	public boolean isBypass() {
		return bypass;
	}
	
	public void setBypass(boolean bypass) {
		if (!Objects.equals(bypass, this.bypass)) {
			setModified(true);
		}
		this.bypass = bypass;
	}

	/**
	 * Returns the stored array itself, so changes made through the returned array bypass the
	 * modified check.
	 */
	public byte[] getConfig() {
		return config;
	}

	public void setConfig(byte[] configuration) {
		// Arrays.equals compares contents, so setting a new array with the same bytes does not
		// mark the record modified.
		if (configuration != null && !Arrays.equals(configuration, this.config)) {
			setModified(true);
		}
		this.config = configuration;
	}

	public boolean getAllow() {
		return allow;
	}
	
	public void setAllow(boolean allow) {
		if (!Objects.equals(allow, this.allow)) {
			setModified(true);
		}
		this.allow = allow;
	}

	/**
	 * Throws IllegalStateException rather than defaulting to false, so an unchecked record is
	 * never treated as unlicensed or licensed by mistake.
	 */
	public boolean isLicenseOk() throws IllegalStateException {
		if (licenseOk == null)
			throw new IllegalStateException("isLicenseOk called on SSOInstanceConfigRecord which is not loaded by a call that supports " +
					"license checks.");
		return licenseOk;
	}


	/**
	 * Does not call setModified, so a license result never makes the record look changed.
	 */
	public void setLicenseOk(boolean isLicensed) {
		this.licenseOk = isLicensed;
	}

	@Override
	public String toString() {
		return "SSOInstanceConfigImpl [getTypeClass()=" + getTypeClass() + ", getName()=" + getName() + ", getPriority()="
				+ getPriority() + ", isEnabled()=" + isEnabled() + ", isListed()=" + isListed() + ", getId()=" + getObjectID() 
				+ ", isDeleted()=" + isDeleted() + ", getLastModifed()=" + getModTimeStamp() + ", getAllow()=" + getAllow() + "]";
	}
	
	
}
