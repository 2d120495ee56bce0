package com.dorviza.webcenter.src.util;

import com.dorviza.util.StringUtils;
import com.veracode.annotation.XSSCleanser;

import java.sql.Timestamp;

/**
 * Utility library of methods that are used for XML operations.
 */
public class Xml {

    public static final String OPENTAG = "<";
    public static final String OPENCLOSETAG = "</";
    public static final String ENDTAG = ">";
    public static final String CLOSETAG = "/>";
    public static final String LOWERCASENAMETAG = "name";
    public static final String LOWERCASEIDTAG = "id";
    public static final String IDATTRIBUTE = "id" ;


    public static final String NEWLINEPARAM = "\r\n";

    public static final String TAG_NOT_FOUND_EXCEPTION_MSG = "Tag was not found in XML data: ";

    public static final byte[] CHARS = new byte[65536];
    public static final int MASK_VALID = ( ( 1 << 0 ) );
    
    
    /**
     * Returns the tag in opening tag format: <tag>
     * @param tag
     *        The tag without the opening and closing HTML tag characters.
     * @return Returns the tag in opening tag format
     * @throws InvalidParameterException
     *         Exception thrown if there is no tag.
     */
    public static String getBeginTag(String tag) throws InvalidParameterException {
        // A null tag throws NullPointerException here; a tag of only whitespace trims to empty and
        // is rejected below.
        tag = tag.trim();
        if( 0 == tag.length() ) {
            throw new InvalidParameterException();
        }
        StringBuilder buf = new StringBuilder();
        // The tag is written as given, with no escaping, so callers must pass a name that is
        // already valid in XML.
        buf.append(OPENTAG);
        buf.append(tag);
        buf.append(ENDTAG);

        return buf.toString();
    }

    /**
     * This method creates the necessary xml for an element with the id attribute like this:
     * <'tag' id="value">
     * 
     * @param tag
     *        The name of the element
     * @param id
     *        The id attribute value from the id field
     * @return Returns the xml for a beginning element tag with the id attribute.
     */
    public static String getBeginTagWithIdAttribute(String tag, String id) {

        return getBeginTagWithAttribute(tag, IDATTRIBUTE, id);
    }
    
    /**
     * Only the attribute value is escaped; the tag and attribute name go in unchanged. The result
     * ends with CRLF, unlike getBeginTag.
     */
    public static String getBeginTagWithAttribute(String tag, String attName, String attValue) {
        tag = tag.trim();        
        StringBuilder buf = new StringBuilder();
        
        // Escaping the value keeps a quote or '<' in it from closing the attribute early.
        String escapedValue = XMLUtils.encodeXml(attValue);
        
        buf.append(OPENTAG).append(tag).append(" ").append(attName).append("=\"").append(escapedValue).append("\">").append(NEWLINEPARAM);
        return buf.toString();
    }

    /**
     * Returns the tag in open closing tag format: </tag>
     * 
     * @param tag
     *        The tag without the opening HTML xml characters.
     * @return Returns the tag in open closing tag format
     * @throws InvalidParameterException
     *         Exception thrown if there is no tag.
     */
    public static String getEndTag(String tag) throws InvalidParameterException {
        // Same rules as getBeginTag: null throws NullPointerException, and a blank tag is
        // rejected.
        tag = tag.trim();
        if( 0 == tag.length() ) {
            throw new InvalidParameterException();
        }
        StringBuilder buf = new StringBuilder();
        buf.append(OPENCLOSETAG);
        buf.append(tag);
        buf.append(ENDTAG);
        return buf.toString();
    }

    /**
     * Returns the xml for the value of the element including the start tag and end tag.
     * 
     * @param tag
     *        The element name.
     * @param value
     *        The value of the element.
     * @param idValue
     *        The id field value to set in the id attribute of the xml start tag.
     * @return Returns the xml for the value of the element including the a start tag with an id attribute and end tag.
     * @throws InvalidParameterException
     *         Exception thrown if there is no tag or empty string.
     */
    public static String getTagWithIdAttribute(String tag, String value, String idValue)
            throws InvalidParameterException {

        return getTagWithAttribute(tag, value, "id", idValue);
    }

