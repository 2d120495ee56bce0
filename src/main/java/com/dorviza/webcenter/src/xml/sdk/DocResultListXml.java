package com.dorviza.webcenter.src.xml.sdk;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

import java.util.List;

/**
 * This class exports the documents' search results in XML format.
 */
public class DocResultListXml extends BaseObjectXml {
    public static final String XMLTAG = "doc_search_result_list";
    private DocResultXml _docResultXml = new DocResultXml();

    /**
     * Create an Xml with the given document search result.
     *
     * @param list document search result list.
     * @return 'doc_search_result_list' XML string.
     * @throws XmlException              if the conversion to XML fails.
     * @throws InvalidParameterException If the given parameter is invalid.
     */
    public String getInXml(List<DocResult> list) throws XmlException,
            InvalidParameterException {
        // Writes an opening list tag, one child per result in list order, and a closing tag. An
        // empty list still yields the opening and closing tags.
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");

        // Child objects
        for (int i = 0; i < list.size(); i++) {
            // Each child is written by one shared DocResultXml, and each child ends with its own
            // line break.
            xmlBuffer.append(_docResultXml.getInXml(list.get(i)));
        }

        // The closing tag is followed by CRLF, matching the line ending used after the opening
        // tag.
        xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");

        return xmlBuffer.toString();
    }

}
