package com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidTypeUsage;
import com.querydsl.sql.types.Type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The Class PreparedPlaceholderType represents a placeholder type that will be
 * injected into prepared statements and used to indicate a preparedstatement
 * parameter will be set later.
 */
public class PreparedPlaceholderType implements Type<PreparedPlaceholderType> {

	/**
	 * This code ties columns of this type to this Type when it is registered as a custom type.
	 */
	@Override
	public int[] getSQLTypes() {
		// Custom SQL type code identifying the placeholder
		return new int[] {
				9070
		};
	}

	@Override
	public Class<PreparedPlaceholderType> getReturnedClass() {
		return PreparedPlaceholderType.class;
	}

	@Override
	public String getLiteral(PreparedPlaceholderType value) {
		// Every value renders as a bare parameter marker, even when literals are inlined, so the
		// caller binds the real value later.
		return "?";
	}

	@Override
	public PreparedPlaceholderType getValue(ResultSet rs, int startIndex) throws SQLException {
		// The placeholder only renders SQL text; reading or binding through it always throws.
		throw new WCRSQLInvalidTypeUsage(this, "getValue is not supported for placeholder type");
	}

	@Override
	public void setValue(PreparedStatement st, int startIndex, PreparedPlaceholderType value) throws SQLException {
		throw new WCRSQLInvalidTypeUsage(this, "getValue is not supported for placeholder type");
	}

}
