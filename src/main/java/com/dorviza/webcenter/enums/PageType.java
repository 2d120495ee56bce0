/*
 * Maps page JSP file names to the kind of page and the title shown for it. Four project pages take
 * their JSP names from LandingPageType, so they stay in step with that enum. getByJsp turns a
 * request path back into a constant.
 */
package com.dorviza.webcenter.enums;

import com.dorviza.webcenter.landingpage.LandingPageType;

public enum PageType {
	DASHBOARD("dashboard.jsp", "Dashboard"),
	DOC_SEARCH("alldocsearch.jsp", "Documents Search"),
	MY_FAVORITE_PROJ("myfavoriteproj.jsp", "My Favorites"),
	MY_LOCKED_DOCS("mycheckouts.jsp", "My Locked Documents"),
	MY_PREFERENCES("mypreferencesedit.jsp", "My Preferences"), 
	MY_PROFILE("myprofileedit.jsp", "My Profile"),
	MY_WORK("mytodolist.jsp", "My Work"), 
	MY_PROJECTS("myallprojects.jsp", "Projects"),
	PROJ_SEARCH("projsearch.jsp", "Projects Search"),
	SAVED_SEARCH("dosavedsearch.jsp", "Saved Search"),
	MY_SAVED_SEARCHES("mysavedsearches.jsp", "Saved Searches"),
	HOMEPAGE("homepage.jsp", "Welcome"),
	PROJ_DOCS(LandingPageType.DOCUMENTS_FOLDERS.getJsp(), "Documents Page"),
	PROJ_ATTRIBUTES(LandingPageType.ATTRIBUTES.getJsp(), "Attributes Page"),
	PROJ_TASKS(LandingPageType.TASKS.getJsp(), "Tasks Page"),
	BILL_OF_MATERIALS(LandingPageType.BILL_OF_MATERIALS.getJsp(), "Bill of Materials Page"),
	DOC_HISTORY("docdetailsactionversionhistory.jsp", "History Page"),
	DOC_APPROVAL("docdetailsapprovers.jsp", "Approval Page"),
	DOC_ATTRIBUTES("docdetailsattrs.jsp", "Attributes Page"),
	DOCTYPE_DETAILS("doctype_details.jsp", "Details Page"),
	/**
	 * Its empty JSP name is found inside any string, so getByJsp falls back to NONE when no
	 * constant declared earlier matches.
	 */
	NONE("", ""),
	;

	private final String jsp;
	private final String label;

	PageType(String jsp, String label) {
		this.jsp = jsp;
		this.label = label;
	}

	public String getJsp() {
		return jsp;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Returns the first constant, in declaration order, whose JSP name occurs anywhere in jsp, so
	 * '/wc/mytodolist.jsp?id=3' gives MY_WORK; a null jsp throws NullPointerException.
	 */
	public static PageType getByJsp(String jsp) {
		for (PageType pageType : PageType.values()) {
			if (jsp.indexOf(pageType.getJsp()) != -1) {
				return pageType;
			}
		}
		return PageType.NONE;
	}

}
