/*
 * Prepared field for a Clob. The query holds a placeholder, and linkPreparedStatementData binds
 * the Clob with setClob at the given parameter index.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PreparedClobField extends APreparedField<Clob> {

	public PreparedClobField(String columnName, Clob value) {
		super(columnName, value);
	}

	@Override
	public void linkPreparedStatementData(int columnIndex, PreparedStatement ps) throws SQLException {
		ps.setClob(columnIndex, actualValue);
	}

}
