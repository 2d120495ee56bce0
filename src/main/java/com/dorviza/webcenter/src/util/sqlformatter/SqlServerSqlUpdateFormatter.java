/*
 * Builds SQL Server UPDATE statements by plugging SQL Server field and where-field formatters into
 * the shared legacy update formatter. The two non-copy constructors call init to set the database
 * type and the SQL Server function names. A timestamp field holds either the server-side
 * CURRENT_TIMESTAMP expression or a given Timestamp, which SqlServerFormatterField renders. IN
 * subqueries for where fields are built with a fresh SqlServerSqlSelectFormatter.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidOperatorFieldCombinationException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringWhereField;
import com.querydsl.core.types.Ops;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.function.Consumer;

public class SqlServerSqlUpdateFormatter extends LegacySQLUpdateFormatter implements Serializable
{
	public SqlServerSqlUpdateFormatter()
	{
		super();
		init();
	}

	public SqlServerSqlUpdateFormatter(String dbCharset)
	{
		super(dbCharset);
		init();
	}
	
	/**
	 * this is a copy constructor
	 */
	public SqlServerSqlUpdateFormatter(LegacySQLUpdateFormatter sqlServerSqlUpdateFormatter)
	{
		super(sqlServerSqlUpdateFormatter);
	}

	private void init()
	{
		dbType = DBType.SQLSERVER;
		
		funcConcatenation = "+";

		funcLength = "LEN";
		funcSubstring = "SUBSTRING";
		funcUpper = "UPPER";
		funcCount = "COUNT";
		funcChar = "CHAR";
		funcSum = "SUM";
	}
	
	/**
	 * Adds a field to get filled with the current timestamp of the update 
	 */
	@Override
	public void addTimestampField(String fieldName)
	{
		// The cast holds because getFormatterField below always creates a SqlServerFormatterField.
		SqlServerFormatterField addField = (SqlServerFormatterField) getFormatterField();
		if (null != addField)
		{
			// Stored as a String, which SqlServerFormatterField inserts unquoted, so the database
			// supplies the time when the update runs.
			addField.setObject("CURRENT_TIMESTAMP");
			addField.setField(fieldName);
			addField.setType(FormatterField.Type.TIMESTAMP);
			_fieldList.addElement(addField);
		}
	}
	
	@Override
	public void addTimestampField(String fieldName, Timestamp value)
	{
		SqlServerFormatterField addField = (SqlServerFormatterField) getFormatterField();
		// A null value adds no field at all.
		if (null != addField && null != value)
		{
			if (null != value)
			{
				addField.setObject(value);
			}
			addField.setField(fieldName);
			addField.setType(FormatterField.Type.TIMESTAMP);
			_fieldList.addElement(addField);
		}
	}

	
	/**
	 * Tells whether the given SQL Server error code signals a database deadlock.
	 */
	@Override
	public boolean isDeadlocked(int errorCode)
	{
		// Uses the same error code as the select formatter, SQL Server error 1205.
		return SqlServerSqlSelectFormatter.DEADLOCK_DETECTED == errorCode;
	}
	
	@Override
	protected FormatterWhereField getFormatterWhereField()
	{
		return new SqlServerFormatterWhereField(_dbCharset);
	}
	
	@Override
	protected FormatterField getFormatterField()
	{		
		return new SqlServerFormatterField(_dbCharset);
	}
	
	@Override
	public SqlUpdateFormatter clone()
	{
		return new SqlServerSqlUpdateFormatter(this);
	}
	
	@Override
	public final void addStringInWhereField(
			Consumer<SqlSelectFormatter> formatterConsumer,
			String fieldName,
			short operator,
			short funcIdentifier,
			int nextFieldConnector,
			short grouping){
		
		// Only string IN-style operators are accepted; anything else throws before a subquery is
		// built.
		if (!FormatterWhereField.StringOperators.isStringInWhereOperator(operator))
		{
			throw new WCRSQLInvalidOperatorFieldCombinationException(Ops.IN, StringWhereField.class);
		}
		
		// A new formatter with this charset is cleared and handed to the consumer, which fills in
		// the subquery; its finished statement text becomes the value of the where field.
		SqlSelectFormatter sqlSelectFormatter = new SqlServerSqlSelectFormatter(_dbCharset);
		sqlSelectFormatter.clear();
		formatterConsumer.accept(sqlSelectFormatter);
		
		_whereFieldList.addElement(getStringWhereField(sqlSelectFormatter.getStatement() ,fieldName, operator, funcIdentifier, nextFieldConnector, grouping));
		
	}

}
