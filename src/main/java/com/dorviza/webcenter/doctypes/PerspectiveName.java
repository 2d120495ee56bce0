package com.dorviza.webcenter.doctypes;

import java.io.Serializable;

/**
 * POJO to hold both the short name (name used by API) and 
 * the long name (display name in a dropdown) of a perspective.
 *
 */
public class PerspectiveName implements Serializable{

	/**
	 * Changing serialVersionUID breaks deserialization of instances written with the current
	 * value.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both names stay null when the no-argument constructor is used. Callers must set them before
	 * the object is serialized to XML.
	 */
	private String _shortName = null;
	private String _fullName = null;
	
	/**
	 * Empty public constructor.
	 */
	public PerspectiveName(){}
	
	/**
	 * Convenience constructor to return a populated bean.
	 * 
	 * @param shortName Short name (name used by API)
	 * @param fullName Long name (display name in a dropdown)
	 */
	public PerspectiveName(String shortName, String fullName){
		_shortName = shortName;
		_fullName = fullName;
	}
	
	/**
	 * @return Returns the full name, to display in a dropdown.
	 */
	public String getFullName() {
		return _fullName;
	}
	
	/**
	 * @return Returns the shortName, the name used by the API.
	 */
	public String getShortName() {
		return _shortName;
	}
	
	/**
	 * @param string name to display in a dropdown.
	 */
	public void setFullName(String string) {
		_fullName = string;
	}
	
	/**
	 * @param string name used by the API
	 */
	public void setShortName(String string) {
		_shortName = string;
	}

}
