/*
 * Turns a stream of SAX events for a company element, with its nested location_list of location
 * elements, into a Company holding a Vector of Location objects. startElement raises one boolean
 * flag per open field element, characters appends text to the string for whichever flag is raised,
 * and endElement lowers that flag again. Closing a location builds a Location from the buffered
 * location strings and clears them. Closing the company copies the buffered company strings and
 * the location list onto the Company and clears that state, ready for another company element.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.Location;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * All parse state lives in instance fields that each callback reads and updates, so one instance
 * follows one event stream at a time.
 */
public class CompanyXmlHandler implements ContentHandler {
	/**
	 * Flags telling characters which company field the current text belongs to; each is set at its
	 * start tag and cleared at its end tag or when the company ends.
	 */
	protected boolean _inCompany=false;
	protected boolean _inCompanyDeleted=false;
	protected boolean _inCompanyLegalName=false;
	protected boolean _inCompanyName=false;
	protected boolean _inCompanyType=false;
	protected boolean _inCompanyMenuId=false;

	/**
	 * _inLocationList and _inLocation route start and end tags to the location helpers, and the
	 * other location flags pick the location field that receives text.
	 */
	protected boolean _inLocationList=false;
	protected boolean _inLocation=false;
	protected boolean _inLocationDeleted=false;
	protected boolean _inLocationName=false;
	protected boolean _inLocationAddress1=false;
	protected boolean _inLocationAddress2=false;
	protected boolean _inLocationCity=false;
	protected boolean _inLocationState=false;
	protected boolean _inLocationZip=false;
	protected boolean _inLocationCountry=false;
	protected boolean _inLocationPhone=false;
	protected boolean _inLocationFax=false;
	protected boolean _inLocationCompanyID=false;
	
	/**
	 * Set while inside a menu element that carries an id attribute, so the name and deleted
	 * elements nested in it are not taken as the company's own.
	 */
	protected boolean _inMenu=false;
	
	protected boolean _inLocationShortName=false;
	
	/**
	 * When null, endElement creates a new Company; otherwise setCompany supplied one, whose fields
	 * are overwritten only where the XML gave a value.
	 */
	protected Company _Company=null;
	protected String _CompanyID=null;						// Company object id
	protected String _CompanyDeleted=null;					// Deleted
	protected String _CompanyLegalName=null;				// Legal name
	protected String _CompanyName=null; 					// Name
	protected String _CompanyMenuId=null;					// MenuId
	/**
	 * Location objects collected for the current company; created at the first closed location,
	 * handed to the Company and then dropped when the company ends.
	 */
	protected Vector<Location> _LocationList=null;
	/**
	 * Most recently built Location, replaced by setLocationProperties at each location end tag.
	 */
	protected Location _Location=null;
	protected String _LocationID=null;						// Location object id
	protected String _LocationDeleted=null;					// Deleted
	protected String _LocationName=null;					// Name
	protected String _LocationAddress1=null;				// Address1
	protected String _LocationAddress2=null;				// Address2
	protected String _LocationCity=null;					// City
	protected String _LocationState=null;					// State
	protected String _LocationZip=null;						// Zip
	protected String _LocationCountry=null;					// Country
	protected String _LocationPhone=null;					// Phone
	protected String _LocationFax=null;						// Fax
	protected String _LocationCompanyID=null;				// Company Id
	protected String _LocationShortName=null;				// Short name
	
