package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/*******************************************************************************
 * Utility class for the manipulation of Characteristics in Xml format
 * (no parsing)
 */
public class CharacteristicListXml
{	
	protected CharacteristicXml _characteristicXml;
	public static final String LISTTAG = "characteristic_list";

	/**
	 * Constructor
	 */
	public CharacteristicListXml()
	{
		// One serializer instance is reused for every element of the list.
		_characteristicXml = new CharacteristicXml();
	}

	/**
	 * Gets a Vector of Characteristics in Xml format
	 *
	 * @param list 		Vector of Characteristics
	 * @return			String with Characteristics in Xml format
	 */
	public String getInXml(Vector list)
		throws XmlException, InvalidParameterException
	{
		// Every element must be a Characteristic, or the cast throws ClassCastException; an empty
		// list still writes the list element.
		StringBuffer xmlBuffer = new StringBuffer();
		
		xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
		for (int i = 0; i < list.size(); i++)
		{
			xmlBuffer.append(_characteristicXml.getInXml((Characteristic) list.elementAt(i)));
		}
		xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
		
		return xmlBuffer.toString();
	}
	
	public void getInXml(Vector list, Writer xmlWriterStream)
		throws IOException, XmlException, InvalidParameterException
	{
		// Same output as the String version, written straight to the stream.
		xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");
		for (int i = 0; i < list.size(); i++)
		{
			xmlWriterStream.write(_characteristicXml.getInXml((Characteristic) list.elementAt(i)));
		}
		xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
	}
}
