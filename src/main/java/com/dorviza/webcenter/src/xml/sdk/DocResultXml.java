package com.dorviza.webcenter.src.xml.sdk;

import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;
import com.dorviza.webcenter.src.xml.DocumentXml;

/**
 * This class exports the document+thumbnail url  in XML format.
 */
public class DocResultXml extends BaseObjectXml {
    public static final String XMLTAG = "doc_search_result";
    private static final String XMLTHUMBURLTAG = "thumbnail_url";

    private DocumentXml _documentXml = new DocumentXml();

    /**
     * Returns the XML string with the document details and the URL of the thumbnail for the
     * document.
     * Tag used 'doc_search_result'
     *
     * @param docResult document information.
     * @return XML String
     * @throws XmlException              if the conversion to XML fails.
     * @throws InvalidParameterException If the given parameter is invalid.
     */
    public String getInXml(DocResult docResult) throws XmlException,
            InvalidParameterException {
        // The document's object ID goes on the outer tag's id attribute, and the full document XML
        // follows inside it.
        StringBuffer xmlBuffer = new StringBuffer();
        Document doc = docResult.getDoc();

        // A null DocResult or a null Document throws here, before anything is appended.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, doc.getObjectID()));
        xmlBuffer.append(_documentXml.getInXml(doc));

        // Thumbnail Url
        xmlBuffer
                .append(Xml.getFieldXml(XMLTHUMBURLTAG, docResult.getThumbnailUrl()));

        xmlBuffer.append(Xml.getEndTag(XMLTAG)); // end of tag

        // A trailing CRLF separates this entry from the next when the list writer joins entries.
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

}
