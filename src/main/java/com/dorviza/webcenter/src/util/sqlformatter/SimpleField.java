package com.dorviza.webcenter.src.util.sqlformatter;

import java.io.Serializable;

/**
 * A column name with an optional SQL function applied to it. The database specific subclasses
 * fill in the function names; the function is chosen by its numeric identifier, the same codes the
 * callers pass to the formatters (-1 none, 0 concatenation, 1 char, 2 length, 3 substring, 4 upper,
 * 9 count, 11 max, 12 min, 15 distinct count, 16 bit and, 17 sum).
 */
public class SimpleField implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String _field = null;
	/**
	 * -1 means no function, so getSql returns the bare column name.
	 */
	protected short _funcIdentifier = -1;

	/**
	 * All names stay null until a database subclass sets them, and a null name is read as an empty
	 * string.
	 */
	protected String funcConcatenation = null;
	protected String funcChar = null;
	protected String funcLength = null;
	protected String funcSubstring = null;
	protected String funcUpper = null;
	protected String funcCount = null;
	protected String funcDistinctCount = null;
	protected String funcMax = null;
	protected String funcMin = null;
	protected String funcBitAnd = null;
	protected String funcSum = null;

	public SimpleField() {
	}

	public String getField() {
		return _field;
	}

	public void setField(String field) {
		this._field = field;
	}

	public short getFuncIdentifier() {
		return _funcIdentifier;
	}

	public void setFuncIdentifier(short funcIdentifier) {
		this._funcIdentifier = funcIdentifier;
	}

	/**
	 * Returns the database function name for the identifier. -1, an unknown identifier or a
	 * function this database has no name for gives an empty string.
	 */
	public String getFuncIdentifierName(short funcIdentifier) {
		String name;
		// Identifiers 5 to 8, 10, 13 and 14 have no case here and fall to the default.
		switch (funcIdentifier) {
			case 0:
				name = funcConcatenation;
				break;
			case 1:
				name = funcChar;
				break;
			case 2:
				name = funcLength;
				break;
			case 3:
				name = funcSubstring;
				break;
			case 4:
				name = funcUpper;
				break;
			case 9:
				name = funcCount;
				break;
			case 11:
				name = funcMax;
				break;
			case 12:
				name = funcMin;
				break;
			case 15:
				name = funcDistinctCount;
				break;
			case 16:
				name = funcBitAnd;
				break;
			case 17:
				name = funcSum;
				break;
			default:
				name = null;
				break;
		}
		// With an empty name, getSql still wraps the column, e.g. "(Name)" rather than "Name".
		return (null == name) ? "" : name;
	}

	/**
	 * The column with its function applied, e.g. UPPER(Name). The distinct count name already
	 * holds its opening parenthesis, so only the closing one is added.
	 */
	protected String getSql() {
		// A null column name is returned as null here.
		if (-1 == _funcIdentifier) {
			return _field;
		}
		StringBuilder buf = new StringBuilder();
		// Identifier 15 must not get a second "(" because its name already ends with the opening
		// parenthesis.
		if (15 == _funcIdentifier) {
			buf.append(getFuncIdentifierName(_funcIdentifier)).append(_field).append(")");
		} else {
			buf.append(getFuncIdentifierName(_funcIdentifier)).append("(").append(_field).append(")");
		}
		return buf.toString();
	}
}
