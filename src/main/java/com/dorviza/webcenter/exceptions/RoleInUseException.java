/*
 * Checked exception holding a caller-supplied extended message, read through getExtendedMsg; its
 * standard message stays null.
 */
package com.dorviza.webcenter.exceptions;

public class RoleInUseException extends Exception
{

	private String _extendedMsg = "";
	
	public RoleInUseException(String extendedMsg)
	{
		_extendedMsg = extendedMsg;
	}	

	public String getExtendedMsg(){
		return _extendedMsg;
	}
}
