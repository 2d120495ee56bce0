/*
 * Pairs one saved search visibility record with the display names of its group, company and
 * location. A new instance starts with an empty record and null names, and each setter stores
 * exactly the value given.
 */
package com.dorviza.webcenter.savedsearch.visibility;

import java.io.Serializable;

public class SavedSearchVisibilityView implements Serializable {

	private static final long serialVersionUID = 6625876087107789587L;
	private SavedSearchVisibility pSavedSearchVisibility;
	private String pGroupName;
	private String pCompanyName;
	private String pLocationName;
	
	public SavedSearchVisibilityView() {
		super();
		pSavedSearchVisibility = new SavedSearchVisibility();
		pGroupName = null;
		pCompanyName = null;
		pLocationName = null;
	}

	/**
	 * Returns the held record itself rather than a copy, so changes made through it alter this
	 * view.
	 */
	public SavedSearchVisibility getSavedSearchVisibility() {
		return pSavedSearchVisibility;
	}

	public void setSavedSearchVisibility(SavedSearchVisibility savedSearchVis) {
		pSavedSearchVisibility = savedSearchVis;
	}

	public String getGroupName() {
		return pGroupName;
	}

	public void setGroupName(String groupName) {
		pGroupName = groupName;
	}

	public String getCompanyName() {
		return pCompanyName;
	}

	public void setCompanyName(String companyName) {
		pCompanyName = companyName;
	}

	public String getLocationName() {
		return pLocationName;
	}

	public void setLocationName(String locationName) {
		pLocationName = locationName;
	}
}
