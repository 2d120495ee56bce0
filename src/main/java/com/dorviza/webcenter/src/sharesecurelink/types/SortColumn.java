package com.dorviza.webcenter.src.sharesecurelink.types;

import com.dorviza.webcenter.src.sharesecurelink.ShareSecureLinkDB;

/**
 * Columns the share link manager tables can be sorted on. The values are qualified with the table
 * name, because some of the queries join other tables.
 */
public enum SortColumn {
	CREATED_BY(ShareSecureLinkDB.Columns.CREATED_BY),
	EMAIL(ShareSecureLinkDB.Columns.EMAIL),
	LINK_EXPIRATION(ShareSecureLinkDB.Columns.LINK_EXPIRATION);

	private final String value;

	SortColumn(String column) {
		// Built once per constant, as the table name, a dot and the column name.
		this.value = ShareSecureLinkDB.TABLENAME + "." + column;
	}

	/**
	 * @return the column to order by
	 */
	public String getValue() {
		return value;
	}
}
