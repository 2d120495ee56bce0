/*
 * Wraps a fixed SQL literal as a QueryDSL Type, so a CurrentTimestamp marker value serializes to
 * that literal. Reading from a ResultSet or binding to a PreparedStatement throws
 * WCRSQLInvalidTypeUsage.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidTypeUsage;
import com.querydsl.sql.types.Type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

// Non functional type, only used for literal translation.
public class CurrentTimestampType implements Type<CurrentTimestampType.CurrentTimestamp> {

	private final String literal;

	/**
	 * Marker class with no fields; its instances carry no data, because getLiteral ignores the
	 * value.
	 */
	public static class CurrentTimestamp {}

	public CurrentTimestampType(String literal) {
		this.literal = literal;
	}

	@Override
	public int[] getSQLTypes() {
		return new int[] { 9071 };
	}

	@Override
	public Class<CurrentTimestamp> getReturnedClass() {
		return CurrentTimestamp.class;
	}

	@Override
	public CurrentTimestamp getValue(ResultSet rs, int startIndex) throws SQLException {
		throw new WCRSQLInvalidTypeUsage(this, "getValue is not supported for current timestamp type");
	}

	@Override
	public void setValue(PreparedStatement st, int startIndex, CurrentTimestamp value) throws SQLException {
		throw new WCRSQLInvalidTypeUsage(this, "setValue is not supported for current timestamp type");
	}

	/**
	 * Returns the constructor's literal for any value, including null.
	 */
	@Override
	public String getLiteral(CurrentTimestamp value) {
		return literal;
	}
}
