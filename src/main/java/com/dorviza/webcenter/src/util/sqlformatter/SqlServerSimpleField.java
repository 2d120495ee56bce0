/*
 * Sets the SQL Server function names the base SimpleField uses, such as LEN and + for
 * concatenation; the distinct count carries its own opening parenthesis.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import java.io.Serializable;

public class SqlServerSimpleField extends SimpleField implements Serializable
{
	public SqlServerSimpleField()
	{
		super();
		
		
		funcConcatenation = "+";
		funcLength = "LEN";
		funcSubstring = "SUBSTRING";
		funcUpper = "UPPER";
		funcCount = "COUNT";
		funcDistinctCount = "COUNT(DISTINCT ";
		funcMax = "MAX";
		funcMin = "MIN";
		funcSum = "SUM";
		
	}
}
