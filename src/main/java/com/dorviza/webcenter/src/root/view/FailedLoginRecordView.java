package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.FailedLoginRecord;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A failed login record together with the fields of the user it names, when that user is known.
 * The user fields stay null (and false) when the record names no existing user.
 */
public class FailedLoginRecordView implements Serializable {

	private static final long serialVersionUID = 1L;

	protected FailedLoginRecord failedLoginRecord;
	protected String userId;
	protected String userFirstName;
	protected String userLastName;
	protected String userEmail;
	protected boolean userDeleted;
	/**
	 * Stays null when the record names no user, and isUserActive() counts null as active.
	 */
	protected Timestamp userActiveUntil;

	public FailedLoginRecord getFailedLoginRecord() {
		return failedLoginRecord;
	}

	public void setFailedLoginRecord(FailedLoginRecord failedLoginRecord) {
		this.failedLoginRecord = failedLoginRecord;
	}

	/**
	 * @return the id of the user, or null when the record names no known user
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserFirstName() {
		return userFirstName;
	}

	public void setUserFirstName(String userFirstName) {
		this.userFirstName = userFirstName;
	}

	public String getUserLastName() {
		return userLastName;
	}

	public void setUserLastName(String userLastName) {
		this.userLastName = userLastName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public boolean isUserDeleted() {
		return userDeleted;
	}

	public void setUserDeleted(boolean userDeleted) {
		this.userDeleted = userDeleted;
	}

	/**
	 * Has no getter; the value is read only through isUserActive().
	 */
	public void setUserActiveUntil(Timestamp userActiveUntil) {
		this.userActiveUntil = userActiveUntil;
	}

	/**
	 * @return whether the user's account is active now (by the same rule as {@link User#isActiveUser()})
	 */
	public boolean isUserActive() {
		return User.isActiveUserTimestamp(userActiveUntil);
	}
}
