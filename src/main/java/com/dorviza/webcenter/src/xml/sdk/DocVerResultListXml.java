package com.dorviza.webcenter.src.xml.sdk;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

import java.io.IOException;
import java.util.List;

/**
 * This class wraps up and exports the document version search result  in XML format.
 */
public class DocVerResultListXml extends BaseObjectXml {
    public static final String XMLTAG = "doc_ver_search_result_list";
    private DocVerResultXml _docVerResultXml = new DocVerResultXml();

    /**
     * Create an XML string with the document version search results.
     *
     * @param aDocVerResult List of Document version.
     * @return Xml string
     * @throws XmlException              if not able to convert the objects to xml.
     * @throws IOException               if not able to convert the objects to xml.
     * @throws InvalidParameterException If the given parameter is invalid.
     */
    public String getInXml(List<DocVerResult> aDocVerResult)
            throws XmlException, IOException, InvalidParameterException {
        // Same layout as the document result list: an opening tag, each child in order, and a
        // closing tag, each followed by CRLF.
        StringBuffer xmlBuffer = new StringBuffer();

        // An empty list still produces the opening and closing tags; a null list throws on size.
        xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");

        // Child objects
        for (int i = 0; i < aDocVerResult.size(); i++) {
            // One DocVerResultXml is reused for every entry; each entry adds its own trailing
            // CRLF.
            xmlBuffer.append(_docVerResultXml.getInXml(aDocVerResult.get(i)));
        }

        // This closing tag is written only if every child converted without an exception.
        xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");

        return xmlBuffer.toString();
    }

}
