/*
 * Oracle form of the schema lookup: objects and columns come from the ALL_OBJECTS and ALL_TAB_COLS
 * dictionary views, limited to one fixed owner.
 */
package com.dorviza.webcenter.src.util.sql.system;

public class OracleSchemaInfoDB extends ASchemaInfoDB {

	private static final String TABLE_LOOKUP = "select OBJECT_NAME, OBJECT_TYPE, CREATED from all_objects " +
			" where object_name = UPPER(?) AND owner = 'WEBCENTER' AND object_type in ('TABLE', 'VIEW')"; 

	/**
	 * Rows with a null COLUMN_ID are excluded, and ordering by it lists columns in their table
	 * position.
	 */
	private static final String COLUMN_LOOKUP = "SELECT COLUMN_NAME, DATA_TYPE " + "FROM ALL_TAB_COLS " + "WHERE TABLE_NAME = ? "
			+ "AND COLUMN_ID IS NOT NULL " + "AND owner = 'WEBCENTER' " + "ORDER BY COLUMN_ID";
	
	
	public OracleSchemaInfoDB() {
		super(TABLE_LOOKUP, COLUMN_LOOKUP);
	}

	@Override
	protected SchemaType getSchemaType(String type) {
		// Only the exact string VIEW gives VIEW; any other value, null included, counts as TABLE.
		return "VIEW".equals(type) ? SchemaType.VIEW : SchemaType.TABLE;
	}
}
