/*
 * Base for formatters that produce CREATE and DROP statements for a table, its sequence and its
 * auto-increment trigger. Callers set the table name and the columns, which are normalised and
 * stored in protected fields. Abstract methods left to subclasses build each statement from this
 * state. The full table, sequence and trigger names are all derived from _tableName.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.DBType;

import java.util.List;
import java.util.Vector;

public abstract class SqlDDLFormatter implements Cloneable, java.io.Serializable {

    private static final long serialVersionUID = 1933971785322252902L;

    public static final int MAX_VARCHAR_COLUMN_SIZE = 2000;
    public static final String SCHEMA_NAME = "webcenter";

    protected DBType dbType;
	/**
	 * Not assigned in this class; formatStringDataType prints whatever a subclass stores here.
	 */
	protected String _stringDBType;
	protected String _tableName = "";
	protected Vector<String> _columnList = new Vector<String>();
	protected Vector<String> _uniqueColumnList = new Vector<String>();
	protected String _autoPKColumnName = "";

	
	public abstract String getCreateTableStatement();
	public abstract String getCreateSequenceStatement();
	public abstract String getCreateAutoIncrementTriggerStatement();

	public abstract String getDropTableStatement();
	public abstract String getDropSequenceStatement();
	public abstract String getDropAutoIncrementTriggerStatement();

	protected abstract String formatCLOBDataType();

	
	public SqlDDLFormatter() {
	}

	public void clear()
	{
		_tableName = "";
		_columnList.removeAllElements();
		_uniqueColumnList.removeAllElements();
		_autoPKColumnName = "";
	}

	/**
	 * Object.clone copies field references, so the clone shares its column Vectors with the
	 * original, and clear on either one empties both.
	 */
	public Object clone() {
		Object o = null;	
		try {
			o = super.clone();		
		}	
		catch( CloneNotSupportedException e) {}
		return( o);
	}

	
	public void setTableName( String tableName) {
        if ( !StringUtils.checkForValue( tableName)) return;
		// Trims first, then turns every remaining space into an underscore, so the input ' my
		// table ' becomes my__table.
		tableName = tableName.trim().replaceAll(" ", "_");
		_tableName = tableName;
	}

	/**
	 * Duplicate names are kept, and names that fail StringUtils.checkForValue are skipped.
	 */
	public void addColumn( String columnName, boolean toUpper) {
        if ( !StringUtils.checkForValue( columnName)) return;
		columnName = columnName.trim().replaceAll(" ", "_");
		if( toUpper) {
			columnName = columnName.toUpperCase();
		}
		_columnList.add( columnName);
	}	
	
	/**
	 * Appends to any columns already added rather than replacing them.
	 */
	public void setColumns( List<String> columnNames, boolean toUpper) {
		for( String columnName: columnNames) {
			addColumn( columnName, toUpper);
		}
	}
	
	public void addUniqueColumn( String columnName, boolean toUpper) {
        if ( !StringUtils.checkForValue( columnName)) return;
		columnName = columnName.trim().replaceAll(" ", "_");
		if( toUpper) {
			columnName = columnName.toUpperCase();
		}
		_uniqueColumnList.add( columnName);
	}
	
	public void setUniqueColumns( List<String> columnNames, boolean toUpper) {
		for( String columnName: columnNames) {
			addUniqueColumn( columnName, toUpper);
		}
	}

	
	protected String formatFullTableName() {
		return( SCHEMA_NAME + "." + _tableName);
	}

	protected String formatStringDataType() {
		return( _stringDBType + "(" + MAX_VARCHAR_COLUMN_SIZE + ")");
	}

	protected String formatStringDataType(int length) {
		return (_stringDBType + "(" + length + ")");
	}
	
	/**
	 * With the table name orders, this gives seq_orders.
	 */
	protected String getSequenceName() {
		// Hmm, if we have multiple sequences, each autoincrement
		// flag will need an individual sequenceName
		return( "seq_" + _tableName);
	}

	protected String getAutoIncrementTriggerName() {
		return( "autoincr_" + _tableName);
	}
	
}