    /**
     * Writes <tag attribute="attributeValue">value</tag> followed by CRLF. The element value and
     * the attribute value are trimmed and escaped; the tag and attribute name are only trimmed.
     */
    public static String getTagWithAttribute(String tag, String value, String attribute, String attributeValue)
            throws InvalidParameterException {

        if( StringUtils.checkForValue(tag) && StringUtils.checkForValue(value)
                && StringUtils.checkForValue(attribute) && StringUtils.checkForValue(attributeValue) ) {

            // Every parameter has been checked for a value above, so each of the four can be
            // trimmed here.
            tag = tag.trim();
            value = value.trim();
            attribute = attribute.trim();
            attributeValue = attributeValue.trim();

            value = XMLUtils.encodeXml(value);
            attributeValue = XMLUtils.encodeXml(attributeValue);

            StringBuilder buf = new StringBuilder();
            buf.append(OPENTAG).append(tag).append(" ").append(attribute).append("=\"").append(attributeValue)
                    .append("\"").append(ENDTAG);
            buf.append(value);
            buf.append(OPENCLOSETAG).append(tag).append(ENDTAG);
            buf.append(NEWLINEPARAM);

            return buf.toString();
        } else {
            throw new InvalidParameterException(
                    "com.dorviza.webcenter.src.util.Xml: getFieldXml: Invalid tag parameter");
        }
    }

    /**
     * Returns the xml for the value of the element including the start tag and end tag.
     * 
     * @param tag
     *        The element name.
     * @param value
     *        The value of the element.
     * @return Returns the xml for the value of the element including the a start tag and end tag.
     * @throws InvalidParameterException
     *         Exception thrown if there is no tag or empty string.
     */
    public static String getFieldXml(String tag, String value) throws InvalidParameterException {
        // The value is not checked, so an empty value gives an empty element such as <a></a>.
        if( !StringUtils.checkForValue(tag) ) {
            throw new InvalidParameterException(
                    "com.dorviza.webcenter.src.util.Xml: getFieldXml: Invalid tag parameter");
        }
        StringBuilder buf = new StringBuilder();
        //this encoding is done before the beginTag, because it may contain characters that will be encoded...
        String encodedTag = XMLUtils.encodeXml(tag.trim());
        buf.append(getBeginTag(encodedTag));
        // The value is escaped but, unlike the tag, not trimmed.
        buf.append(XMLUtils.encodeXml(value));
        buf.append(getEndTag(encodedTag));
        buf.append(NEWLINEPARAM);

        return buf.toString();
    }

    /**
     * Return the xml that ends inside the opening tag.
     * 
     * @param tag
     *            the tag's name
     * @return xml of enclosed element
     * @throws InvalidParameterException
     *             when tag param is invalid
     */
    public static String getEnclosedTagElemXml(String tag) throws InvalidParameterException {

        if( !StringUtils.checkForValue(tag) ) {
            throw new InvalidParameterException(
                    "com.dorviza.webcenter.src.util.Xml: getEnclosedTagElemXml: Invalid tag parameter");
        }

        StringBuilder buf = new StringBuilder();
        buf.append(OPENTAG);
        // Writes a self-closing element such as <tag/> with no attributes, followed by CRLF.
        buf.append(XMLUtils.encodeXml(tag.trim()));
        buf.append(CLOSETAG);
        buf.append(NEWLINEPARAM);
        return buf.toString();
    }

    /**
     * Returns the xml for the value of a Timestamp.
     * 
     * @param tag
     *        The element name.
     * @param value
     *        The value of the element.
     * @return Returns the xml for the value of the element.
     * @throws InvalidParameterException
     *         Exception thrown if there is no tag or empty string.
     */
    public static String getFieldXml(String tag, Timestamp value) throws InvalidParameterException {
        if( !StringUtils.checkForValue(tag) ) {
            throw new InvalidParameterException(
                    "com.dorviza.webcenter.src.util.Xml: getFieldXml: Invalid tag parameter");
        }

        StringBuilder buf = new StringBuilder();
        buf.append(getBeginTag(tag.trim()));
        // The value is written as epoch milliseconds, not as a date string. A null timestamp
        // throws NullPointerException here.
        buf.append(value.getTime());
        buf.append(getEndTag(tag.trim()));

        buf.append(NEWLINEPARAM);

        return buf.toString();
    }

