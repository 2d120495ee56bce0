/*
 * Renders a location view, that is its location together with its company, as a location_view
 * element, either as a string or onto a Writer; it can also list the view's member users. The
 * three helper converters are created once in the constructor and shared by every method. getInXml
 * with a writer writes the wrapper tags itself and calls the writer form of dumpFieldsInXml for
 * the contents. getMembersAsCompanyXml repeats getMembersXml for each view inside one company
 * element.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

public class LocationViewXml  extends BaseObjectXml{

	protected LocationXml _locationXml;
	protected CompanyXml _companyXml;
	
	protected UserXml _userXml;
	
	public static final String VIEWTAG = "location_view";
	public static final String USERLISTTAG = "users";
	
	
	public LocationViewXml(){
		super();
		_locationXml = new LocationXml();
		_companyXml = new CompanyXml();
		_userXml = new UserXml();
	}
	
	
	
	/**
	 * Unlike the writer overload of the same name, this one includes the location_view wrapper,
	 * tagged with the location's object ID, around the location and company XML.
	 */
	public String dumpFieldsInXml(LocationView locView) 
															throws XmlException, IOException, InvalidParameterException {
		
		StringBuffer xmlBuffer = new StringBuffer();
		
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(VIEWTAG, locView.getLocation().getObjectID()) + "\r\n");
		
		xmlBuffer.append(_locationXml.getInXml(locView.getLocation()));
		
		xmlBuffer.append(_companyXml.dumpFieldsInXml(locView.getCompany()));
		
		xmlBuffer.append(Xml.getEndTag(VIEWTAG) + "\r\n");

		return xmlBuffer.toString();
	}
	
	/**
	 * Dumps out requested location and company fields as xml text on an output stream
	 */
	public void dumpFieldsInXml(LocationView locView, Writer xmlWriterStream) 
								throws IOException, XmlException, InvalidParameterException {
		
		xmlWriterStream.write(_locationXml.getInXml(locView.getLocation()));
		
		_companyXml.getInXml(locView.getCompany(), xmlWriterStream);
		
	}
	
	
	/**
	 * Dumps out requested location as xml text to an output stream
	 * 
	 */
	public void getInXml(LocationView locView, Writer xmlWriterStream) 
								throws IOException, XmlException, InvalidParameterException {

		xmlWriterStream.write(Xml.getBeginTagWithIdAttribute(VIEWTAG, locView.getLocation().getObjectID()) + "\r\n");
		
		dumpFieldsInXml(locView, xmlWriterStream);
		
		xmlWriterStream.write(Xml.getEndTag(VIEWTAG) + "\r\n");

	}
	
	public String getMembersXml(LocationView locView) 
											throws InvalidParameterException, XmlException, IOException {

		StringBuffer xmlBuffer = new StringBuffer();
		
		// This wrapper carries no ID attribute, and the company part comes from the two-argument
		// dumpFieldsInXml called with true.
		xmlBuffer.append(Xml.getBeginTag(VIEWTAG));
		xmlBuffer.append(_locationXml.getInXml(locView.getLocation()));
		xmlBuffer.append(_companyXml.dumpFieldsInXml(locView.getCompany(), true));
		
		// The users element is always written, and it is left empty when the view reports no
		// members.
		xmlBuffer.append(Xml.getBeginTag(USERLISTTAG));
		if (locView.hasMembers()) {
			
			Iterator iter = locView.getLocationMembers().iterator();
			while(iter.hasNext()) {
				
				// Members are cast to User, so the member list must hold only User objects.
				com.dorviza.webcenter.src.root.User user = (com.dorviza.webcenter.src.root.User)iter.next();
				xmlBuffer.append(_userXml.getSimpleInfoInXml(user));
			}
						
		}
		xmlBuffer.append(Xml.getEndTag(USERLISTTAG));
		xmlBuffer.append(Xml.getEndTag(VIEWTAG));
		
		return xmlBuffer.toString();
	
	}
	
	
	public String getMembersAsCompanyXml(List<LocationView> locViews) 
																	throws InvalidParameterException, XmlException, IOException {

		StringBuffer xmlBuffer = new StringBuffer();
		
		// An empty list yields an empty company element.
		xmlBuffer.append(Xml.getBeginTag("company"));
		
		Iterator<LocationView> iter = locViews.iterator();
		while(iter.hasNext()) {
			
			LocationView locView = iter.next();
			xmlBuffer.append(getMembersXml(locView));
		}
		xmlBuffer.append(Xml.getEndTag("company"));
		
		return xmlBuffer.toString();
	
	}
	
	
}
