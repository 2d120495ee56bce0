/*
 * Prepared field for a byte array. The query holds a placeholder, and linkPreparedStatementData
 * binds the bytes with setBytes at the given parameter index.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PreparedByteArrayField extends APreparedField<byte[]> {

	public PreparedByteArrayField(String columnName, byte[] value) {
		super(columnName, value);
	}

	@Override
	public void linkPreparedStatementData(int columnIndex, PreparedStatement ps) throws SQLException {
		ps.setBytes(columnIndex, actualValue);
	}

}