    /**
     * Returns the xml for the value of an integer.
     * 
     * @param tag
     *        The element name.
     * @param value
     *        The value of the element.
     * @return Returns the xml for the value of the element.
     * @throws InvalidParameterException
     *         Exception thrown if there is no tag or empty string.
     */
    public static String getFieldXml(String tag, int value) throws InvalidParameterException {
        if( !StringUtils.checkForValue(tag) ) {
            throw new InvalidParameterException(
                    "com.dorviza.webcenter.src.util.Xml: getFieldXml: Invalid tag parameter");
        }
        StringBuilder buf = new StringBuilder();
        buf.append(getBeginTag(tag.trim()));

        buf.append(String.valueOf(value));
        buf.append(getEndTag(tag.trim()));

        buf.append(NEWLINEPARAM);

        return buf.toString();
    }

    /**
     * Gets the xml field with the value of a double.
     * 
     * @param tag
     *        The tag or field.
     * @param value
     *        The double value.
     * @return The xml string for the field.
     */
    public static String getFieldXml(String tag, double value) throws InvalidParameterException {
        if( !StringUtils.checkForValue(tag) ) {
            throw new InvalidParameterException(
                                                "com.dorviza.webcenter.src.util.Xml.Xml: getFieldXml: Invalid tag parameter"); 
        }

        // Whole numbers are written without a fraction: 3.0 becomes "3". NaN casts to 0 and fails
        // the test, so it is written as "NaN". 1e20 saturates to Long.MAX_VALUE and fails the
        // test, so it is written as "1.0E20".
        if( value == (long) value ) {
            return getFieldXml(tag, (long) value);
        } else {

            StringBuilder buf = new StringBuilder();
            buf.append(getBeginTag(tag.trim()));

            buf.append(String.valueOf(value));
            buf.append(getEndTag(tag.trim()));

            buf.append(NEWLINEPARAM);

            return buf.toString();
        }
    }

    /**
     * Gets the xml field with the value of a float.
     * 
     * @param tag
     *        The tag or field.
     * @param value
     *        The float value.
     * @return The xml string for the field.
     */
    public static String getFieldXml(String tag, float value) throws InvalidParameterException {
        if( !StringUtils.checkForValue(tag) ) {
            throw new InvalidParameterException(
                                                "com.dorviza.webcenter.src.util.Xml.Xml: getFieldXml: Invalid tag parameter"); 
        }

        // Same whole-number rule as the double overload: 2.0f becomes "2", while 2.5f stays "2.5".
        if( value == (long) value ) {
            return getFieldXml(tag, (long) value);
        } else {

            StringBuilder buf = new StringBuilder();
            buf.append(getBeginTag(tag.trim()));

            buf.append(String.valueOf(value));
            buf.append(getEndTag(tag.trim()));

            buf.append(NEWLINEPARAM);

            return buf.toString();
        }
    }

    /**
     * Gets the xml field with the value of a long.
     * 
     * @param tag
     *        The tag or field.
     * @param value
     *        The long value.
     * @return The xml string for the field.
     */
    public static String getFieldXml(String tag, long value) throws InvalidParameterException {
        if( !StringUtils.checkForValue(tag) ) {
            throw new InvalidParameterException(
                        "com.dorviza.webcenter.src.util.Xml.Xml: getFieldXml: Invalid tag parameter");
        }
        StringBuilder buf = new StringBuilder();
        buf.append(getBeginTag(tag.trim()));

        buf.append(String.valueOf(value));
        buf.append(getEndTag(tag.trim()));

        buf.append(NEWLINEPARAM);

        return buf.toString();
    }

    /**
     * Gets the xml field with the value of a boolean.
     * 
     * @param tag
     *        The tag or field.
     * @param value
     *        The boolean value.
     * @return The xml string for the field.
     */
    public static String getFieldXml(String tag, boolean value) throws InvalidParameterException {
        if( !StringUtils.checkForValue(tag) ) {
            throw new InvalidParameterException( 
                        "com.dorviza.webcenter.src.util.Xml: getFieldXml: Invalid tag parameter");
        }
        StringBuilder buf = new StringBuilder();
        buf.append(getBeginTag(tag.trim()));

        // Booleans are written as 1 or 0, never as true or false.
        if( value ) {
            buf.append('1');
        } else {
            buf.append('0');
        }

        buf.append(getEndTag(tag.trim()));

        buf.append(NEWLINEPARAM);

        return buf.toString();
    }

    /**
     * Returns "<tag " with the element left open, so attributes can follow; the caller must close
     * it. The tag is not trimmed or escaped.
     */
    public static String getStartOfElement(String tag) {
        return "<"+tag+" ";
    }
    
