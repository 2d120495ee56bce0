package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Container class for information on message recipients.  To interoperate with different languages,
 * the email addresses will be distributed in different e-mail notification lists (corresponding 
 * to the languages).
 */
public class RecipientList implements Serializable {
	/**
	 * The recipients are held in three collections that are filled independently: addresses
	 * grouped by language, User accounts, and IDs. Callers must keep these consistent themselves,
	 * because no method here adds to more than one of them.
	 */
	private static final long serialVersionUID = 867499335124066238L;

	// ID for GroupID, to ensure consistency in the central recipient list.	
	public static final String groupEmailIDPrefix = "EMAIL_GROUP_ID_";
	
	/**
	 * The key is a language code and the value is a list of addresses. A language key is expected
	 * to have a non-empty list; removeRecipients drops keys whose list becomes empty.
	 */
	private Hashtable<String, Vector<String>> simpleUserListbyLanguage = null;
	// List of users to notify with their name, address
	// etc. These people can access the notification center
	private Set<User> authenticatedUsers				= null;
	// IDs list of users...every ID of a user and of the members
	// of an user group, needed for consistency reasons and
	// needed if for some operations (i.e. nightly digests) one
	// needs user IDs only
	private Set<String> recipientUserIDs = null;
	// An email can have two types of receiving lists:
	// 1. simpleUserListbyLanguage.
	// 2. authenticatedUsers Set
	// Notification center will show type #2 only
	private boolean canBeForwarded;
	private final NotificationTypes.EventType eventType;

	/**
	 * Constructs a RecipientList for message recipients. Members that will contain
	 * recipient information, such as lists for names, email addresses, user IDs etc. are initialized.
	 */
	public RecipientList(NotificationTypes.EventType eventType) {
		simpleUserListbyLanguage = new Hashtable<String, Vector<String>>();
		authenticatedUsers = new HashSet<User>();
		recipientUserIDs = new HashSet<String>();	
		// Forwarding is allowed by default until it is turned off explicitly.
		canBeForwarded = true;
		this.eventType = eventType;
	}
	
	/**
	 * Indicates whether empty or not. RecipientList is considered to be non-empty if either
	 * a simpleUserListbyLanguage (a list of users) or authenticatedUsers (a set of
	 * authorized users) is not empty.  Note:  this method does NOT verify that the elements
	 * in the nested lists are not empty.
	 * 
	 * @return boolean value indicating whether RecipientList is empty or not (true if it is empty, else false)
	 */
	public boolean isEmpty() {
		// Recipient IDs are not considered, so a list that holds only IDs still counts as empty.
		return simpleUserListbyLanguage.isEmpty() && authenticatedUsers.isEmpty();
	}
	
	/**
	 * Removes the information in <code>sourceRecipientList</code> from this RecipientList.  
	 * Used in cases when particular users should be filtered from the message recipient list
	 * (e.g. user who is being removed should not have any information on modifications sent back to it).
	 * 
	 * @param sourceRecipientList - - Recipient List representing the information that needs to be removed (filtered) from current mailing list information
	 */
	public void removeRecipients(RecipientList sourceRecipientList) {
		// Keys are removed from targetList while it is being enumerated. Hashtable key
		// enumerations are not fail-fast, so this does not throw.
		Hashtable<String, Vector<String>> targetList = getSimpleRecipientList();
		Hashtable<String, Vector<String>> sourceList = sourceRecipientList.getSimpleRecipientList();
		
		Enumeration<String> targetLangEnum = targetList.keys();
		while (targetLangEnum.hasMoreElements()) {
			String curLang = targetLangEnum.nextElement();
			if (sourceList.containsKey(curLang) == true) {
				Vector<String> sourceEMailList = sourceList.get(curLang);
				Vector<String> targetEMailList = targetList.get(curLang);
				// Every occurrence of each source address is removed, including duplicates.
				targetEMailList.removeAll(sourceEMailList);
				if (targetEMailList.isEmpty() == true){
					targetList.remove(curLang);
				}
			}
		}
		getAuthenticatedUsers().removeAll(sourceRecipientList.getAuthenticatedUsers());
		getRecipientUserIDs().removeAll(sourceRecipientList.getRecipientUserIDs());
	}
	
	/**
	 * Getter method for Recipient List: Simple Users List
	 * 
	 * @return - - List of information on simple users to be sent the message: the list of all simple recipients, grouped by the users' language and persisted by the containing object 
	 */
	public Hashtable<String, Vector<String>> getSimpleRecipientList() {
		return simpleUserListbyLanguage;
	}
	
	/**
	 * Getter method for Recipient List: Authenticated Users List
	 * 
	 * @return - - List of information on authenticated users to be sent the message: the list of all authenticated recipients 
	 */
	public Set<User> getAuthenticatedUsers() {
		return authenticatedUsers;
	}
	
