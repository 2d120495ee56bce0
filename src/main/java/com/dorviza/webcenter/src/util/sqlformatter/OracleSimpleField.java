/*
 * Fills a SimpleField with Oracle's concatenation operator and SQL function names; the constructor
 * applies them to itself.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import java.io.Serializable;

public class OracleSimpleField extends SimpleField implements Serializable
{
	public OracleSimpleField() 
	{
		setOracleFields( this);
	}

	static void setOracleFields( SimpleField field)
	{
		field.funcConcatenation = "||";
		field.funcLength = "LENGTH";
		field.funcSubstring = "SUBSTR";
		field.funcUpper = "UPPER";
		field.funcCount = "COUNT";
		// Unlike the other values, this one already holds the opening parenthesis and DISTINCT.
		field.funcDistinctCount = "COUNT(DISTINCT ";
		field.funcMax = "MAX";
		field.funcMin = "MIN";
		field.funcBitAnd = "BITAND";
		field.funcSum = "SUM";
	}
}
