/*
 * Produces SQL Server DDL text from the table name, column list and unique-column list held by the
 * base formatter. getCreateTableStatement declares every listed column with the string type, marks
 * unique columns NOT NULL and builds the PRIMARY KEY clause from those unique columns. When WcList
 * says a generated key is needed, it instead uses a new INT IDENTITY(1,1) column placed first. The
 * sequence and trigger methods return empty strings, and the drop statement is a bare DROP TABLE
 * of the full table name.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.util.DBType;

import java.io.Serializable;

/**
 * DDL formatter for SQL Server: builds the statements to create and drop tables.
 * Sequences and auto increment triggers are not used (IDENTITY columns instead).
 */
public class SqlServerDDLFormatter extends SqlDDLFormatter implements Cloneable, Serializable
{
	private static final long serialVersionUID = 1933971785322252902L;

	public SqlServerDDLFormatter()
	{
		super();
		dbType = DBType.SQLSERVER;
		_stringDBType = "NVARCHAR";
	}

	@Override
	public String getCreateTableStatement()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ").append(formatFullTableName()).append(" (");
		
		String inputCol = null;
		boolean isFirstElem = true;
		boolean generatePK = WcList.isGeneratedPKNeeded(_uniqueColumnList);
		
		if (generatePK) {
			// The generated name is kept in _autoPKColumnName so the PRIMARY KEY clause below can
			// reuse it.
			_autoPKColumnName = WcList.generatePrimaryKeyName(_columnList);
			buf.append(_autoPKColumnName).append(" INT NOT NULL IDENTITY(1,1)");
			// Marks that a column is already written, so the first user column gets a leading
			// comma after the identity column.
			isFirstElem = false;
		}
		
		for (String s : _columnList)  {
			inputCol = s;
			if (!isFirstElem) {
				buf.append(", ");
			}
			
			buf.append(inputCol).append(" ").append(formatStringDataType());
			// Unique columns become NOT NULL and others stay nullable; for columns a, b with
			// unique list [a] and no generated key the result is CREATE TABLE <name> (a <type> NOT
			// NULL, b <type> NULL, PRIMARY KEY (a)).
			if (_uniqueColumnList.contains(inputCol)) {
				buf.append(" NOT");
			}
			
			buf.append(" NULL");
			isFirstElem = false;
		}
		
		buf.append(", PRIMARY KEY (");
		
		if (generatePK) {
			buf.append(_autoPKColumnName);
		} else {
			// Reset so the first key column has no leading comma.
			isFirstElem = true;			
			for (String s : _uniqueColumnList) {
				String primKey = s;

				if (!isFirstElem) {
					buf.append(", ");
				}
				
				buf.append(primKey);			
				isFirstElem = false;
			}
		}
		
		buf.append(")").append(")");
		return buf.toString();
	}

	@Override
	public String getCreateSequenceStatement()
	{
		return "";
	}

	@Override
	public String getCreateAutoIncrementTriggerStatement()
	{
		return "";
	}

	@Override
	public String getDropTableStatement()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("DROP TABLE ").append(formatFullTableName());
		return buf.toString();
	}

	@Override
	public String getDropSequenceStatement()
	{
		return "";
	}

	@Override
	public String getDropAutoIncrementTriggerStatement()
	{
		return "";
	}
	
	@Override
	protected String formatCLOBDataType()
	{
		// With the string type set in the constructor this gives NVARCHAR(MAX).
		return _stringDBType + "(MAX)";
	}

}