	/**
	 * Document-level, prefix, whitespace, processing-instruction and entity events carry nothing
	 * this handler needs, so these callbacks do nothing.
	 */
	@Override
	public void setDocumentLocator(Locator locator) {
	}
	@Override
	public void startDocument() throws SAXException {
	}
	@Override
	public void endDocument() throws SAXException {
	}
	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}
	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Element names are compared case-insensitively on qName, so COMPANY and company take the
		// same branch; the branch order matters because the first matching test wins.
		if (qName.equalsIgnoreCase("company")) {
			String objectID=atts.getValue("id"); // Get the object id of the object
			if (objectID != null) {
				this._CompanyID = objectID.trim(); // Remove leading and trailing whitespace
			}
		    this._inCompany=true;
		}
		else if (qName.equalsIgnoreCase("deleted")&&this._inCompany&&!this._inLocation&&!this._inMenu) {
		    this._inCompanyDeleted=true;
		}
		else if (qName.equalsIgnoreCase("legal_name")&&this._inCompany) {
		    this._inCompanyLegalName=true;
		}
		else if (qName.equalsIgnoreCase("menu") && this._inCompany) {
			String objectID=atts.getValue("id"); // Get the object id of the object
			// A menu without an id attribute holds the company's menu id as its text, so
			// <menu>42</menu> gives the menu id "42"; a menu with an id is a nested object and
			// only marks _inMenu.
			if (objectID == null) {
				this._inCompanyMenuId=true;
			}
			else {
				this._inMenu=true;
			}
		}
		else if (qName.equalsIgnoreCase("name")&&this._inCompany&&!this._inLocation&&!this._inMenu) {
		    this._inCompanyName=true;
		}
		else if(qName.equalsIgnoreCase("location_list") && this._inCompany){
			this._inLocationList=true;
		}
		else if(qName.equalsIgnoreCase("location") && this._inLocationList){
			String objectID=atts.getValue("id"); // Get the object id of the object
			if (objectID != null) {
				this._LocationID = objectID.trim(); // Remove leading and trailing whitespace
			}
			this._inLocation=true;
		}
		else if (this._inLocationList && this._inLocation) {
			startLocationElement(qName, atts);
		}
		
	}
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Closing the company commits everything buffered: each non-null string is copied onto the
		// Company, so an element that never appeared leaves that property as it was.
		if(qName.equalsIgnoreCase("company")){
			if(this._Company == null){
				this._Company = new Company();
			}
			if(this._CompanyDeleted != null){
				// Only "1" or "true" (any case) means deleted; any other text, including surrounding
				// whitespace such as " true", means not deleted.
				this._Company.setDeleted(this._CompanyDeleted.equalsIgnoreCase("1") || this._CompanyDeleted.equalsIgnoreCase("true"));
			}
			if(this._CompanyLegalName != null){
				this._Company.setLegalName(this._CompanyLegalName);
			}
			if(this._CompanyMenuId != null){
				this._Company.setMenuId(this._CompanyMenuId);
			}
			if(this._CompanyName != null){
				this._Company.setName(this._CompanyName);
			}
			if(this._CompanyID != null){
				this._Company.setObjectID(this._CompanyID);
			}
			if(this._LocationList != null){
				this._Company.setLocationList(this._LocationList);
			}
			// The Company is marked not loaded here whatever fields were present.
			this._Company.setLoaded(false);
			
			// Clearing the buffers keeps a later company from inheriting this one's text, for
			// example an id when the next company element has no id attribute.
			this._CompanyID=null;						// Company object id
			this._CompanyDeleted=null;					// Deleted
			this._CompanyLegalName=null;				// Legal name
			this._CompanyMenuId=null;					// MenuId
			this._CompanyName=null; 					// Name
			this._LocationList=null;
			
			// The flags are lowered as well, so text after the end tag is not appended to any
			// company field.
			this._inCompany=false;
			this._inCompanyDeleted=false;
			this._inCompanyLegalName=false;
			this._inCompanyMenuId=false;
			this._inCompanyName=false;
			this._inCompanyType=false;
			this._inLocationList=false;
			
			this._inMenu=false;
		}
		else if (qName.equalsIgnoreCase("deleted")&&this._inCompany&&!this._inLocation&&!this._inMenu) {
		    this._inCompanyDeleted=false;
		}
		else if (qName.equalsIgnoreCase("legal_name")&&this._inCompany) {
		    this._inCompanyLegalName=false;
		}
		else if (qName.equalsIgnoreCase("menu") && this._inCompany && this._inCompanyMenuId) {
			this._inCompanyMenuId=false;
		}
		else if (qName.equalsIgnoreCase("menu") && this._inCompany && this._inMenu) {
			this._inMenu=false;
		}
		else if (qName.equalsIgnoreCase("name")&&this._inCompany&&!this._inLocation&&!this._inMenu) {
		    this._inCompanyName=false;
		}
		else if(qName.equalsIgnoreCase("location_list") && this._inCompany && this._inLocationList){
			this._inLocationList=false;
		}
		else if(qName.equalsIgnoreCase("location") && this._inLocationList && this._inLocation){
			if(this._LocationList == null){
				this._LocationList = new Vector<Location>();
			}
			setLocationProperties();
			if(this._Location != null){
				this._LocationList.addElement(this._Location);
			}
			this._inLocation=false;
		}
		else if (this._inLocation) {
			endLocationElement(qName);
		}
	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text over several calls, so each field is appended to
		// rather than replaced; text is kept untrimmed, so <name> Acme </name> stores the spaces
		// too.
		StringBuffer buf=new StringBuffer();
		buf.append(ch,start,length);	
		// Only one branch receives the text, tested in this order; text while no flag is raised,
		// such as whitespace between tags, is dropped.
		if (this._inCompanyDeleted) {
			if (null != this._CompanyDeleted) this._CompanyDeleted += buf.toString();
			else this._CompanyDeleted=buf.toString();
		}
		else if (this._inCompanyLegalName) {
			if (null != this._CompanyLegalName) this._CompanyLegalName += buf.toString();
			else this._CompanyLegalName=buf.toString();
		}
		else if (this._inCompanyMenuId) {
			if (null != this._CompanyMenuId) this._CompanyMenuId += buf.toString();
			else this._CompanyMenuId=buf.toString();
		}
		else if (this._inCompanyName && !this._inLocation){
			if (null != this._CompanyName) this._CompanyName += buf.toString();
			else this._CompanyName=buf.toString();
		}
		else if (this._inLocationList && this._inLocation) {
			setLocationCharacters(ch, start, length);
		}
	}
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}
	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	}
	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	/**
	 * Returns null until a company element has ended, unless setCompany supplied an object first.
	 */
	public Company getCompany() {
		return _Company;
	}
	/**
	 * Lets a caller supply an existing Company to be filled in place; it must be set before the
	 * company end tag to receive this parse's values.
	 */
	public void setCompany(Company company){
		this._Company = company;
	}
	/**
	 * Raises the flag for a field element inside a location; tag names not listed here raise
	 * nothing, so their text is dropped.
	 */
	protected void startLocationElement(String qName, Attributes atts){
		if(qName.equalsIgnoreCase("location")){
			String objectID=atts.getValue("id"); // Get the object id of the object
			if (objectID != null) {
				this._LocationID = objectID.trim(); // Remove leading and trailing whitespace
			}
			this._inLocation=true;
		}
		else if (qName.equalsIgnoreCase("deleted")&&this._inLocation) {
			this._inLocationDeleted=true;
		}
		else if (qName.equalsIgnoreCase("company_id")&&this._inLocation) {
		    this._inLocationCompanyID=true;
		}
		else if (qName.equalsIgnoreCase("name")&&this._inLocation){
			this._inLocationName=true;
		}
		else if (qName.equalsIgnoreCase("fax")&&this._inLocation){
			this._inLocationFax=true;
		}
		else if (qName.equalsIgnoreCase("address1")&&this._inLocation){
			this._inLocationAddress1=true;
		}
		else if (qName.equalsIgnoreCase("address2")&&this._inLocation){
			this._inLocationAddress2=true;
		}
		else if (qName.equalsIgnoreCase("city")&&this._inLocation){
			this._inLocationCity=true;
		}
		else if (qName.equalsIgnoreCase("country")&&this._inLocation){
			this._inLocationCountry=true;
		}
		else if (qName.equalsIgnoreCase("phone")&&this._inLocation){
			this._inLocationPhone=true;
		}
		else if (qName.equalsIgnoreCase("state")&&this._inLocation){
			this._inLocationState=true;
		}
		else if (qName.equalsIgnoreCase("zip")&&this._inLocation){
			this._inLocationZip=true;
		}
		else if (qName.equalsIgnoreCase("shortname")&&this._inLocation){
			this._inLocationShortName=true;
		}
	}
	/**
	 * Lowers the flag raised by startLocationElement for the same tag name, so only text between a
	 * field's start and end tags reaches that field.
	 */
	protected void endLocationElement(String qName){
		if (qName.equalsIgnoreCase("deleted")&&this._inLocation) {
			this._inLocationDeleted=false;
		}
		else if (qName.equalsIgnoreCase("deleted")&&this._inLocation) {
			this._inLocationDeleted=false;
		}
		else if (qName.equalsIgnoreCase("company_id")&&this._inLocation) {
		    this._inLocationCompanyID=false;
		}	
		else if (qName.equalsIgnoreCase("name")&&this._inLocation){
			this._inLocationName=false;
		}
		else if (qName.equalsIgnoreCase("fax")&&this._inLocation){
			this._inLocationFax=false;
		}
		else if (qName.equalsIgnoreCase("address1")&&this._inLocation){
			this._inLocationAddress1=false;
		}
		else if (qName.equalsIgnoreCase("address2")&&this._inLocation){
			this._inLocationAddress2=false;
		}
		else if (qName.equalsIgnoreCase("city")&&this._inLocation){
			this._inLocationCity=false;
		}
		else if (qName.equalsIgnoreCase("country")&&this._inLocation){
			this._inLocationCountry=false;
		}
		else if (qName.equalsIgnoreCase("phone")&&this._inLocation){
			this._inLocationPhone=false;
		}
		else if (qName.equalsIgnoreCase("state")&&this._inLocation){
			this._inLocationState=false;
		}
		else if (qName.equalsIgnoreCase("zip")&&this._inLocation){
			this._inLocationZip=false;
		}
		else if (qName.equalsIgnoreCase("shortname")&&this._inLocation){
			this._inLocationShortName=false;
		}
	}
	/**
	 * Appends this chunk of text to the location field whose flag is raised, starting a new string
	 * on the first chunk.
	 */
	protected void setLocationCharacters(char[] ch, int start, int length) throws SAXException{
		StringBuffer buf=new StringBuffer();
		buf.append(ch,start,length);	
		if (this._inLocationDeleted) {
			if (null != this._LocationDeleted) this._LocationDeleted += buf.toString();
			else this._LocationDeleted=buf.toString();
		}
		else if (this._inLocationName) {
			if (null != this._LocationName) this._LocationName += buf.toString();
			else this._LocationName=buf.toString();
		}
		else if (this._inLocationAddress1) {
			if (null != this._LocationAddress1) this._LocationAddress1 += buf.toString();
			else this._LocationAddress1=buf.toString();
		}
		else if (this._inLocationAddress2) {
			if (null != this._LocationAddress2) this._LocationAddress2 += buf.toString();
			else this._LocationAddress2=buf.toString();
		}
		else if (this._inLocationCity) {
			if (null != this._LocationCity) this._LocationCity += buf.toString();
			else this._LocationCity=buf.toString();
		}
		else if (this._inLocationState) {
			if (null != this._LocationState) this._LocationState += buf.toString();
			else this._LocationState=buf.toString();
		}
		else if (this._inLocationZip) {
			if (null != this._LocationZip) this._LocationZip += buf.toString();
			else this._LocationZip=buf.toString();
		}
		else if (this._inLocationCountry) {
			if (null != this._LocationCountry) this._LocationCountry += buf.toString();
			else this._LocationCountry=buf.toString();
		}
		else if (this._inLocationPhone) {
			if (null != this._LocationPhone) this._LocationPhone += buf.toString();
			else this._LocationPhone=buf.toString();
		}
		else if (this._inLocationFax) {
			if (null != this._LocationFax) this._LocationFax += buf.toString();
			else this._LocationFax=buf.toString();
		}
		else if (this._inLocationCompanyID) {
			if (null != this._LocationCompanyID) this._LocationCompanyID += buf.toString();
			else this._LocationCompanyID=buf.toString();
		}
		else if (this._inLocationShortName) {
			if (null != this._LocationShortName) this._LocationShortName += buf.toString();
			else this._LocationShortName=buf.toString();
		}
	}
	/**
	 * Builds a fresh Location from the buffered strings, then clears every location buffer and
	 * flag so the next location starts empty.
	 */
	protected void setLocationProperties(){
		this._Location = new Location();
		if(this._LocationDeleted != null){
			// Only "1" or "true" in any case means deleted.
			this._Location.setDeleted(this._LocationDeleted.equalsIgnoreCase("1") || this._LocationDeleted.equalsIgnoreCase("true"));
		}
		if(this._LocationName != null){
			this._Location.setName(this._LocationName);
		}
		// The id comes from the location tag's attribute, not a child element; since it is cleared
		// after each location, a location without one leaves the object id unset.
		if(this._LocationID != null){
			this._Location.setObjectID(this._LocationID);
		}
		if(this._LocationAddress1 != null){
			this._Location.setAddress1(this._LocationAddress1);
		}
		if(this._LocationAddress2 != null){
			this._Location.setAddress2(this._LocationAddress2);
		}
		if(this._LocationCity != null){
			this._Location.setCity(this._LocationCity);
		}
		if(this._LocationCompanyID != null){
			this._Location.setCompanyId(this._LocationCompanyID);
		}
		if(this._LocationState != null){
			this._Location.setState(this._LocationState);
		}
		// The zip element maps to the postal code.
		if(this._LocationZip != null){
			this._Location.setPostalCode(this._LocationZip);
		}
		if(this._LocationCountry != null){
			this._Location.setCountry(this._LocationCountry);
		}
		if(this._LocationPhone != null){
			this._Location.setPhone(this._LocationPhone);
		}
		if(this._LocationFax != null){
			this._Location.setFax(this._LocationFax);
		}
		if(this._LocationShortName != null){
			this._Location.setShortName(this._LocationShortName);
		}
		this._Location.setLoaded(false);		
		
		this._LocationID=null;						// Location object id
		this._LocationDeleted=null;					// Deleted
		this._LocationName=null;					// Name
		this._LocationAddress1=null;				// Address1
		this._LocationAddress2=null;				// Address2
		this._LocationCity=null;					// City
		this._LocationState=null;					// State
		this._LocationZip=null;						// Zip
		this._LocationCountry=null;					// Country
		this._LocationPhone=null;					// Phone
		this._LocationFax=null;						// Fax
		this._LocationCompanyID=null;				// Company Id
		this._LocationShortName=null;				// Short name
		
		// Clearing _inLocation here means later tags and text count as outside any location until
		// the next location start tag.
		this._inLocation=false;
		this._inLocationDeleted=false;
		this._inLocationName=false;
		this._inLocationAddress1=false;
		this._inLocationAddress2=false;
		this._inLocationCity=false;
		this._inLocationState=false;
		this._inLocationZip=false;
		this._inLocationCountry=false;
		this._inLocationPhone=false;
		this._inLocationFax=false;
		this._inLocationCompanyID=false;
		this._inLocationShortName=false;
	}
}
