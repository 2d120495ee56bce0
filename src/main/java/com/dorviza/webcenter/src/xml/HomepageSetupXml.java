/*
 * Turns homepage section setups into XML, either one at a time or as a list element. getItemsInXml
 * walks the list, optionally splitting it into a left and a right column wrapper, and calls
 * getItemInXml for each setup. That method writes the setup's column, order, name and ID, and when
 * the section is initialized it hands the section and the user's preference entry for it to
 * HomepageSectionXml. A separate static helper writes the simplified-GUI flag as a single field.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.HomePageUserPrefs;
import com.dorviza.webcenter.src.root.HomepageSectionSetup;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class HomepageSetupXml extends BaseObjectXml {

	
	
	private static final String XMLLISTTAG = "hp_layout_setup_list";
	private static final String XMLSECTIONLEFTCOLUMNITEMSTAG = "hp_layout_left_column_items";
	private static final String XMLSECTIONRIGHTCOLUMNITEMSTAG = "hp_layout_right_column_items";
	private static final String XMLITEMTAG = "hp_section_setup";
	private static final String XMLSECTIONCOLUMNTAG = "hp_section_column";
	private static final String XMLSECTIONORDERTAG = "hp_section_order";
	private static final String XMLSECTIONIDTAG = "hp_section_id";
	private static final String XMLSECTIONNAMETAG = "hp_section_name";
	
	private static final String XMLSIMPLEHPGUIFLAGTAG = "use_simplified_hp_gui";
	
	public HomepageSetupXml(){
		super();
	}
	
	/**
	 * Writes one hp_section_setup element with the setup's object ID as its attribute. Column and
	 * order are always written; name and section ID are written only when
	 * StringUtils.checkForValue accepts them. The result ends with CRLF, so joined items each sit
	 * on their own line.
	 */
	public String getItemInXml(HomepageSectionSetup hpSectionSetup, Hashtable userPreferences) throws XmlException, InvalidParameterException {   	
        															
		StringBuffer xmlBuffer = new StringBuffer();
		
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLITEMTAG, hpSectionSetup.getObjectID()));							
		xmlBuffer.append(Xml.getFieldXml(XMLSECTIONCOLUMNTAG, hpSectionSetup.getColumn()));
		xmlBuffer.append(Xml.getFieldXml(XMLSECTIONORDERTAG, hpSectionSetup.getOrder()));
		if (StringUtils.checkForValue(hpSectionSetup.getHomepageSectionName()))   														
			xmlBuffer.append(Xml.getFieldXml(XMLSECTIONNAMETAG, hpSectionSetup.getHomepageSectionName()));
		
		if(StringUtils.checkForValue(hpSectionSetup.getHomepageSectionID()))   														
			xmlBuffer.append(Xml.getFieldXml(XMLSECTIONIDTAG, hpSectionSetup.getHomepageSectionID()));	
		
		// The nested section XML is produced only when the section has been loaded; otherwise the
		// element holds just the setup fields.
		if (hpSectionSetup.isHPSectionInitialized()) {
			
			HomePageUserPrefs userPref = null;
			// A null preference table is allowed: userPref stays null and HomepageSectionXml
			// receives null. Otherwise the table is looked up by homepage section ID, and a
			// section with no entry also yields null.
			if (userPreferences!=null){
			  userPref = (HomePageUserPrefs)(userPreferences.get(hpSectionSetup.getHomepageSectionID()));  	
			}
			
			HomepageSectionXml hpSectionXML = new HomepageSectionXml();
			
			xmlBuffer.append(hpSectionXML.getInXml(hpSectionSetup.getHomepageSection(), userPref));
			
		}

		xmlBuffer.append(Xml.getEndTag(XMLITEMTAG));
		xmlBuffer.append("\r\n");
		
		return xmlBuffer.toString();
	
	}   
	
	/**
	 * When sortByLayoutColumn is false the items are written in list order, without column
	 * wrapper elements.
	 */
	public String getItemsInXml(Vector<? extends HomepageSectionSetup> itemsList, boolean sortByLayoutColumn, Hashtable userPreferences)
			throws InvalidParameterException, XmlException {

		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTag(XMLLISTTAG));								
		xmlBuffer.append("\r\n");								

		// In column mode the left wrapper is always written before the right one, whatever the
		// order of itemsList, and a column with no sections gets no wrapper element at all.
		// Sections returned by neither getHpSectionsBasedOnColumn lookup are not written.
		if (sortByLayoutColumn){
			
		Vector<? extends HomepageSectionSetup> leftColumnUserHPSections = null;
		Vector<? extends HomepageSectionSetup> rightColumnUserHPSections = null;
		
		// column 0 is the left column, column 1 the right one
		leftColumnUserHPSections = HomepageSectionSetup.getHpSectionsBasedOnColumn(itemsList, HomepageSectionSetup.SectionColumn.LEFT_COLUMN);
		
		rightColumnUserHPSections = HomepageSectionSetup.getHpSectionsBasedOnColumn(itemsList, HomepageSectionSetup.SectionColumn.RIGHT_COLUMN);
			
		if (!VectorUtils.isEmptyOrNull(leftColumnUserHPSections)) {
			xmlBuffer.append(Xml.getBeginTag(XMLSECTIONLEFTCOLUMNITEMSTAG));								
			xmlBuffer.append("\r\n");					
			
			Iterator<? extends HomepageSectionSetup> leftItemsIter = leftColumnUserHPSections.iterator();

			while (leftItemsIter.hasNext()) {
				
				HomepageSectionSetup curUserHpSection = leftItemsIter.next();
				String curUserHpSectionXmlString = getItemInXml(curUserHpSection, userPreferences);

				// Empty item strings are skipped, so they add nothing between the column tags.
				if (StringUtils.checkForValue(curUserHpSectionXmlString))							
					xmlBuffer.append(curUserHpSectionXmlString);				
			}
			xmlBuffer.append(Xml.getEndTag(XMLSECTIONLEFTCOLUMNITEMSTAG));								
			xmlBuffer.append("\r\n");								
		}
			
		if (!VectorUtils.isEmptyOrNull(rightColumnUserHPSections)) {
				
			xmlBuffer.append(Xml.getBeginTag(XMLSECTIONRIGHTCOLUMNITEMSTAG));								
			xmlBuffer.append("\r\n");								
			
			Iterator<? extends HomepageSectionSetup> rightItemsIter = rightColumnUserHPSections.iterator();

			while (rightItemsIter.hasNext()) {
				
				HomepageSectionSetup curUserHpSection = rightItemsIter.next();
				String curUserHpSectionXmlString = getItemInXml(curUserHpSection, userPreferences);
				
				if (StringUtils.checkForValue(curUserHpSectionXmlString))							
					xmlBuffer.append(curUserHpSectionXmlString);	
			}
			
			xmlBuffer.append(Xml.getEndTag(XMLSECTIONRIGHTCOLUMNITEMSTAG));								
			xmlBuffer.append("\r\n");								
		}
		} else if (!VectorUtils.isEmptyOrNull(itemsList)) {
			Iterator<? extends HomepageSectionSetup> itemsIter = itemsList.iterator();

			while (itemsIter.hasNext()) {
				String curUserHpSectionXmlString = getItemInXml(itemsIter.next(), userPreferences);

				if (StringUtils.checkForValue(curUserHpSectionXmlString))
					xmlBuffer.append(curUserHpSectionXmlString);
			}
		}

		xmlBuffer.append(Xml.getEndTag(XMLLISTTAG));								
		xmlBuffer.append("\r\n");								

		return xmlBuffer.toString();
	}
	
	/**
	 * Same output as the three-argument form with no preference table, so initialized sections are
	 * written without user preferences.
	 */
	public String getItemsInXml(Vector<? extends HomepageSectionSetup> itemsList, boolean sortByLayoutColumn) throws InvalidParameterException, XmlException {   	
		
    	return getItemsInXml(itemsList, sortByLayoutColumn, null);

	
	}   	
	
	/**
	 * Returns only the use_simplified_hp_gui field element, with no enclosing list and no trailing
	 * line break; it is static because it reads no instance state.
	 */
	public static String getShowSimplifiedHPFlagXml(boolean flagValue) throws com.dorviza.webcenter.src.util.InvalidParameterException { 
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getFieldXml(XMLSIMPLEHPGUIFLAGTAG, flagValue));
	    return xmlBuffer.toString();
	}
	
	
}
