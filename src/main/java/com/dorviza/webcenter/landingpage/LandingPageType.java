package com.dorviza.webcenter.landingpage;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.landingpage.json.LandingPageTypeAdapter;
import com.google.common.net.UrlEscapers;
import com.google.gson.annotations.JsonAdapter;

/**
 * Enumeration for the different types of landing pages
 * 
 *
 */
@JsonAdapter(LandingPageTypeAdapter.class)
public enum LandingPageType {
	DOCUMENTS_FOLDERS(0, "projdetailsdocs.jsp"), 
	TASKS(1, "projdetailswctasks.jsp"), 
	ATTRIBUTES(2, "projdetailsattrs.jsp"),
	SAVED_SEARCH(3, "dosavedsearch.jsp"), 
	APPROVAL_PAGE(4, "projdetailsapprovers.jsp"), 
	BILL_OF_MATERIALS(5, "projdetailsbom.jsp"), 
	DASHBOARD(6, "dashboard.jsp");

	private final short type;
	private final String jsp;

	private LandingPageType(int type, String jsp) {
		this.type = (short) type;
		this.jsp = jsp;
	}

	public String getJsp() {
		return jsp;
	}

	/**
	 * @return the ID of this type
	 */
	public short getType() {
		return this.type;
	}

	public String constructUrl(String details) {
		String actualDetails = details;
		// Details are escaped only when they have a value, so the unescaped empty or null value
		// reaches the branches below.
		if (StringUtils.checkForValue(details)) {
			actualDetails = UrlEscapers.urlFormParameterEscaper().escape(details);
		}

		String url = "";

		// Saved searches and dashboards always get their parameter, even when details have no
		// value.
		if (this == SAVED_SEARCH) {
			url = getJsp() + "?searchName=" + actualDetails;
		} else if (this == DOCUMENTS_FOLDERS) {
			if (StringUtils.checkForValue(details)) {
				url = getJsp() + "?folderName=" + actualDetails;
			} else {
				url = getJsp();
			}
		} else if (this == ATTRIBUTES) {
			if (StringUtils.checkForValue(details)) {
				url = getJsp() + "?attrcatview=" + actualDetails;
			} else {
				url = getJsp();
			}			
		} else if(this == DASHBOARD){
			url = getJsp() + "?dashboardId=" + actualDetails;
		} else {
			// Types that take no details ignore them and return the bare page.
			return getJsp();
		}

		return url;
	}

	/**
	 * Returns the landing page type for the given parameters, <i>null</i> if no correct type was passed
	 * 
	 * @param type
	 * 		the ID of the type
	 * 
	 * @return the matching type, or <i>null</i>
	 */
	public static LandingPageType valueOf(int type) {
		// IDs must match the constructor arguments; an unknown ID yields null, not an exception.
		switch (type) {
			case 0 :
				return DOCUMENTS_FOLDERS;
			case 1 : 
				return TASKS;
			case 2 : 
				return ATTRIBUTES;
			case 3 :
				return SAVED_SEARCH;
			case 4 : 
				return APPROVAL_PAGE;
			case 5 : 
				return BILL_OF_MATERIALS;
			case 6 : 
				return DASHBOARD;
			default: 
				return null;
		}
		
	}

}
