package com.dorviza.webcenter.src.util;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.sql.rowset.serial.SerialBlob;

/**
 * Reads the columns of a {@link ResultSet} the way the data layer stores them: ids are 16 character
 * {@code SSSSS_NNNNNNNNNN} strings, flags are 0/1 columns. The loaders keep an instance in
 * {@code _jdbcUtil} and pass it along; every reader is static.
 */
public class JdbcUtility implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Instances carry no state. The class is Serializable so that a loader holding one in
	 * _jdbcUtil can itself be serialized.
	 */
	public JdbcUtility()
	{
	}

	/**
	 * @return the column's text; null for SQL NULL
	 */
	public static String getString(ResultSet rs, String column) throws SQLException
	{
		return rs.getString(column);
	}

	/**
	 * @param emptyAsNull true for optional values: a blank column gives null, like SQL NULL
	 */
	public static String getString(ResultSet rs, String column, boolean emptyAsNull) throws SQLException
	{
		String value = rs.getString(column);
		// Blank means whitespace only. A non-blank value is returned as read, without trimming.
		if (emptyAsNull && value != null && value.trim().isEmpty())
			return null;
		return value;
	}

	public static String getString(ResultSet rs, int column) throws SQLException
	{
		return rs.getString(column);
	}

	/**
	 * @return the id in the column, without the padding a fixed-width column adds; null for SQL NULL
	 */
	public static String getID(ResultSet rs, String column) throws SQLException
	{
		String value = rs.getString(column);
		// For example, an id read from a CHAR(20) column arrives with 4 trailing spaces; trimming
		// restores the 16-character id.
		return value == null ? null : value.trim();
	}

	/**
	 * @param emptyAsNull true for optional references: a blank column gives null, like SQL NULL
	 */
	public static String getID(ResultSet rs, String column, boolean emptyAsNull) throws SQLException
	{
		String value = getID(rs, column);
		// The value is already trimmed, so a whitespace-only column also counts as empty here.
		if (emptyAsNull && value != null && value.isEmpty())
			return null;
		return value;
	}

	/**
	 * Reads a flag column: 0/1 numbers (any non-zero is true), booleans, or the texts 1/true/t/y/yes.
	 *
	 * @return false for SQL NULL
	 */
	public static boolean getBoolean(ResultSet rs, String column) throws SQLException
	{
		return toBoolean(rs.getObject(column));
	}

	private static boolean toBoolean(Object value)
	{
		if (value == null)
			return false;
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		if (value instanceof Number)
			return ((Number) value).doubleValue() != 0;
		// Any other type goes by its text. Anything not listed, such as "0", "n" or "", reads
		// false.
		String s = value.toString().trim();
		return s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("t") || s.equalsIgnoreCase("y")
				|| s.equalsIgnoreCase("yes");
	}

	/**
	 * @return 0 for SQL NULL
	 */
	public static int getInt(ResultSet rs, String column) throws SQLException
	{
		return rs.getInt(column);
	}

	public static int getInt(ResultSet rs, int column) throws SQLException
	{
		return rs.getInt(column);
	}

	/**
	 * @return 0 for SQL NULL
	 */
	public static short getShort(ResultSet rs, String column) throws SQLException
	{
		return rs.getShort(column);
	}

	/**
	 * @return null for SQL NULL
	 */
	public static Short getNullableShort(ResultSet rs, String column) throws SQLException
	{
		short value = rs.getShort(column);
		// wasNull reports on the last column read, so it must come right after this getShort.
		return rs.wasNull() ? null : Short.valueOf(value);
	}

	/**
	 * @return 0 for SQL NULL
	 */
	public static double getDouble(ResultSet rs, String column) throws SQLException
	{
		return rs.getDouble(column);
	}

	/**
	 * @return null for SQL NULL
	 */
	public static byte[] getBytes(ResultSet rs, String column) throws SQLException
	{
		return rs.getBytes(column);
	}

	/**
	 * @return null for SQL NULL
	 */
	public static Timestamp getTimestamp(ResultSet rs, String column) throws SQLException
	{
		return rs.getTimestamp(column);
	}

	/**
	 * Reads a binary column as a {@link Blob}, whether the driver hands it out as a BLOB or as plain
	 * bytes (PostgreSQL bytea).
	 *
	 * @return null for SQL NULL
	 */
	public static Blob getBlobByteArray(ResultSet rs, String column) throws SQLException
	{
		Object value = rs.getObject(column);
		if (value == null)
			return null;
		if (value instanceof Blob)
			return (Blob) value;
		if (value instanceof byte[])
			return new SerialBlob((byte[]) value);
		// Any other type falls back to the driver's own conversion to bytes.
		return new SerialBlob(rs.getBytes(column));
	}
}
