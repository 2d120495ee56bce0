/*
 * Renders a saved search's visibility entries as XML text without a header. A list element carries
 * the saved search ID as an attribute, and each entry becomes one saved_search_visibility element.
 * That element holds either a group field or a company_location element with a company field and
 * an optional location field. Each field pairs the stored ID with the view's display name.
 */
package com.dorviza.webcenter.savedsearch.visibility.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibility;
import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibilityView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

import java.io.IOException;
import java.util.Vector;

public class SavedSearchVisibilityXml extends BaseObjectXml {

    public static final String XML_LIST_ROOT_TAG = "saved_search_visibility_list";
    public static final String XML_SAVED_SEARCH_ID_ATTR_TAG = "saved_search_id";
	public static final String XML_ROOT_TAG = "saved_search_visibility";
	public static final String XML_GROUP_TAG = "group";
	public static final String XML_COMPANY_LOCATION_ROOT_TAG = "company_location";
	public static final String XML_COMPANY_TAG = "company";
	public static final String XML_LOCATION_TAG = "location";

	//creates an XML representation of the passed list. Does not contain XML header tag
	public String getListInXml(Vector<SavedSearchVisibilityView> inputList, String savedSearchID) 
			throws IOException, XmlException, InvalidParameterException {
		
		StringBuffer buf = new StringBuffer();
		buf.append(Xml.getBeginTagWithAttribute(XML_LIST_ROOT_TAG, XML_SAVED_SEARCH_ID_ATTR_TAG, savedSearchID)).append("\r\n");
		// A null or empty list still yields the list element, opened and closed with nothing
		// inside.
		if(!VectorUtils.isEmptyOrNull(inputList)) {
			for(SavedSearchVisibilityView curSSVisiblityView : inputList) {
				buf.append(Xml.getBeginTag(XML_ROOT_TAG)).append("\r\n");
				// A view whose record was set to null throws NullPointerException on the reads
				// below.
				SavedSearchVisibility curSSVisiblity = curSSVisiblityView.getSavedSearchVisibility();
				
				String groupID = curSSVisiblity.getGroupID();
				String companyID = curSSVisiblity.getCompanyID();
				String locationID = curSSVisiblity.getLocationID();
				
				// A group ID takes precedence: when it has a value, company and location are not
				// written even if they are set. An entry with neither a group ID nor a company ID
				// gives an empty saved_search_visibility element.
				if(StringUtils.checkForValue(groupID)) {
					buf.append(Xml.getXMLFieldWithIDAttributeAndTextContent(XML_GROUP_TAG, groupID, 
							curSSVisiblityView.getGroupName()));
				}
				//here it can be a company-location based visibility (company with an optional location)
				else if(StringUtils.checkForValue(companyID)) {
					buf.append(Xml.getBeginTag(XML_COMPANY_LOCATION_ROOT_TAG)).append("\r\n");

					buf.append(Xml.getXMLFieldWithIDAttributeAndTextContent(XML_COMPANY_TAG, companyID,
							curSSVisiblityView.getCompanyName()));
					// A location is written only inside a company element, so a location ID
					// without a company ID is dropped.
					if(StringUtils.checkForValue(locationID)) {
						buf.append(Xml.getXMLFieldWithIDAttributeAndTextContent(XML_LOCATION_TAG, locationID,
								curSSVisiblityView.getLocationName()));
					}
					
					buf.append(Xml.getEndTag(XML_COMPANY_LOCATION_ROOT_TAG)).append("\r\n");
				}
				buf.append(Xml.getEndTag(XML_ROOT_TAG)).append("\r\n");
			}
		}
		buf.append(Xml.getEndTag(XML_LIST_ROOT_TAG)).append("\r\n");
		
		return buf.toString();
	}
}
