/*
 * Builds the SQL Server text of one WHERE condition from the field name, type, operator and value
 * held by the base class. getSql dispatches on the field type: numeric, set and column types go to
 * the base implementation, while strings, CLOBs, timestamps, statements and IDs are rendered here.
 * String values are quote-doubled and then wrapped as N'...' literals by
 * SqlServerSqlStringCharsetConverter. LIKE patterns are built from the % and _ wildcards set in
 * the constructor.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.StringHelper;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class SqlServerFormatterWhereField extends FormatterWhereField implements Serializable
{
	public SqlServerFormatterWhereField(String dbCharset)
	{
		super(dbCharset);
		funcConcatenation = "+";
		likeOne = "_";
		likeAll = "%";
		likeNode = StringHelper.buildStringFromChar(16, likeOne);
		
		funcLength = "LEN";
		funcSubstring = "SUBSTRING";
		funcUpper = "";
		funcCount = "COUNT";
		funcChar = "CHAR";
		funcSum = "SUM";
		// The escape character matches the @ that SqlServerSqlSelectFormatter lists among the
		// characters it escapes.
		escapeChar = "@";
	}
	
	@Override
	public String getSql()
	{
		StringBuffer buf = new StringBuffer();
		// Any type not listed produces an empty condition.
		switch (_type)
		{
			case Type.INT:
			case Type.DBL:
			case Type.SHORT:
			case Type.STRINGSET:
			case Type.INTSET:
			case Type.NOTINSTRINGSET:
			case Type.NOTINTSET:
				buf.append(super.getSql());
				break;
			case Type.STRING:
			case Type.CLOB:
				buf.append(getSqlString());
				break;
			case Type.TIMESTAMP:
				buf.append(getSqlTimestamp());
				break;
			case Type.STATEMENT:
				buf.append(getSqlStatement());
				break;
			case Type.ID:
				buf.append(getSqlID());
				break;
			case Type.COLUMN:
				buf.append(super.getSql());
				break;
			default:
				break;
		}
		return buf.toString();
	}
	
	protected String getSqlTimestamp()
	{
		StringBuffer buf = new StringBuffer();
	
		// The field is wrapped as <function>(field) using the name getFuncIdentifierName gives for
		// the current identifier.
		buf.append(getFuncIdentifierName(getFuncIdentifier()));
		buf.append("(");
		buf.append(getField());
		buf.append(")");
		
		// An equality test against a null value must be written as IS NULL, because = NULL never
		// matches in SQL.
		if (getOperatorClause(_type, _primaryOp).equals("=")  && null == _object)
		{
			buf.append(" IS NULL");
			return buf.toString();
		}
		buf.append(getOperatorClause(_type, _primaryOp));
		
		// A Timestamp is printed with milliseconds and converted with SQL Server style 121
		// (yyyy-mm-dd hh:mi:ss.mmm), giving <op>convert(datetime,N'<text>', 121); a String is
		// inserted raw as an expression.
		if ( _object instanceof Timestamp)
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			buf.append("convert(datetime,");

			buf.append(getStringCharsetConverter(_dbCharset).createString(formatter.format((Timestamp)_object)));			
			buf.append(", 121)");
		}
		else if ( _object instanceof String)
		{
			buf.append(((String) _object));
		}
		else if (null == _object)
		{
			// Reached only when the operator is not =, giving <op>NULL.
			buf.append("NULL");
		}
		
		return buf.toString();
	}

	@Override
	protected SqlStringCharsetConverter getStringCharsetConverter(String dbCharset)
	{
		return new SqlServerSqlStringCharsetConverter(dbCharset);
	}

	/**
	 * This method will associate the ID supplied with the column name associated
	 * with it.
	 */
	private String getSqlID()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(getField());

		// The value is cast to String, so an ID must be passed as text; a null or empty ID becomes
		// an is null test.
		if ((null != _object) && (0 != ((String) _object).length()))
		{
			// ID operators reuse the string helpers but always pass false for upper-casing; an
			// operator not listed leaves only the field name.
			switch (_primaryOp)
			{
				case StringOperators.EQUALS:
					buf.append(getStringEqualsSql());
					break;
				case StringOperators.NOTEQUAL:
					buf.append(getStringNotEqualSql(false));
					break;
				case StringOperators.CONTAINS:
					buf.append(getStringContainsSql(false));
					break;
				case StringOperators.BEGINSWITH:
						buf.append(getStringBeginsWithSql(false));
					break;
				case StringOperators.ENDSWITH:
					buf.append(getStringEndsWithSql(false));
					break;
				case StringOperators.LESSTHAN:
					buf.append(getStringLessThanSql(false));
					break;
				case StringOperators.GREATERTHAN:
					buf.append(getStringGreatherThanSql(false));
					break;
				case StringOperators.IN:
					buf.append(getStringInSql());
					break;
				case StringOperators.FILTER:
					buf.append(getStringFilterSql());
					break;
				case StringOperators.NOTBEGINSWITH:
					buf.append(getStringNotBeginsWithSql(false));
					break;
				case StringOperators.NOT_IN:
					buf.append(getStringNotInSql());
					break;
			}
		} else
		{
			buf.append(" is null");
		}
		return buf.toString();
	}

	private String getSqlString()
	{
		StringBuffer buf = new StringBuffer();
		short functionField = getFuncIdentifier();
		boolean convertToUpper = false;

		// -1 means no function: the field is still wrapped in parentheses but gets no function
		// name.
		if (functionField != -1)
		{
			buf.append(getFuncIdentifierName(functionField));
			// Identifier 4 sets convertToUpper, which is handed to every string helper below.
			if (functionField == 4)
			{
				convertToUpper = true;
			}
		}

		buf.append("(");
		buf.append(getField());
		buf.append(")");

		// A null value turns any operator into a null test: NOTEQUAL gives is not null, all others
		// give is null.
		if (null == _object)
		{
			if (_primaryOp == StringOperators.NOTEQUAL)
				buf.append(" is not null");
			else
				buf.append(" is null");
			return buf.toString();
		}

		switch (_primaryOp)
		{
			case StringOperators.EQUALS :
				buf.append(getStringEqualsSql(convertToUpper));
				break;
			case StringOperators.NOTEQUAL :
				buf.append(getStringNotEqualSql(convertToUpper));
				break;
			case StringOperators.CONTAINS :
				buf.append(getStringContainsSql(convertToUpper));
				break;
			case StringOperators.NOTCONTAINS :
				buf.append(getStringNotContainsSql(convertToUpper));
				break;
			case StringOperators.IN :
				// The value is used as a ready-made list without quoting or conversion; for
				// example 'a','b' gives IN ('a','b') and NOT_IN below gives NOT IN ('a','b') in
				// the same way.
				buf.append(" IN (");
				buf.append(((String) _object)).append(") ");
				break;
			case StringOperators.BEGINSWITH :
				buf.append(getStringBeginsWithSql(convertToUpper));
				break;
			case StringOperators.ENDSWITH :
				buf.append(getStringEndsWithSql(convertToUpper));
				break;
			case StringOperators.LESSTHAN :
				buf.append(getStringLessThanSql(convertToUpper));
				break;
			case StringOperators.GREATERTHAN :
				buf.append(getStringGreatherThanSql(convertToUpper));
				break;
			case StringOperators.FILTER :
				buf.append(getStringFilterSql(convertToUpper));
				break;
			case StringOperators.NOTBEGINSWITH :
				buf.append(getStringNotBeginsWithSql(convertToUpper));
				break;
			case StringOperators.NOT_IN :
				buf.append(" NOT IN (");
				buf.append(((String) _object)).append(") ");
				break;
		}
		return buf.toString();
	}

	private String getSqlStatement()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(getField());

		// Only EQUALS and CONTAINS_DELETED are formatted; any other operator appends the value as
		// raw SQL after the field, and a null value appends the text null.
		switch (_primaryOp)
		{
			case StringOperators.EQUALS :
				buf.append(getStringEqualsSql());
				break;
			case StringOperators.CONTAINS_DELETED :
				buf.append(getStringContainsDeletedSql());
				break;
			default :
				buf.append(_object);
				break;
		}

		return buf.toString();
	}
	
	@Override
	protected String getStringBeginsWithSql(boolean convertToUpper)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(" LIKE ");
		// The pattern is built before quoting: ab becomes ab%, is quote-doubled and N-wrapped to
		// N'ab%' for text without quotes, and that literal then goes through
		// StringUtils.coverOpenBracket.
		StringBuffer tmpValue = new StringBuffer((String) _object);
		tmpValue.append(likeAll);
		
		// Quotes are doubled before the converter adds the surrounding N'...', so only quotes
		// inside the value are doubled.
		String tmp = StringUtils.doubleUpQuote(tmpValue.toString(), false);
		tmp = getStringCharsetConverter(_dbCharset).createString(tmp);
		
		if (tmp != null && tmp.length() > 0)
			buf.append(StringUtils.coverOpenBracket(tmp));
		buf.append(" ");
		return buf.toString();
	}

	@Override
	protected String getStringEndsWithSql(boolean convertToUpper)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(" LIKE ");
		// Ends-with puts the wildcard first, so ab becomes %ab.
		StringBuffer tmpValue = new StringBuffer(likeAll);
		tmpValue.append((String) _object);
		
		String tmp = StringUtils.doubleUpQuote(tmpValue.toString(), false);
		tmp = getStringCharsetConverter(_dbCharset).createString(tmp);
		
		if (tmp != null && tmp.length() > 0)
			buf.append(StringUtils.coverOpenBracket(tmp));
		buf.append(" ");
		return buf.toString();
	}

	@Override
	protected String getStringContainsSql(boolean convertToUpper)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(" LIKE ");
		// Contains wraps the value in wildcards on both sides, so ab becomes %ab%; the NOT LIKE
		// variant below builds the same pattern.
		StringBuffer tmpValue = new StringBuffer(likeAll);
		tmpValue.append((String) _object).append(likeAll);
		
		String tmp = StringUtils.doubleUpQuote(tmpValue.toString(), false);
		tmp = getStringCharsetConverter(_dbCharset).createString(tmp);
		
		if (tmp != null && tmp.length() > 0)
			buf.append(StringUtils.coverOpenBracket(tmp));
		buf.append(" ");
		return buf.toString();
	}

	@Override
	protected String getStringNotContainsSql(boolean convertToUpper)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(" NOT LIKE ");
		StringBuffer tmpValue = new StringBuffer(likeAll);
		tmpValue.append((String) _object).append(likeAll);
		
		String tmp = StringUtils.doubleUpQuote(tmpValue.toString(), false);
		tmp = getStringCharsetConverter(_dbCharset).createString(tmp);
		
		if (tmp != null && tmp.length() > 0)
			buf.append(StringUtils.coverOpenBracket(tmp));
		buf.append(" ");
		return buf.toString();
	}

	@Override
	protected String getStringBeginNodeSql(boolean convertToUpper)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(" LIKE ");
		StringBuffer tmpValue = new StringBuffer();
		// The value is followed by likeNode, which the constructor built from the single-character
		// wildcard, so each _ in it demands one more character after the prefix.
		tmpValue.append((String) _object).append(likeNode);
		String tmp = StringUtils.doubleUpQuote(tmpValue.toString(), false);
		tmp = getStringCharsetConverter(_dbCharset).createString(tmp);
		
		if (tmp != null && tmp.length() > 0)
			buf.append(StringUtils.coverOpenBracket(tmp));
		buf.append(" ");
		return buf.toString();
	}

	@Override
	protected String getStringLessThanSql(boolean convertToUpper)
	{
		StringBuffer buf = new StringBuffer();
		// Comparisons use no LIKE wildcards or bracket handling, so ab gives < N'ab' .
		buf.append("< ");
		buf.append(getStringCharsetConverter(_dbCharset).createString(StringUtils.doubleUpQuote((String) _object, false)));
		buf.append(" ");
		return buf.toString();
	}

	@Override
	protected String getStringGreatherThanSql(boolean convertToUpper)
	{
		StringBuffer buf = new StringBuffer();
		buf.append("> ");
		buf.append(getStringCharsetConverter(_dbCharset).createString(StringUtils.doubleUpQuote((String) _object, false)));
		buf.append(" ");
		return buf.toString();
	}

	@Override
	protected String getStringNotEqualSql(boolean convertToUpper)
	{
		StringBuffer buf = new StringBuffer();
		buf.append("<> ");
		buf.append(getStringCharsetConverter(_dbCharset).createString(StringUtils.doubleUpQuote((String) _object, false)));
		buf.append(" ");
		return buf.toString();
	}
	
	@Override
	protected String getStringContainsDeletedSql()
	{
		StringBuffer buf = new StringBuffer();
		// funcUpper is empty in this class, so this opens a plain parenthesis.
		buf.append(" LIKE ").append(funcUpper).append("(");
		
		String tmp = StringUtils.doubleUpQuote((String) _object, false);
		// Here coverOpenBracket runs before the N'...' wrapping, the reverse of the order in the
		// LIKE helpers above.
		if (tmp != null && tmp.length() > 0)
			tmp = StringUtils.coverOpenBracket(tmp);
		tmp = getStringCharsetConverter(_dbCharset).createString(tmp);
		
		buf.append(tmp);
		buf.append(" ").append(funcConcatenation);
		// 0xA9 is appended as an int, so it prints in decimal; with value ab the result is LIKE
		// (N'ab' +CHAR(169)+'%' ).
		buf.append(funcChar).append("(").append(0xA9).append(")");
		buf.append(funcConcatenation).append("'").append(likeAll).append("' ");
		buf.append(")");
		return buf.toString();
	}
	
}
