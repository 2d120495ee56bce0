/*
 * Turns a Location into a location element tagged with its object ID. dumpFieldsInXml writes the
 * base object fields from BaseObjectXml followed by the location's own fields. getInXml wraps them
 * and adds a trailing CRLF. The field method is protected, so subclasses and classes in this
 * package can reuse it without the wrapper.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Location;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class LocationXml  extends BaseObjectXml{

	public static final String XMLTAG = "location";
	public static final String XMLNAMETAG = "name";
	public static final String XMLSHORTNAMETAG = "shortname";
	public static final String XMLADDR1TAG = "address1";
	public static final String XMLADDR2TAG = "address2";
	public static final String XMLCITYTAG = "city";
	public static final String XMLSTATETAG = "state";
	public static final String XMZIPTAG = "zip";
	public static final String XMLCOUNTRYTAG = "country";
	public static final String XMLPHONETAG = "phone";
	public static final String XMFAXTAG = "fax";
	public static final String XMCOMPANYIDTAG = "company_id";
	
	public LocationXml(){
		super(); // Call the baseObject init
	}
	
	protected String dumpFieldsInXml(Location location) 
															throws XmlException, InvalidParameterException {
		
			StringBuffer xmlBuffer = new StringBuffer();
			
			// Base object fields come first, then the location fields in the fixed order below; no
			// field is skipped here.
			xmlBuffer.append(super.getFieldsInXml(location));
			xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, location.getName()));
			xmlBuffer.append(Xml.getFieldXml(XMLSHORTNAMETAG, location.getShortName()));
			xmlBuffer.append(Xml.getFieldXml(XMLADDR1TAG, location.getAddress1()));
			xmlBuffer.append(Xml.getFieldXml(XMLADDR2TAG, location.getAddress2()));
			xmlBuffer.append(Xml.getFieldXml(XMLCITYTAG, location.getCity()));
			xmlBuffer.append(Xml.getFieldXml(XMLSTATETAG, location.getState()));
			// The zip element is filled from getPostalCode.
			xmlBuffer.append(Xml.getFieldXml(XMZIPTAG, location.getPostalCode()));
			xmlBuffer.append(Xml.getFieldXml(XMLCOUNTRYTAG, location.getCountry()));
			xmlBuffer.append(Xml.getFieldXml(XMLPHONETAG, location.getPhone()));
			xmlBuffer.append(Xml.getFieldXml(XMFAXTAG, location.getFax()));			
			// The owning company's ID is written as a plain field, not as nested company XML.
			xmlBuffer.append(Xml.getFieldXml(XMCOMPANYIDTAG, location.getCompanyId()));
			
			return xmlBuffer.toString();
			
		}
	
	/**
	 * Returns the location in Xml format.
	 *
	 */
	public String getInXml(Location location) 
												throws XmlException, InvalidParameterException {   	
		        															
		// The location element's ID attribute comes from the object ID, while dumpFieldsInXml
		// supplies only the inner fields.
		StringBuffer xmlBuffer = new StringBuffer();
		
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, location.getObjectID()));
		xmlBuffer.append(dumpFieldsInXml(location));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");   								

		return xmlBuffer.toString();
			
	}   

}
