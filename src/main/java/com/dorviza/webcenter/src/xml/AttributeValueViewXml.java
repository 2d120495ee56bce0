/*
 * Combines an attribute definition and its value into one attribute_value_view element, followed
 * by optional date details and the required flag.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * representation of AttributeValueView object in xml
 * is used to dump attributes, that are assoziated with an object or item type
 */
public class AttributeValueViewXml extends BaseObjectXml
{
    public static final String XMLTAG = "attribute_value_view";

    public static final String XMLISREQUIREDTAG = "is_required";
    public static final String XMLDATETAG = "date";
    
    private AttributeXml _attributeXml=new AttributeXml();
    private BaseAttrValueXml _baseAttrValueXml=new BaseAttrValueXml();
    public static final String AV_TAG = "av";
    
    public String getInXml(AttributeValueView attrValView)
    throws XmlException, InvalidParameterException
    {
    	return getInXml(attrValView,null);
    }
    
    public String getInXml(AttributeValueView attrValView,String dateDetailsXML)
    throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer=new StringBuffer();

        // Uses a plain begin tag with no id attribute, and the nested attribute element carries
        // the id instead.
        xmlBuffer.append(Xml.getBeginTag(XMLTAG));
        
        // Writes full attribute information without a category map, so no reference category name
        // appears here.
        xmlBuffer.append(_attributeXml.getInXml(attrValView.getAttribute()));
        
        xmlBuffer.append(_baseAttrValueXml.getInXml(attrValView.getValue(),null));
        
        // dateDetailsXML is appended verbatim between the value and the required flag, so it must
        // already be well-formed XML. A null value omits it.
        if (dateDetailsXML != null) {
        	xmlBuffer.append(dateDetailsXML);
        }

        // attribut is required
        xmlBuffer.append(Xml.getFieldXml(XMLISREQUIREDTAG, attrValView.isRequired()));
        
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }
}
