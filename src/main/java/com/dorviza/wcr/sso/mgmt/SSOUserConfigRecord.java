/*
 * A persistent record linking one user to one SSO instance, with a reverse lookup value, opaque
 * config bytes and an optional allow flag. The setters mark the inherited BaseObject as modified
 * only on a real change. succesResponse wraps the stored user id into a success response.
 */
package com.dorviza.wcr.sso.mgmt;

import com.dorviza.wcr.ssoapi.plugapi.SSOResponse;
import com.dorviza.wcr.ssoapi.plugapi.SSOUserConfig;
import com.dorviza.webcenter.src.root.BaseObject;

import java.util.Arrays;
import java.util.Objects;

import javax.annotation.CheckForNull;

public class SSOUserConfigRecord extends BaseObject implements SSOUserConfig {

	private static final long serialVersionUID = 1L;
	
	private String ssoID;
	private String userID;
	private String reverseLookup;
	private byte[] config;
	private Boolean allow;

	public String getSsoId() {
		return ssoID;
	}

	/**
	 * Unlike the other string setters, this one treats a change to null as a modification.
	 */
	public void setSsoId(String ssoID) {
		if (!Objects.equals(ssoID, this.ssoID)) {
			setModified(true);
		}
		this.ssoID = ssoID;
	}

	public String getUserId() {
		return userID;
	}

	public void setUserId(String userID) {
		if (userID != null && !Objects.equals(userID, this.userID)) {
			setModified(true);
		}
		this.userID = userID;
	}

	public String getReverseLookup() {
		return reverseLookup;
	}

	public void setReverseLookup(String reverseLookup) {
		if (reverseLookup != null && !Objects.equals(reverseLookup, this.reverseLookup)) {
			setModified(true);
		}
		this.reverseLookup = reverseLookup;
	}

	public byte[] getConfig() {
		return config;
	}

	public void setConfig(byte[] configuration) {
		// Compares contents, so an equal copy of the bytes leaves the modified flag unchanged; a
		// null argument is stored without marking.
		if (configuration != null && !Arrays.equals(configuration, this.config)) {
			setModified(true);
		}
		this.config = configuration;
	}

	/**
	 * allow has three states: null means no per-user setting, while TRUE and FALSE are explicit.
	 */
	@CheckForNull
	public Boolean getAllow() {
		return allow;
	}

	public void setAllow(Boolean allow) {
		// Objects.equals handles null, so moving between null, TRUE and FALSE in any direction
		// marks the record modified.
		if (!Objects.equals(allow, this.allow)) {
			setModified(true);
		}
		this.allow = allow;
	}

	/**
	 * Builds a UserIdSuccessResponse from the user id currently stored, which may be null if it
	 * was never set.
	 */
	public SSOResponse succesResponse() {
		return new UserIdSuccessResponse(getUserId());
	}

	@Override
	public String toString() {
		return "SSOUserConfigRecord [getSsoId()=" + getSsoId() + ", getUserId()=" + getUserId()
				+ ", getReverseLookup()=" + getReverseLookup() + ", getId()=" + getObjectID() + ", isDeleted()="
				+ isDeleted() + ", getLastModified()=" + getModTimeStamp() + ", getAllow()=" + getAllow() + "]";
	}
	
	
}
