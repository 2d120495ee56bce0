/*
 * Writes one Userfield as a userfield element with its numeric id as attribute, followed by name,
 * description, unit id, predefined id, doc type id and field definition expression in that fixed
 * order. The class holds no state and does not extend BaseObjectXml, so no base-object fields are
 * written.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Userfield;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/** 
 * Used to translate a userfield to XML.
 *
 */
public class UserfieldXml {

    public static final String XMLTAG = "userfield";
    /**
     * Every tag name except XMLTAG is private, so code outside this class can refer only to the
     * element name.
     */
    private static final String XMLNAMETAG = "name";
    private static final String XMLDESCRIPTIONTTAG = "description";
    private static final String XMLUNITTYPETTAG = "unit_id";
    private static final String XMLRESTRICTEDIDTAG = "predefined_id";
    private static final String XMLDOCTYPEIDTAG = "doc_type_id";
    private static final String XMLFIELDDEFEXPR = "field_def_expression";


     /** 
     * Returns user field in XML format.
     * @param userfield com.dorviza.webcenter.src.root.Userfield.
     * @return String. userfield
     */
    public String getInXml(Userfield userfield) throws XmlException, InvalidParameterException {

        StringBuffer xmlBuffer = new StringBuffer();

        // The int id is turned into a String through Integer so it can serve as the id attribute;
        // for example, 42 becomes "42".
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,new Integer(userfield.getId()).toString()));
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, userfield.getName()));
        xmlBuffer.append(Xml.getFieldXml(XMLDESCRIPTIONTTAG, userfield.getDescription()));
        xmlBuffer.append(Xml.getFieldXml(XMLUNITTYPETTAG, userfield.getUnitID()));
        xmlBuffer.append(Xml.getFieldXml(XMLRESTRICTEDIDTAG, userfield.getPredefinedID()));
        xmlBuffer.append(Xml.getFieldXml(XMLDOCTYPEIDTAG, userfield.getDocTypeID()));
        xmlBuffer.append(Xml.getFieldXml(XMLFIELDDEFEXPR, userfield.getExpression()));

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
        }

}
