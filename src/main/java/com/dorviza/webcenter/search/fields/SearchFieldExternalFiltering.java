package com.dorviza.webcenter.search.fields;

import java.io.Serializable;

/**
 * This class holds simple filtering information for searching via an external database table:
 * Field in main search database table and field in external table which should be equal. 
 */
public class SearchFieldExternalFiltering implements Serializable {
	private static final long serialVersionUID = -524990221107421650L;
	/**
	 * Fields are final, so a filter cannot be changed after construction.
	 */
	protected final String externalDatabaseName;
	protected final String baseKeyId;
	protected final String externalKeyId;
	protected final boolean applyDeletedFlag;

	/**
	 * Applies the deleted flag by default.
	 */
	public SearchFieldExternalFiltering(String externalDatabaseName, String baseKeyId, String externalKeyId) {
		this(externalDatabaseName, baseKeyId, externalKeyId, true);
	}
	public SearchFieldExternalFiltering(String externalDatabaseName, String baseKeyId, String externalKeyId, boolean applyDeletedFlag) {
		this.externalDatabaseName = externalDatabaseName;
		this.baseKeyId = baseKeyId;
		this.externalKeyId = externalKeyId;
		this.applyDeletedFlag = applyDeletedFlag;
	}
	
	public String getExternalDatabaseName() {
		return externalDatabaseName;
	}


	public String getBaseKeyId() {
		return baseKeyId;
	}
	
	public String getExternalKeyId() {
		return externalKeyId;
	}
	
	public boolean applyDeleted(){
		return applyDeletedFlag;
	}
	
	/**
	 * @param dbTableName name of the external table
	 * @param mainTableConnectorColumnName column of the main table that is matched against the 'ID' column of the external table
	 * @return filter joining both tables
	 */
	static public SearchFieldExternalFiltering getSimpleDBTableFilter(String dbTableName, String mainTableConnectorColumnName) {
		// The external table is always joined on its "ID" column, and the deleted flag is applied.
		return new SearchFieldExternalFiltering(dbTableName, mainTableConnectorColumnName, "ID");
	}
}
