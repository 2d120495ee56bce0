/*
 * Prepared field for a string. The query holds a placeholder, and linkPreparedStatementData binds
 * the text with setString at the given parameter index.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PreparedStringField extends APreparedField<String> {

	public PreparedStringField(String columnName, String value) {
		super(columnName, value);
	}

	@Override
	public void linkPreparedStatementData(int columnIndex, PreparedStatement ps) throws SQLException {
		ps.setString(columnIndex, actualValue);
	}

}
