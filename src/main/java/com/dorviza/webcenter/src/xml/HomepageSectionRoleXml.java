package com.dorviza.webcenter.src.xml;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.HomepageSectionRole;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Iterator;
import java.util.Vector;

public class HomepageSectionRoleXml extends BaseObjectXml
{
	public static final String	XMLLISTTAG			= "hp_section_role_groups_list";
	public static final String	XMLTAG				= "hp_section_role_group";
	private static final String	XMLGROUPNAMETAG	= "group_name";

	public HomepageSectionRoleXml()
	{

	}

	/**
	 * @param hpSectionRole
	 *            The section role group to be output
	 * @return A string with the section role group in XML format
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	public String getInXml(HomepageSectionRole hpSectionRole)	throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,hpSectionRole.getRoleGroupID()));
		xmlBuffer.append(Xml.getFieldXml(XMLGROUPNAMETAG, hpSectionRole.getRoleGroupName()));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

	/**
	 * @param hpSectionRolesList
	 *            The section role groups to be output
	 * @return A string with all the section role groups in XML format or null when the list is empty
	 * @throws InvalidParameterException
	 * @throws XmlException
	 */
	public String getListInXml(Vector<HomepageSectionRole> hpSectionRolesList) throws InvalidParameterException, XmlException
	{
		if (!VectorUtils.isEmptyOrNull(hpSectionRolesList))
		{
			StringBuffer xmlBuffer = new StringBuffer();

			// begin tag for overall list
			xmlBuffer.append(Xml.getBeginTag(XMLLISTTAG));
			xmlBuffer.append("\r\n");
			Iterator<HomepageSectionRole> hpIterator = hpSectionRolesList.iterator();
			while (hpIterator.hasNext())
			{
				HomepageSectionRole curHpSectionRoleItem = hpIterator.next();
				xmlBuffer.append(getInXml(curHpSectionRoleItem));
			}

			// end tag
			xmlBuffer.append(Xml.getEndTag(XMLLISTTAG));
			xmlBuffer.append("\r\n");

			return xmlBuffer.toString();
		}
		return null;
	}
}
