/*
 * Serializes an AttributeUnit as an attribute_unit element holding base fields, the name, a type
 * label and, optionally, the conversions designated imperial and metric. The public type constants
 * are the labels written into the type field.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.Conversion;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

/**
 * representation of AttributeUnit object in xml
 */
public class AttributeUnitXml extends BaseObjectXml
{
    public static final String XMLTAG="attribute_unit";
    private static final String XMLNAMETAG="name";
    private static final String XMLIMPCONVTAG="imperial_conversion";
    private static final String XMLMETCONVTAG="metric_conversion";
    private static final String XMLTYPETAG="type";
    public static final String TEXTTYPETAG="TEXT";
    public static final String NUMBERTYPETAG="NUMBER";
    public static final String FLOATTYPETAG="FLOAT";
    public static final String UNITSTYPETAG="UNITS";
    public static final String DATESTYPETAG="DATETIME";
    public static final String RICHTEXTTYPETAG="RICHTEXT";
    public static final String DOCREFTYPETAG="DOCREF";
    
    /**
     * Defaults to writing conversions, matching the two-argument list overload.
     */
    public String getInXml(AttributeUnit attributeUnit)
    throws XmlException, InvalidParameterException
    {
    	boolean writeConversions = true;
    	return getInXml(attributeUnit, writeConversions);
    }
    
    public String getInXml(AttributeUnit attributeUnit, boolean writeConversions)
        throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer=new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, attributeUnit.getObjectID()));

        xmlBuffer.append(super.getFieldsInXml(attributeUnit));
        
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, attributeUnit.getName()));

        // map the numeric unit type to its xml type name, unknown types are written as text
        if (attributeUnit.getType() == AttributeUnit.Type.FLOAT)
        {
            xmlBuffer.append(Xml.getFieldXml(XMLTYPETAG, FLOATTYPETAG));
        }
        else if (attributeUnit.getType() == AttributeUnit.Type.NUMBER)
        {
            xmlBuffer.append(Xml.getFieldXml(XMLTYPETAG, NUMBERTYPETAG));
        }
        else if (attributeUnit.getType() == AttributeUnit.Type.UNITS)
        {
            xmlBuffer.append(Xml.getFieldXml(XMLTYPETAG, UNITSTYPETAG));
        }
        else if (attributeUnit.getType() == AttributeUnit.Type.DATETIME)
        {
            xmlBuffer.append(Xml.getFieldXml(XMLTYPETAG, DATESTYPETAG));
        }
        else if (attributeUnit.getType() == AttributeUnit.Type.RICHTEXT)
        {
            xmlBuffer.append(Xml.getFieldXml(XMLTYPETAG, RICHTEXTTYPETAG));
        }
        else if (attributeUnit.getType() == AttributeUnit.Type.DOCREF)
        {
            xmlBuffer.append(Xml.getFieldXml(XMLTYPETAG, DOCREFTYPETAG));
        }
        else
        {
            xmlBuffer.append(Xml.getFieldXml(XMLTYPETAG, TEXTTYPETAG));
        }

        // When writeConversions is false this whole block is skipped, and a null conversion list
        // also writes nothing.
        if (writeConversions)
        {
        	Vector conversionList = attributeUnit.getConversionList();
        	
        	if (conversionList != null)
        	{
            	 // Only the conversions whose ids match these two are written, and any others in
            	 // the list are ignored. Both ids go to String.compareTo, which throws on a null
            	 // argument, so both must be set whenever the list is non-null.
            	 String imperialConversionID = attributeUnit.getImperialConversionId();
                 String metricConversionID = attributeUnit.getMetricConversionId();
                 
                 ConversionXml conversionXml = new ConversionXml();
                 
                 for (int i = 0; i < conversionList.size(); i++)
                 {
                 	Conversion conversion = (Conversion)conversionList.elementAt(i);
                 	
                     // A compareTo result of 0 means plain string equality. The two checks are
                     // independent, so a conversion whose id matches both ids is written twice,
                     // once under imperial_conversion and once under metric_conversion, and
                     // duplicate matching entries each produce their own wrapper.
                     if (conversion.getObjectID().compareTo(imperialConversionID) == 0)
                     {
                         // One ConversionXml instance serves both wrappers and every list entry in
                         // this call.
                         xmlBuffer.append(Xml.getBeginTag(XMLIMPCONVTAG));
                         xmlBuffer.append(conversionXml.dumpFieldsInXml(conversion));
                         xmlBuffer.append(Xml.getEndTag(XMLIMPCONVTAG));
                     }
                     if (conversion.getObjectID().compareTo(metricConversionID) == 0)
                     {
                         xmlBuffer.append(Xml.getBeginTag(XMLMETCONVTAG));
                        xmlBuffer.append(conversionXml.dumpFieldsInXml(conversion));
                         xmlBuffer.append(Xml.getEndTag(XMLMETCONVTAG));
                     }
                 }
        	}
        }
        
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }
}
