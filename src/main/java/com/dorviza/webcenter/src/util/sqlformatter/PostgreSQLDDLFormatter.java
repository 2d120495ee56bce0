package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.util.DBType;

import java.io.Serializable;

/**
 * DDL formatter for PostgreSQL: builds the statements to create and drop tables.
 * Sequences and auto increment triggers are not used (identity columns instead).
 */
public class PostgreSQLDDLFormatter extends SqlDDLFormatter implements Cloneable, Serializable
{
	private static final long serialVersionUID = 1933971785322252902L;

	public PostgreSQLDDLFormatter()
	{
		super();
		dbType = DBType.POSTGRESQL;
		_stringDBType = "VARCHAR";
	}

	@Override
	public String getCreateTableStatement()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ").append(formatFullTableName()).append(" (");

		boolean isFirstElem = true;
		// When a key must be generated, its name is derived from the column list and it is written
		// first, so each following column needs a leading comma.
		boolean generatePK = WcList.isGeneratedPKNeeded(_uniqueColumnList);

		if (generatePK) {
			_autoPKColumnName = WcList.generatePrimaryKeyName(_columnList);
			buf.append(_autoPKColumnName).append(" INTEGER GENERATED ALWAYS AS IDENTITY");
			isFirstElem = false;
		}

		for (String inputCol : _columnList) {
			if (!isFirstElem) {
				buf.append(", ");
			}

			buf.append(inputCol).append(" ").append(formatStringDataType());
			// Unique columns become NOT NULL and others NULL; e.g. columns [Name, Code] with
			// unique [Code] and no generated key give (Name T NULL, Code T NOT NULL, PRIMARY KEY
			// (Code)), where T is formatStringDataType().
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
			buf.append(String.join(", ", _uniqueColumnList));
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
		return "DROP TABLE " + formatFullTableName();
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
		// TEXT needs no length in PostgreSQL, so large text columns get no size.
		return "TEXT";
	}

}
