package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlGenerator;

/**
 * Serialises DesPrintItem into a print_item element whose fields are design_name, print_item_name,
 * number_up and an optional print_item_id.
 */
public class DesPrintItemXml extends XmlGenerator {

	// The Xml tag of the DesPrintItem metadata
	public static final String XMLTAG = "print_item";

	// The Xml tag of the private variables
	public static final String XMLDESIGNNAMETAG = "design_name";

	public static final String XMLPRINTITEMNAMETAG = "print_item_name";

	public static final String XMLNUMBERUPTAG = "number_up";

	public static final String XMLPRINTITEMIDTAG = "print_item_id";

	/**
	 * Constructor, does nothing.
	 */
	public DesPrintItemXml() {

	}// constructor

	/**
	 * Generate a xml representation of a DesPrintItem metadata.
	 * 
	 * @param printItem
	 *            The DesPrintItem metadata
	 * 
	 * @return xml representation of this object.
	 * 
	 */
	public String getInXml(DesPrintItem printItem) {
		StringBuffer buf = new StringBuffer();

		try {
			// If InvalidParameterException is thrown, getInXml returns what was built so far,
			// which may be an opening tag with no matching close.
			buf.append(Xml.getBeginTag(XMLTAG));
			buf.append(generatePrintItemXml(printItem));
			buf.append(Xml.getEndTag(XMLTAG));
			buf.append("\r\n");
		} catch (InvalidParameterException e) {
		}
		return buf.toString();
	}// getInXml

	/**
	 * Generate a xml representation of a DesPrintItem metadata.
	 * 
	 * @param printItem
	 *            The DesPrintItem metadata
	 * 
	 * @return xml representation of this object.
	 */
	protected String generatePrintItemXml(DesPrintItem printItem) throws InvalidParameterException {
		StringBuffer buf = new StringBuffer();

		// Get the xml fields
		buf.append(Xml.getFieldXml(XMLDESIGNNAMETAG, encodeString(printItem.getDesignName())));
		buf.append(Xml.getFieldXml(XMLPRINTITEMNAMETAG, encodeString(printItem.getPrintItemName())));
		buf.append(Xml.getFieldXml(XMLNUMBERUPTAG, printItem.getNumberUp()));
		
		// Get the xml field with the optional content
		
		int piID = printItem.getPrintItemID();
		// Zero or negative IDs produce no print_item_id element at all.
		if( piID > 0 )
		  buf.append(Xml.getFieldXml(XMLPRINTITEMIDTAG, piID ));

		return buf.toString();
	}// generatePrintItemXml

}// class DesPrintItemXml
