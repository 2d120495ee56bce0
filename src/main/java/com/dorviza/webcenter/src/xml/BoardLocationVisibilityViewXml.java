/*
 * Extends the board-location visibility writer for the view type. It wraps the parent's fields in
 * a board_location_visibility element and adds the board code and description. When a company is
 * attached, it also adds company data.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.BoardLocationVisibility;
import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.Location;
import com.dorviza.webcenter.src.root.view.BoardLocationVisibilityView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;

/**
 * @CODE build xml for a locationdefvisibility view   
 */
public class BoardLocationVisibilityViewXml extends BoardLocationVisibilityXml {
	
	public static final String XMLTAG = "board_location_visibility";	
	public static final String XMLBOARDIDTAG = "board_id";
	public static final String XMLBOARDCODETAG = "board_code";
	public static final String XMLBOARDDESCRIPTIONTAG = "board_description";
	public static final String XMLLOCATIONIDTAG = "location_id";

	protected CompanyXml _companyXml = new CompanyXml();
		
	protected String dumpFieldsInXml(BoardLocationVisibilityView boardLocationView)
			throws XmlException, InvalidParameterException, IOException {
		StringBuffer xmlBuffer = new StringBuffer();

		// The cast selects the parent's overload. Without it, this call would resolve to this same
		// method and recurse without end.
		xmlBuffer.append(dumpFieldsInXml((BoardLocationVisibility) boardLocationView));
		xmlBuffer.append(Xml.getFieldXml(XMLBOARDCODETAG, boardLocationView.getBoardCode()));
		xmlBuffer.append(Xml.getFieldXml(XMLBOARDDESCRIPTIONTAG, boardLocationView.getBoardDescription()));
		
		Company curCompany = boardLocationView.getCompany();
		// When a company is present, a second location_id field is added, taken from the first
		// entry of the company's location list. The company's own fields follow it.
		if (curCompany != null) {
			Location location = curCompany.getLocationList().elementAt(0);
			xmlBuffer.append(Xml.getFieldXml(XMLLOCATIONIDTAG, location.getObjectID()));
			xmlBuffer.append(_companyXml.dumpFieldsInXml(curCompany));
		}
		return xmlBuffer.toString();
	}

	/**
	 * This overloads rather than overrides the parent's getInXml. A view passed under the static
	 * type BoardLocationVisibility therefore gets the parent's board_location_def_vis tag and none
	 * of the view fields.
	 */
	public String getInXml(BoardLocationVisibilityView boardLocationView) throws XmlException,
			InvalidParameterException, IOException {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, boardLocationView.getObjectID()));
		xmlBuffer.append(dumpFieldsInXml(boardLocationView));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return (xmlBuffer.toString());
	}

}
