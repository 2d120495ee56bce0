/*
 * Serializes an AttributeCategory link as an attribute_category element with base fields, the
 * attribute id, optionally the category id and name, and the display order. The one-argument
 * getInXml asks for full information but passes no category map, so no category name is written
 * that way.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.AttributeCategory;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Map;

/**
 * representation of attribute_category object in xml
 */
public class AttributeCategoryXml extends BaseObjectXml
{
    public static final String XMLTAG = "attribute_category";
    public static final String XMLATTRIDTAG = "attr_id";
    public static final String XMLCATEGORYIDTAG = "category_id";
    public static final String XMLDISPLAYTAG = "display_order";
    public static final String XMLCATEGORYNAMETAG = "category_name";
    
    public String getInXml(AttributeCategory attribute)
    throws XmlException, InvalidParameterException
    {
    	boolean limitInformation = false;
    	return getInXml(attribute, limitInformation, null);
    }
    
    /**
     * When limitInformation is true, the category id and name are dropped, and the attribute id
     * and display order are written either way.
     */
    public String getInXml(AttributeCategory attribute, boolean limitInformation, Map<String, Category> catgeories)
        throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer=new StringBuffer();

        
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, attribute.getObjectID()));

        xmlBuffer.append(super.getFieldsInXml(attribute));
        
        xmlBuffer.append(Xml.getFieldXml(XMLATTRIDTAG, attribute.getAttributeID()));

        if (!limitInformation) {
        xmlBuffer.append(Xml.getFieldXml(XMLCATEGORYIDTAG, attribute.getCategoryID()));
        
        // The name is added only when the category id passes IdGenerator.isIDFormat, a map was
        // supplied and the map holds a category for that id. For example, a map keyed by the same
        // id adds category_name, while a missing key silently adds nothing.
        if(IdGenerator.isIDFormat(attribute.getCategoryID()) && catgeories != null) {
            Category category = catgeories.get(attribute.getCategoryID());
            if (category != null) {
            	xmlBuffer.append(Xml.getFieldXml(XMLCATEGORYNAMETAG, category.getName()));
            }
        }
        }
        // The display order is written after the category block whatever limitInformation is.
        xmlBuffer.append(Xml.getFieldXml(XMLDISPLAYTAG, attribute.getDisplayOrder()));

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

    
}
