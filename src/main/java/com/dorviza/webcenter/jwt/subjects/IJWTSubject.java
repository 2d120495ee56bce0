package com.dorviza.webcenter.jwt.subjects;

import java.io.Serializable;

/**
 * Interface for dataobjects encoding the subject of various JWT tokens.
 * 
 *
 */
public interface IJWTSubject extends Serializable {

	/**
	 * Retrieve the subject of the JWT
	 *
	 * @return the subject.
	 */
	public String getSubject();

}
