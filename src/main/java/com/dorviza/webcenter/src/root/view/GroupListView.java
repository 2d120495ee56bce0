package com.dorviza.webcenter.src.root.view;

import java.io.Serializable;
import java.util.Vector;

/**
 * The Class GroupListView.
 * Contains list of groups, list of locations and list of companies.
 */
public class GroupListView implements Serializable {
	/**
	 * Raw vectors: element types are not checked, so callers must agree on what each list holds.
	 */
	protected Vector groupList;
	protected Vector locationList;
	protected Vector companyList;

	/**
	 * Instantiates a new group list view.
	 */
	public GroupListView() {
		groupList = new Vector();
		locationList = new Vector();
		companyList = new Vector();
	}

	/**
	 * Clears all lists.
	 */
	public void clear() {
		// Empties the current vectors in place, which also empties any vector passed in earlier
		// through a setter.
		groupList.removeAllElements();
		locationList.removeAllElements();
		companyList.removeAllElements();
	}

	/**
	 * Gets the company list.
	 *
	 * @return the company list
	 */
	public Vector getCompanyList() {
		return companyList;
	}

	/**
	 * Gets the group list.
	 *
	 * @return the group list
	 */
	public Vector getGroupList() {
		return groupList;
	}

	/** 
	 * Gets the location list.
	 *
	 * @return the location list
	 */
	public Vector getLocationList() {
		return locationList;
	}

	/**
	 * Sets the company list.
	 *
	 * @param companyList the new company list
	 */
	public void setCompanyList( Vector companyList ) {
		this.companyList = companyList;
	}

	/**
	 * Sets the group list.
	 *
	 * @param groupList the new group list
	 */
	public void setGroupList( Vector groupList ) {
		this.groupList = groupList;
	}

	/**
	 * Sets the location list.
	 *
	 * @param locationList the new location list
	 */
	public void setLocationList( Vector locationList ) {
		this.locationList = locationList;
	}
}
