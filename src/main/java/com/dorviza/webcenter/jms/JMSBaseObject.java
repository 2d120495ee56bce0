package com.dorviza.webcenter.jms;

import com.dorviza.webcenter.src.root.BaseObject;

/**
 * A JMS tunnel client: the user it signs in as and its password.
 */
public class JMSBaseObject extends BaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * No setters are declared here, so only subclasses or this package can assign these fields.
	 */
	protected String userID;
	protected String password;

	public String getUserID() {
		return userID;
	}

	public String getPassword() {
		return password;
	}
}
