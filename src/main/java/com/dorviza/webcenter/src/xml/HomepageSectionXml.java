package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.HomePageUserPrefs;
import com.dorviza.webcenter.src.root.HomepageSection;
import com.dorviza.webcenter.src.root.HomepageSectionRole;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class HomepageSectionXml extends BaseObjectXml
{
	public static final String	XMLLISTTAG				= "hp_sections_list";
	public static final String	XMLTAG					= "hp_section";
	private static final String	XMLNAMETAG				= "name";
	private static final String	XMLURLTAG				= "URL";
	private static final String	XMLLANGUAGELABELTAG		= "language_label_tag";
	private static final String	XMLSCOPETAG				= "scope";
	private static final String	XMLUSERPREFSTAG			= "userpreferences";
	private static final String	XMLEXPANDTAG			= "expand";
	private static final String XMLLICENSETYPETAG 		= "license_type";
	private static final String XMLDEFAULTTAG 			= "default";

	public HomepageSectionXml()
	{

	}

	/**
	 * @param hpSection
	 *            The section to be output
	 * @return A string with the section in XML format
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	public String getInXml(HomepageSection hpSection)	throws XmlException, InvalidParameterException
	{
		// Without preferences the section is written with expand set to true.
		return getInXml(hpSection, null);
	}
	
	/**
	 * 
	 * @param hpSection
	 *            The section to be output
	 * @param userPreferences
	 *            The user preferences for the section, or null
	 * @return A string with the section in XML format
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	public String getInXml(HomepageSection hpSection, HomePageUserPrefs userPreferences) throws XmlException, InvalidParameterException 
	{

		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, hpSection.getObjectID()));
		// Name, URL and label elements are written only when StringUtils.checkForValue accepts the
		// value. Scope, license type and default are always written.
		if(StringUtils.checkForValue(hpSection.getName())) 
			xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, hpSection.getName()));
		if(StringUtils.checkForValue(hpSection.getURL())) 
			xmlBuffer.append(Xml.getFieldXml(XMLURLTAG, hpSection.getURL()));
		if(StringUtils.checkForValue(hpSection.getLabelTag())) 
			xmlBuffer.append(Xml.getFieldXml(XMLLANGUAGELABELTAG, hpSection.getLabelTag()));
		xmlBuffer.append(Xml.getFieldXml(XMLSCOPETAG, hpSection.getScope()));
		xmlBuffer.append(Xml.getFieldXml(XMLLICENSETYPETAG, hpSection.getLicenseType()));
		xmlBuffer.append(Xml.getFieldXml(XMLDEFAULTTAG,hpSection.isDefault()));
		if (hpSection.doesSectionHaveRoleGroups()){
			HomepageSectionRoleXml hpSectionRoleXml = new HomepageSectionRoleXml();
			Vector<HomepageSectionRole> hpSectionRoleGroups = hpSection.getRoleGroups();
			String sectionRolesXmlString = hpSectionRoleXml.getListInXml(hpSectionRoleGroups);
			xmlBuffer.append(sectionRolesXmlString);
		}
		// Preferences, when given, supply both the stored preferences and the expand flag.
		// Otherwise only expand=true is written.
		if (userPreferences != null)
		{
			xmlBuffer.append(Xml.getFieldXml(XMLUSERPREFSTAG, userPreferences.getPreferences()));
			xmlBuffer.append(Xml.getFieldXml(XMLEXPANDTAG, userPreferences.getExpansion()));
		}
		else 
			xmlBuffer.append(Xml.getFieldXml(XMLEXPANDTAG, true));	//default case - expand
		
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

	/**
	 * @param hpSectionList
	 *            The sections to be output
	 * @return A string with all the sections in XML format or null when the list is empty
	 * @throws InvalidParameterException
	 * @throws XmlException
	 */
	public String getListInXml(Vector<HomepageSection> hpSectionList) throws InvalidParameterException, XmlException
	{
		return getListInXml(hpSectionList, null);
	}

	/**
	 * userPreferences maps a section's object id to its HomePageUserPrefs. A missing entry or a
	 * null map falls back to the default expand=true. Returns null for a null or empty section
	 * list.
	 */
	public String getListInXml(Vector<HomepageSection> hpSectionList, Hashtable userPreferences) throws InvalidParameterException, XmlException
	{
		if (!VectorUtils.isEmptyOrNull(hpSectionList))
		{
			StringBuffer xmlBuffer = new StringBuffer();

			//begin tag for overall list
			xmlBuffer.append(Xml.getBeginTag(XMLLISTTAG));
			xmlBuffer.append("\r\n");
			Iterator<HomepageSection> hpIterator = hpSectionList.iterator();
			while(hpIterator.hasNext())
			{
				HomepageSection curHpSectionItem = hpIterator.next(); 
				String sectionID = curHpSectionItem.getObjectID();
				HomePageUserPrefs userPref = null;
				if (userPreferences != null)
					userPref = (HomePageUserPrefs)userPreferences.get(sectionID);
				xmlBuffer.append(getInXml(curHpSectionItem, userPref));
			}			
		
			//end tag
			xmlBuffer.append(Xml.getEndTag(XMLLISTTAG));
			xmlBuffer.append("\r\n");
			
			return xmlBuffer.toString();
		}
		return null;	
	}
}