	/**
	 * Getter method for Recipient List: Recipients' UserIDs
	 * 
	 * @return - - List of information on users to be sent the message: the list of all users IDs, both simple users and authenticated users (users with accounts) 
	 */
	public Set<String> getRecipientUserIDs() {
		return recipientUserIDs;
	}

	/**
	 * Group IDs are stored with the prefix, so a group and a user with the same raw ID stay
	 * distinct in the one set.
	 */
	private void addRecipientUserOrGroupID(String objID, boolean isEmailGroup) {
		if (isEmailGroup) {
			this.recipientUserIDs.add(groupEmailIDPrefix + objID);
		} else {
			this.recipientUserIDs.add(objID);
		}
	}
	
	/**
	 * Adds a String representing a recipient's UserID to recipient list member field containing user IDs
	 * 
	 * @param userID - - Recipient's User ID to be added to list (String)
	 */
	public void addRecipientUserID(String userID) {
		addRecipientUserOrGroupID(userID, false);
	}
	
	/**
	 * Adds a String representing a recipient's GroupID to recipient list member field containing user IDs.
	 * 
	 * Precondition: The group ID will already have the "EMAIL_GROUP_ID_" prefix stripped away, hence the prefix
	 * will be added to it.
	 * 
	 * @param groupID - - Recipient's Group ID to be added to list (String)
	 */
	public void addRecipientEmailGroupID(String groupID) {
		addRecipientUserOrGroupID(groupID, true);
	}
	
	/**
	 * Adds a list of simple users (representing a mapping of languages to user addresses) to recipient list member field containing simple users
	 * 
	 * @param userList - - Hashtable containing the mapping of languages to user addresses
	 */
	public void addSimpleRecipients(Hashtable<String, Vector<String>> userList) {
		// When a language is new, the caller's Vector is stored by reference rather than copied,
		// so later changes to either side are shared.
		Enumeration<String> langEnum = userList.keys();
		while (langEnum.hasMoreElements()) {
			String curLang = langEnum.nextElement();
			Vector<String> newUserAddressList = userList.get(curLang);
			if (this.simpleUserListbyLanguage.containsKey(curLang) == false) {
				this.simpleUserListbyLanguage.put(curLang, newUserAddressList);
			} else {
				Vector<String> curUserAddressList = this.simpleUserListbyLanguage.get(curLang);
				// Removing the addresses and then adding them again avoids duplicates when the
				// lists are merged. Existing matches move to the end in the incoming order.
				curUserAddressList.removeAll(newUserAddressList);
				curUserAddressList.addAll(newUserAddressList);
			}
		}
	}
	
	/**
	 * Adds a Collection of User objects to recipient list member field containing enabled user accounts
	 * 
	 * @param usersToAdd - - Collection of User objects to be added to recipient list representing authorized users
	 */
	public void addAuthenticatedRecipients(Collection<User> usersToAdd) {
		this.authenticatedUsers.addAll(usersToAdd);
	}
	
	/**
	 * Adds a User object to recipient list member field containing enabled user accounts
	 * 
	 * @param userToAdd - - Users object to be added to recipient list representing authorized user
	 */
	public void addAuthenticatedRecipientUser(User userToAdd) {
		this.authenticatedUsers.add(userToAdd);
	}
	
	/**
	 * Adds information for recipients from <code>sourceContainer</code> to this RecipientList
	 * 
	 * @param sourceContainer - - Recipient list to be added to current mailing list information
	 */
	public void addRecipients(RecipientList sourceContainer) {
		// Recipient user IDs are merged here as well, matching removeRecipients.
		this.addSimpleRecipients(sourceContainer.getSimpleRecipientList());
		this.addAuthenticatedRecipients(sourceContainer.getAuthenticatedUsers());
		this.recipientUserIDs.addAll(sourceContainer.getRecipientUserIDs());
	}
	
	/**
	 * Adds a single simple user to this RecipientList
	 * 
	 * @param langCode - - String representing the language code associated with the specified user
	 * @param address - - String representing email address of the user to be added to the simple user list
	 */
	public void addSimpleRecipient(String langCode, String address) {
		if (this.simpleUserListbyLanguage.containsKey(langCode) == false) {
			// The list starts with room for one entry and grows by five at a time. Duplicate
			// addresses within a language are skipped below.
			Vector<String> newAddressList = new Vector<String>(1, 5);
			newAddressList.add(address);
			this.simpleUserListbyLanguage.put(langCode, newAddressList);
		} else {
			Vector<String> curAddressList = this.simpleUserListbyLanguage.get(langCode);
			if (curAddressList.contains(address) == false) {
				curAddressList.add(address);
			}
		}	
	}

	public boolean canBeForwarded() {
		return this.canBeForwarded;
	}

	public void setCanBeForwarded(boolean canBeForwarded) {
		this.canBeForwarded = canBeForwarded;
	}
	
	public NotificationTypes.EventType getType() {
		return eventType;
	}

}
