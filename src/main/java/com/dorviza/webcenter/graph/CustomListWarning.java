/*
 * Serializable bean pairing a source list reference with a table name; the no-argument constructor
 * leaves both null until the setters run.
 */
package com.dorviza.webcenter.graph;

import java.io.Serializable;

/**
 * Bean to describe (exclude) warnings from the dependency checker 
 */
public class CustomListWarning implements Serializable {

	private static final long serialVersionUID = -2707473371967591602L;

	private EntityReference sourceList;
	private String tableName;

	
	public CustomListWarning() {
		// empty constructor
	}
	
	/**
	 * Assigns through the setters, so an override of either setter also affects construction.
	 */
	public CustomListWarning(EntityReference sourceList, String tableName) {
		this.setSourceList(sourceList);
		this.setTableName(tableName);
	}

	public EntityReference getSourceList() {
		return sourceList;
	}

	public void setSourceList(EntityReference sourceList) {
		this.sourceList = sourceList;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

}
