/*
 * Supplies SQL Server metadata queries to the base class and maps the object type code it reads
 * back to a SchemaType.
 */
package com.dorviza.webcenter.src.util.sql.system;

/**
 * Table and column information from a Microsoft SQL Server
 */
public class SqlServerSchemaInfoDB extends ASchemaInfoDB {

  /**
   * Matches the upper-cased name against user tables ('U') and views ('V') in the webcenter schema
   * only.
   */
  private static final String TABLE_LOOKUP = ""
      + "Select t.name tableName, t.type, t.create_date creationDate"
      + " from sys.objects t"
      + " where t.name = UPPER(?) and (t.type = 'U' or t.type = 'V') and "
      + "t.schema_id = (select schema_id from sys.Schemas where name = 'webcenter')";

  /**
   * Joining only types whose system and user ids are equal yields each column's built-in type name
   * once, in declaration order.
   */
  private static final String COLUMN_LOOKUP = ""
      + "Select c.name ColumnName, t.name VariableType " + "from sys.columns c join sys.types t " + "on t.system_type_id = c.system_type_id and t.system_type_id = t.user_type_id  "
      + "join sys.objects o on c.object_id  = o.object_id "
      + "where o.name  = ? "
      + "ORDER BY c.column_id";

  public SqlServerSchemaInfoDB() {
    super(TABLE_LOOKUP, COLUMN_LOOKUP);
  }

  @Override
  protected SchemaType getSchemaType(String type) {
    // Any code other than "V", including null, maps to TABLE.
    return "V".equals(type)  ? SchemaType.VIEW : SchemaType.TABLE;
  }
}
