/*
 * Lists the result display styles, each with a string id, a flag saying whether the style always
 * needs thumbnails, and an optional toggle label and icon; both are null for DISPLAY and DROPDOWN,
 * and DASHBOARD has only an icon.
 */
package com.dorviza.webcenter.search;

import com.dorviza.util.StringUtils;

public enum SearchDisplayStyleEnum {
	
	LIST("list",false,"ASLIST","icon icon-WCR_Table-View-List12"),
	GRID("grid",false,"ASGRID","icon icon-WCR_Table-View-Grid12"),
	CARD("card",true,"ASCARD","icon icon-WCR_Table-View-Card12"),
	DISPLAY("display",true,null,null),
	FOCUS("focus",true,"ASFOCUS","icon icon-WCR_Table-View-Single12"),
	SELECTION("selection",true,"ASSELECTION","icon icon-WCR_Table-View-List12"),
	DROPDOWN("dropdown",false,null,null),
	DASHBOARD("dashboard",false,null,"icon icon-WCR_Dashboard12");
	
	private String xmlId;
	private boolean alwaysNeedsThumbnails;
	private String toggleLabel;
	private String toggleIcon;
	
	private SearchDisplayStyleEnum(String xmlId,boolean alwaysNeedsThumbnails,String toggleLabel, String toggleIcon) {
		this.xmlId = xmlId;
		this.alwaysNeedsThumbnails = alwaysNeedsThumbnails;
		this.toggleLabel = toggleLabel;
		this.toggleIcon = toggleIcon;
	}
	
	public String getStringId(){
		return xmlId;
	}
	
	public boolean getModeAlwaysNeedsThumbnails(){
		return alwaysNeedsThumbnails;
	}
	
	public String getToggleLabel(){
		return toggleLabel;
	}

	public String getToggleIcon(){
		return toggleIcon;
	}

	
	/**
	 * Keeps the part before the first hyphen when checkForValue accepts the input, then returns
	 * the style whose id equals it; for example card-2 becomes card and gives CARD, and no match
	 * returns null.
	 */
	public static SearchDisplayStyleEnum lookupByStringId( String xmlId ) {
		// only the part before the first '-' identifies the style
		if(StringUtils.checkForValue(xmlId))
			xmlId = xmlId.split("\\-")[0];
		for( SearchDisplayStyleEnum displayStyle : values() ) {
			if( displayStyle.getStringId().equals( xmlId ) )
				return displayStyle;
		}
		return null;
	}	
	
	
}
