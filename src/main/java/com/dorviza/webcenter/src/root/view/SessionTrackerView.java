/*
 * Holds a SessionTracker together with display details for two people, the main user and a second
 * set of from-user fields, plus company and location names and several deleted flags, all filled
 * through setters. Neither user's activity is stored as a flag; it is worked out on demand from
 * the stored active-until timestamp using User's own rule. No constructor sets the tracker, so it
 * stays null until setSessionTracker is called, and clear depends on it having been set.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.SessionTracker;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.sql.Timestamp;

public class SessionTrackerView implements Serializable{

	private static final long serialVersionUID = 2300967882814856292L;

	protected SessionTracker sessionTracker;	
	protected String		userName;
	protected String		firstName;
	protected String		lastName;
	protected String		email;
	protected boolean		registeredUser;
	/**
	 * Read only by isUserActive, which hands it to a temporary User; there is no getter for the
	 * raw timestamp.
	 */
	protected Timestamp		userActiveUntil;
	protected String ssoiName;
	protected String companyId;
	protected String companyName;
	protected String companyLegalName;
	protected String locationId;
	protected String locationName;
	protected String locationShortName;
	protected boolean 		isSSOIDeleted;
	protected boolean 		isUserDeleted;
	protected boolean		isFromUserDeleted;
	protected boolean 		isLocationDeleted;
	protected boolean 		isCompanyDeleted;
	
	/**
	 * The from-prefixed fields mirror the user fields above for a second person, and their getters
	 * and setters carry FromUser in the name.
	 */
	protected String		fromName;
	protected String		fromFirstName;
	protected String		fromLastName;
	protected String		fromEmail;
	protected boolean		fromRegisteredUser;
	protected Timestamp		fromActiveUntil;
	
	/**
	 * Resets the tracker and the main user's name, email, registration and SSOI fields; company,
	 * location, the deleted flags, both active-until timestamps and every from-user field keep
	 * their values. Registration goes back to true, not false, and a view with no tracker set
	 * throws NullPointerException here.
	 */
	public void clear()
	{
		sessionTracker.clear();
		userName = "";
		firstName = "";
		lastName = "";
		email = "";
		registeredUser = true;
		ssoiName = "";
	}
	
	public SessionTracker getSessionTracker() {
		return sessionTracker;
	}

	public void setSessionTracker(SessionTracker sessionTracker) {
		this.sessionTracker = sessionTracker;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserFirstName() {
		return firstName;
	}

	public void setUserFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getUserLastName() {
		return lastName;
	}

	public void setUserLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getUserEmail() {
		return email;
	}
	
	public boolean getRegisteredUser() {
		return registeredUser;
	}
	
	/**
	 * Pairs with getRegisteredUser even though the names differ.
	 */
	public void setIsRegistered(boolean value) {
		registeredUser = value;
	}

	public void setUserEmail(String email) {
		this.email = email;
	}
	
	public String getSsoiName() {
		return ssoiName;
	}

	public void setSsoiName(String ssoiName) {
		this.ssoiName = ssoiName;
	}

	public void setIsUserDeleted(boolean isUserDeleted)
	{
		this.isUserDeleted = isUserDeleted;
	}
	
	public boolean isUserDeleted()
	{
		return isUserDeleted;
	}
	
	/**
	 * Sets the main user's timestamp; the from user's timestamp has its own setter,
	 * setFromUserActiveUntil.
	 */
	public void setActiveUntil(Timestamp activeUntil)
	{
		this.userActiveUntil = activeUntil;
	}
	/**
	 * Builds a throwaway User that carries only this timestamp and returns its isActiveUser
	 * result, so the activity rule lives in User and both users are judged the same way. A null
	 * timestamp is passed through unchanged.
	 */
	public boolean isUserActive()
	{
		User lUser = new User();
		lUser.setActiveUntilTimestamp(userActiveUntil);
		return lUser.isActiveUser();
	}
	
	
	public void setIsSSOIDeleted(boolean isSSOIDeleted)
	{
		this.isSSOIDeleted = isSSOIDeleted;
	}
	
	public boolean isSSOIDeleted()
	{
		return isSSOIDeleted;
	}
	
	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyLegalName() {
		return companyLegalName;
	}

	public void setCompanyLegalName(String companyLegalName) {
		this.companyLegalName = companyLegalName;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLocationShortName() {
		return locationShortName;
	}

	public void setLocationShortName(String locationShortName) {
		this.locationShortName = locationShortName;
	}

	public boolean isLocationDeleted()
	{
		return isLocationDeleted;
	}
	
	public void setLocationDeleted(boolean isLocationDeleted) {
		this.isLocationDeleted = isLocationDeleted;
	}
	
	public boolean isCompanyDeleted()
	{
		return isCompanyDeleted;
	}

	public void setCompanyDeleted(boolean isCompanyDeleted) {
		this.isCompanyDeleted = isCompanyDeleted;
	}
	
	public void setFromUserName(String fromUserName) {
		this.fromName = fromUserName;
	}
	public String getFromUserName() {
		return fromName;
	}
	
	public void setFromUserFirstName(String fromUserFirstName) {
		this.fromFirstName = fromUserFirstName;
	}
	public String getFromUserFirstName() {
		return fromFirstName;
	}
	
	public void setFromUserLastName(String fromUserLastName) {
		this.fromLastName = fromUserLastName;
	}
	public String getFromUserLastName() {
		return fromLastName;
	}
	
	public void setFromUserEmail(String fromUserEmail) {
		this.fromEmail = fromUserEmail;
	}
	public String getFromUserEmail() {
		return fromEmail;
	}
	
	public void setFromRegisteredUser(boolean registeredUser) {
		this.fromRegisteredUser = registeredUser;
	}
	public boolean getFromRegisteredUser() {
		return fromRegisteredUser;
	}
	
	public void setFromUserActiveUntil(Timestamp fromUserActiveUntil) {
		this.fromActiveUntil = fromUserActiveUntil;
	}
	
	/**
	 * Same delegation as isUserActive, but on fromActiveUntil, which only setFromUserActiveUntil
	 * assigns.
	 */
	public boolean isFromUserActive()
	{
		User lUser = new User();
		lUser.setActiveUntilTimestamp(fromActiveUntil);
		return lUser.isActiveUser();
	}
	
	public void setFromUserDeleted(boolean isFromUserDeleted)
	{
		this.isFromUserDeleted = isFromUserDeleted;
	}
	public boolean isFromUserDeleted()
	{
		return isFromUserDeleted;
	}
}