    /**
     * Both the name and the value are written as given. Any escaping of the value is left to the
     * caller.
     */
    public static String getAttributeXml(String attrTag, String value) {
        StringBuilder buf = new StringBuilder();
        buf.append(attrTag).append("=\"").append(value).append("\"");
        return buf.toString();
    }


    /**
     * Returns the xml for the value of the element including the start tag and end tag.
     * 
     * This method removes invalid unicode xml characters and adjusts carriage returns and newlines in the content.
     * 
     * @param tag
     *        The element name.
     * @param value
     *        The value of the element.
     * @return Returns the xml for the value of the element including the a start tag and end tag.
     * @throws XmlException
     *         Declared for callers; not thrown by this method.
     * @throws InvalidParameterException
     *         Exception thrown if there is no tag or no value.
     */
    @XSSCleanser(userComment = "XML is from a trusted source. Potential user input is validated/encoded before saving to the database.")
    public static String getXMLFieldXml(String tag, String value) throws XmlException,
            InvalidParameterException {
        if( !StringUtils.checkForValue(tag) ) {
            throw new InvalidParameterException(
                    "com.dorviza.webcenter.src.util.Xml: getXMLFieldXml: Invalid tag parameter");
        }

        // Unlike getFieldXml, a null value is rejected. An empty value is allowed.
        if( null == value ) {
            throw new InvalidParameterException(
                        "com.dorviza.webcenter.src.util.Xml: getXMLFieldXml: Invalid value parameter");
        }
    
        StringBuilder buf = new StringBuilder();
        buf.append(getBeginTag(tag.trim()));
        // Removes any characters that are invalid in xml.
        String newValue = value;
        newValue = XMLUtils.removeInvalidXMLChars(newValue);
        newValue = XMLUtils.adjustCarriageReturnInString(newValue);
        newValue = XMLUtils.adjustNewlineInString(newValue);
        buf.append(newValue);
        buf.append(getEndTag(tag.trim()));
        
        buf.append(NEWLINEPARAM);
        return buf.toString();
    }
    
    /**
     * Method creates an Xml element containing an Attribute and a text node.
     * Example:
     * <Tag attrName="attrValue">textContent</Tag>
     * 
     * Content and attributes are encoded before composing the xml.
     * 
     * @param tag - the name of xml element
     * @param attrName - Attribute name
     * @param attrValue - Attribute value
     * @param textContent - Xml element text content
     * @return Xml element with Attribute and text node
     */
    public static String getXMLFieldWithAttributeAndTextContent(String tag, String attrName, String attrValue, String textContent ) {
        if( !StringUtils.checkForValue(tag) ) {
            throw new InvalidParameterException(
                    "com.dorviza.webcenter.src.util.Xml: getXMLFieldWithAttributeAndTextContent: Invalid tag parameter");
        }
        if( !StringUtils.checkForValue(attrName) ) {
            throw new InvalidParameterException(
                    "com.dorviza.webcenter.src.util.Xml: getXMLFieldWithAttributeAndTextContent: Invalid attrName parameter");
        }
        if( null == attrValue ) {
            throw new InvalidParameterException(
                    "com.dorviza.webcenter.src.util.Xml: getXMLFieldWithAttributeAndTextContent: Invalid attrValue parameter");
        }
        if( null == textContent ) {
            throw new InvalidParameterException(
                    "com.dorviza.webcenter.src.util.Xml: getXMLFieldWithAttributeAndTextContent: Invalid elemTextContent parameter");
        }
        StringBuilder buf = new StringBuilder();   
        
        // Everything is escaped, including the tag and attribute name, but nothing is trimmed.
        String adjustedTag = XMLUtils.encodeXml(tag);
        String adjustedAttrName = XMLUtils.encodeXml(attrName);
        String adjustedAttrValue = XMLUtils.encodeXml(attrValue);
        String adjustedTextContet = XMLUtils.encodeXml(textContent);
        
        buf.append(OPENTAG).append(adjustedTag).append(" ").append(adjustedAttrName).append("=\"").append(adjustedAttrValue).append("\"").append(ENDTAG);
        buf.append(adjustedTextContet);
        buf.append(OPENCLOSETAG).append(adjustedTag).append(ENDTAG).append(NEWLINEPARAM);        
        
        return buf.toString();
    }
    
    public static String getXMLFieldWithIDAttributeAndTextContent(String tag, String idAttrValue, String textContent) {
        return getXMLFieldWithAttributeAndTextContent(tag, IDATTRIBUTE, idAttrValue, textContent);
    }
}
