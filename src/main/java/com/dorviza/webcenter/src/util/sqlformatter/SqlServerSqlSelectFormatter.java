package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.from.Hint;

import java.io.Serializable;
import java.util.List;

public class SqlServerSqlSelectFormatter extends LegacySQLSelectFormatter implements Serializable {
	
	/**
	 * SQL Server error 1205 means the session was chosen as a deadlock victim.
	 */
	public static final int DEADLOCK_DETECTED = 1205;
	
	public SqlServerSqlSelectFormatter() {
		super();
		dbType = DBType.SQLSERVER;
		buildSpecialCharList();
	}

	public SqlServerSqlSelectFormatter(String dbCharset) {
		super(dbCharset);
		dbType = DBType.SQLSERVER;
		buildSpecialCharList();
	}

	public SqlServerSqlSelectFormatter(SqlServerSqlSelectFormatter sqlServerSqlSelectFormatter)
	{
		super(sqlServerSqlSelectFormatter);
	}

	/**
	 * Tells whether the given SQL Server error code signals a database deadlock.
	 */
	@Override
	public boolean isDeadlocked(int errorCode) {
		return DEADLOCK_DETECTED == errorCode;
	}
	
	private void buildSpecialCharList() {
		// Initialize the List with the Wildcard character that need to escape in the Where Conditon
		wildCharList.clear();
		wildCharList.addElement("_"); // _ is a wildcard
		wildCharList.addElement("%"); // % is a wildcard
		wildCharList.addElement("@"); // escape
		wildCharList.addElement("["); // []
		wildCharList.addElement("]");
		wildCharList.addElement("^");
	}
	
	@Override
	protected SimpleField getSimpleField()
	{
		return new SqlServerSimpleField();
	}
	
	@Override
	protected FormatterWhereField getFormatterWhereField()
	{
		return new SqlServerFormatterWhereField(_dbCharset);
	}
	
	@Override
	public SqlSelectFormatter clone()
	{
		return new SqlServerSqlSelectFormatter(this);
	}

	/**
	 * SQL Server gets the plain view. All supplied hints are dropped.
	 */
	@Override
	public void setViewWithHint(String view, List<Hint> hints) {
		// Hints are ignored
		setView(view);
	}

}
