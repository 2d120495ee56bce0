package com.dorviza.webcenter.src.util.sql.system;

import java.util.HashSet;
import java.util.Set;

/**
 * Access rules for one table: the whole table can be denied, and single columns can be denied on
 * their own.
 */
public class TableRestriction {

  private final String tableName;
  private boolean denyTable;
  private Set<String> denyColumns;

  /**
   * Allows the access to the table by default
   * 
   * @param tableName
   *          the table name
   */
  public TableRestriction(String tableName) {
    this.tableName = tableName;
  }

  /**
   * @param tableName
   *          the table name (only for information)
   * @param allowTable
   *          if this table is allowed
   */
  public TableRestriction(String tableName, boolean allowTable) {
    this.tableName = tableName;
    // The flag is stored inverted, so a table is allowed unless it was explicitly denied.
    this.denyTable = !allowTable;
  }

  /**
   * Table name
   * 
   * @return the table name
   */
  public String getTableName() {
    return tableName;
  }

  /**
   * Denies the access to a column
   * 
   * @param columnName
   *          the column to deny
   */
  void denyColumn(String columnName) {
    // The deny set is created lazily, so a table with no denied columns holds no set.
    if (denyColumns == null) {
      denyColumns = new HashSet<String>();
    }
    denyColumns.add(columnName);
  }

  /**
   * Is this table allowed to access completely
   * 
   * @return true if the table is not denied
   */
  boolean isAllowedTable() {
    return !denyTable;
  }

  /**
   * Is this column allowed to access?
   * 
   * @param columnName
   *          the column to check
   * @return true if the column is not denied
   */
  boolean isAllowedColumn(String columnName) {
    // A null set means no column has been denied, so every column is allowed; matching is exact
    // and case-sensitive.
    return (denyColumns == null || !denyColumns.contains(columnName));
  }
}
