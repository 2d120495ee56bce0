/*
 * SQLException subtype for foreign key conflicts that carries its text in a separate extended
 * message, returned exactly as passed to the constructor.
 */
package com.dorviza.webcenter.exceptions;

import java.sql.SQLException;

public class SQLForeignKeyException extends SQLException
{
	private static final long serialVersionUID = 1L;
	private String _extendedMsg = "the object is in use by other objects";
	
	public SQLForeignKeyException (String extendedMsg)
	{
	    _extendedMsg = extendedMsg;
	}
	
	public String getExtendedMsg(){
		return _extendedMsg;
	}
}
