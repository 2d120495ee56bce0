/*
 * Makes every string literal a SQL Server Unicode literal by putting N before the base class's
 * quoted text, so abc becomes N'abc'. Both getDbString overloads simply delegate to the base
 * class's ResultSet reading.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import java.io.Serializable;
import java.sql.ResultSet;

public class SqlServerSqlStringCharsetConverter extends SqlStringCharsetConverter implements Serializable
{
	public SqlServerSqlStringCharsetConverter(String charSet)
	{
		super(LOCAL);
	}
	
	@Override
	public String getDbString (ResultSet rs, String fieldName) throws Exception
	{
		return super.getDbString(rs, fieldName);
	}
	
	@Override
	public String getDbString(ResultSet rs, int columnIndex) throws Exception 
	{
		return super.getDbString(rs, columnIndex);
	}
	
	@Override
	public String createString(String s)
	{
		// The N prefix marks the literal as a Unicode string
		StringBuffer buf = new StringBuffer();
		buf.append("N");
		buf.append(super.createString(s));
		return buf.toString();
	}
}
