/*
 * Streams a location_view_list element to a Writer, letting LocationViewXml write each view onto
 * the same writer rather than returning it as a string.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class LocationViewListXml  {

	public static final String XMLTAG = "location_view_list";
	
		
	/**
	 * Dumps out requested location views as xml text to an output stream
	 * 
	 */
	public void getInXml(Vector locationViewList, Writer xmlWriterStream) 
								throws IOException, XmlException, InvalidParameterException {

		LocationViewXml locationViewXml = new LocationViewXml();
		
		xmlWriterStream.write(Xml.getBeginTag(XMLTAG) + "\r\n");   														
		// Elements must be LocationView instances, since each is cast before use.
		for (int i=0;i<locationViewList.size();i++) {
			
			locationViewXml.getInXml((LocationView)locationViewList.elementAt(i), xmlWriterStream);
		}					
		xmlWriterStream.write(Xml.getEndTag(XMLTAG) + "\r\n");   								
			
	}

}
