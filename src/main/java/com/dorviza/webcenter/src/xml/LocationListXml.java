/*
 * Writes a location_list element containing one location element per entry, each produced by
 * LocationXml. The list is either returned as a string or streamed to a Writer, and both forms
 * write the same text.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Location;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class LocationListXml  {

	public static final String XMLTAG = "location_list";
	
	/**
	* Returns the given locations as a list in Xml format.
	*
	*/	
	public String getInXml(Vector locationList) 
												throws XmlException, InvalidParameterException {   	
        															
		StringBuffer xmlBuffer = new StringBuffer();
		
		LocationXml locationXml = new LocationXml();
		
		xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");   														
		// Every element of the raw Vector is cast to Location, so any other type fails with
		// ClassCastException. An empty vector gives just the list tags.
		for (int i=0;i<locationList.size();i++) {
			
			xmlBuffer.append(locationXml.getInXml((Location)locationList.elementAt(i)));
		}					

		xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");   								

		return xmlBuffer.toString();
			
	}   
	
	/**
	 * Dumps out requested locations as xml text to an output stream
	 * 
	 */
	public void getInXml(Vector locationList, Writer xmlWriterStream) 
								throws IOException, XmlException, InvalidParameterException {

		// Each piece goes straight to the writer instead of being collected first. The writer is
		// neither flushed nor closed here; that is left to the caller.
		LocationXml locationXml = new LocationXml();
		
		xmlWriterStream.write(Xml.getBeginTag(XMLTAG) + "\r\n");   														
		for (int i=0;i<locationList.size();i++) {
			
			xmlWriterStream.write(locationXml.getInXml((Location)locationList.elementAt(i)));
		}					
		xmlWriterStream.write(Xml.getEndTag(XMLTAG) + "\r\n");   								
			
	}

}
