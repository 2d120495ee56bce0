/*
 * Names each per-field setting read from a search definition and maps it to the attribute of a
 * field element that holds its value.
 */
package com.dorviza.webcenter.renderfw.romd;

public enum ROMDSettingNames {

	//Note : Don't change names of enum Values
	PUBLICID("publicid"),CRAWLTYPE("crawltype"),SEARCHTYPE("criteriontype"),DISPLAYTYPE("displaymethod"),DATATYPE("datatype"), DESIGNPANELTYPE("paramfieldtype"), COLUMNLABEL("columnlabel"),UNITINFO("units");

	private String xmlAttributeName;

	private ROMDSettingNames(String xmlAttributeName)
	{
		this.xmlAttributeName = xmlAttributeName;
	}
	
	public String getXmlAttributeName()
	{
		return xmlAttributeName;
	}
}
