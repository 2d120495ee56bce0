/*
 * Serializable, read-only record of a list reference with its denied table and column names; only
 * the full constructor sets the fields.
 */
package com.dorviza.webcenter.graph;

import java.io.Serializable;
import java.util.Set;

public class DeniedListInfo implements Serializable {

	private static final long serialVersionUID = 2400397981086586728L;

 	private EntityReference listReference;
	private String deniedTableName;
	private Set<String> deniedColumns;

	public DeniedListInfo() {
		// Empty constructor for serialization
	}

	public DeniedListInfo(EntityReference listReference, String deniedTableName, Set<String> deniedColumns) {
		this.listReference = listReference;
		this.deniedTableName = deniedTableName;
		// The column set is kept as given, so later changes by the caller show through
		// getDeniedColumns.
		this.deniedColumns = deniedColumns;
	}

	public EntityReference getListReference() {
		return listReference;
	}

	public String getDeniedTableName() {
		return deniedTableName;
	}

	public Set<String> getDeniedColumns() {
		return deniedColumns;
	}

}
