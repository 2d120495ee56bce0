/*
 * Turns one column value into SQL Server literal text for INSERT or UPDATE statements, and sets
 * the SQL Server function names used by the base class. Timestamps are printed with milliseconds
 * and wrapped as N-prefixed literals through SqlServerSqlStringCharsetConverter. Binary data
 * becomes a hex literal converted to VARBINARY(MAX), and streamed and CLOB values become ?
 * placeholders.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import com.dorviza.util.HashUtil;

/**
 * This class knows how to format a single column field to an INSERT or UPDATE
 * statement
 *
 */
public class SqlServerFormatterField extends FormatterField implements Serializable
{
	public SqlServerFormatterField(String dbCharset)
	{
		super(dbCharset);
		init();
	}

	private void init()
	{
		funcConcatenation = "+";
		funcLength = "LEN";
		funcSubstring = "SUBSTRING";
		funcUpper = "UPPER";
		funcCount = "COUNT";
		funcChar = "CHAR";
		funcSum = "SUM";
	}
	
	@Override
	protected String getVarBinaryString(byte[] byteArray)
	{
		StringBuffer buf = new StringBuffer();
		
		// 0x followed by the HashUtil.bin2Hex text forms a binary literal, so no quoting or
		// charset conversion is applied.
		buf.append("CONVERT(VARBINARY(MAX), 0x");

		buf.append(HashUtil.bin2Hex(byteArray));
		
		buf.append(")");
		
		return buf.toString();
	}

	@Override
	protected String getFieldValue(int type, Object object)
	{
		if (isStreamed(type) || isClob(type))
		{
			// The value is not inlined; ? is a JDBC parameter marker that is bound separately.
			return "?";
		} else
		{
			StringBuffer buf = new StringBuffer();
			 switch (type)
			 {
			 case Type.INT:
			 case Type.DBL:
			 case Type.STRING:
			 case Type.SHORT:
			 case Type.ID:
			 case Type.BYTEARRAY:
				 buf.append(super.getFieldValue(type, object));
				 break;
			 case Type.TIMESTAMP :
				 // A null timestamp, or an object that is neither Timestamp nor String, yields an
				 // empty string.
				 if (null != object)
				 {
					 if ( object instanceof Timestamp)
					 {
						 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						 buf.append(" ");

						 buf.append(getStringCharsetConverter(_dbCharset).createString(formatter.format((Timestamp)object)));

						 buf.append(" ");
					 } else if (object instanceof String)
					 {
						 // Strings are inserted unquoted, so an SQL expression such as the
						 // CURRENT_TIMESTAMP set by SqlServerSqlUpdateFormatter passes through as
						 // written.
						 buf.append(((String) object));
					 }
				 }
					break;
			 default :
				break;
			}
			 
			 return buf.toString();
		}
	}
	
	@Override
	protected SqlStringCharsetConverter getStringCharsetConverter(String dbCharset)
	{		
		return new SqlServerSqlStringCharsetConverter(dbCharset);
	}

}
