/*
 * Checked exception that carries its detail in a separate extended message; the standard
 * getMessage() stays null because no message is passed to super.
 */
package com.dorviza.webcenter.exceptions;

public class RoleAssignedException extends Exception{

	private static final long serialVersionUID = 2037032376259433573L;
	private String _extendedMsg = "";
	
	public RoleAssignedException(String extendedMsg)
	{
		_extendedMsg = extendedMsg;
	}
	
	public String getExtendedMsg(){
		return _extendedMsg;
	}
}
