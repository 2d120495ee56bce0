package com.dorviza.webcenter.jwt.subjects;

/**
 * Subject for the JWT that identifies a user by its user ID
 * 
 * 
 */
public class UserIDSubject implements IJWTSubject {

	private static final long serialVersionUID = 1L;
	
	private String userID;

	/**
	 * Creates a new instance of the subject with this user-ID
	 * 
	 * @param userID
	 * 		the user ID.
	 */
	public UserIDSubject(String userID) {
		// The subject is the user ID itself, unchanged; a null ID gives a null subject.
		this.userID = userID;
	}

	@Override
	public String getSubject() {
		return userID;
	}
}
