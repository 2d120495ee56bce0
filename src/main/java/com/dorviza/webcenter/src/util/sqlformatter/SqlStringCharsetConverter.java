/*
 * Holds a charset name and turns text into quoted SQL literals. This base form reads strings from
 * a ResultSet unchanged and wraps values in single quotes. Subclasses such as
 * SqlServerSqlStringCharsetConverter add database-specific prefixes on top of createString.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import java.io.Serializable;
import java.sql.ResultSet;

public class SqlStringCharsetConverter implements Serializable, ISqlStringCharsetConverter {
	public static final String UTF8 = "UTF-8";
	public static final String UTF16 = "UTF-16";
	public static final String LOCAL = "local";
	
	protected String _charSet;
	
	public SqlStringCharsetConverter() {
		_charSet = LOCAL;
	}
	
	public SqlStringCharsetConverter(String charSet) {
		// Setting LOCAL first means a null or empty argument leaves the charset at LOCAL.
		_charSet = LOCAL;
		setCharset(charSet);
	}
	
	@Override
	public void setCharset(String charSet) {
		if ( (null != charSet) && (charSet.length() > 0) )
			_charSet = charSet;
	}
	
	@Override
	public String getCharset() {
		return _charSet;
	}
	
	@Override
	public String getDbString (ResultSet rs, String fieldName) throws Exception 
	{
		return rs.getString(fieldName);
	}

	@Override
	public String getDbString(ResultSet rs, int columnIndex) throws Exception 
	{
		return rs.getString(columnIndex);
	}

	
	@Override
	public String createString(String s) 
	{
		StringBuffer buf = new StringBuffer();
		buf.append("'");
		// A null value gives the empty literal ''; quotes inside s are not doubled here, so
		// callers double them first.
		if (null != s)
			buf.append(s);
		buf.append("'");
		return buf.toString();
	}
	
}
