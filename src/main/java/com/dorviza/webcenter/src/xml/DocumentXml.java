/*
 * Builds the XML element for one Document as a string. It writes an opening tag carrying the
 * object id, then the base fields from the parent class, then the name, description and checkout
 * owner. Next come the fields that are written only when a value is present, and the
 * characteristic list, which is delegated to a DocumentCharacteristicListXml. It ends with the
 * last version index and revision and a CRLF, so callers can join several elements directly.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentCharacteristic;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.List;
import java.util.Optional;

/**
* Helper methods used to stream in XML object data associated with the Document 
* database object and associated controllers and views.
*/
public class DocumentXml extends BaseObjectXml {

    public static final String XMLTAG = "document";
    public static final String XMLNAMETAG = "name";
    public static final String XMLDESCRIPTIONTAG = "description";
    public static final String XMLCHECKOUTOWNERIDTAG = "checkout_owner_id"; 
    public static final String XMLCHECKOUTDATETAG = "checkout_date"; 
    public static final String XMLISURLTAG = "is_url"; 
    public static final String XMLURLPATHTAG = "url_path"; 
    public static final String XMLTOTALTHREADSTAG = "total_threads";
    public static final String XMLLASTVERSIONINDEXTAG = "last_version_index";
    public static final String XMLENCODEDTHUMBNAILURLTAG = "thumbnail_url";
    public static final String XMLLASTREVISIONTAG = "last_revision";
    public static final String XMLMODIFICATIONDATETAG = "modification_date";
    public static final String XMLFILENAME = "file_name";

	Xml xmlUtility = new Xml();

    /**
     * One characteristic-list serializer per DocumentXml, reused on every call; its output is
     * nested inside the document element, before the version fields.
     */
    private DocumentCharacteristicListXml   _charListXml = new DocumentCharacteristicListXml();



    /**
     * The doc argument must be non-null, since its object id is read first. Element order is fixed
     * by the order of the appends below, so readers that expect a sequence depend on it.
     */
    public String  getInXml(Document doc) throws XmlException, InvalidParameterException {

        StringBuffer    xmlBuffer = new StringBuffer();
        
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, doc.getObjectID()));
        xmlBuffer.append(super.getFieldsInXml(doc));

        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG         , doc.getName()));
        xmlBuffer.append(Xml.getFieldXml(XMLDESCRIPTIONTAG  , doc.getDescription()));
        xmlBuffer.append(Xml.getFieldXml(XMLCHECKOUTOWNERIDTAG, doc.getCheckedOwnerID()));

        // When the checkout timestamp is null the checkout_date element is left out entirely
        // rather than written empty, so readers must accept its absence; modification_date below
        // follows the same rule.
        if (doc.getCheckedOutTimestamp() != null)
            xmlBuffer.append(Xml.getFieldXml(XMLCHECKOUTDATETAG, doc.getCheckedOutTimestamp()));

        if (doc.getModTimeStamp() != null)
            xmlBuffer.append(Xml.getFieldXml(XMLMODIFICATIONDATETAG, doc.getModTimeStamp()));

        xmlBuffer.append(Xml.getFieldXml(XMLISURLTAG, doc.isUrl() ));

        //If the document is of type URL, let's include the URL path name
         if (doc.isUrl() )
            xmlBuffer.append(Xml.getFieldXml(XMLURLPATHTAG, doc.getUrlName() ));

        // Thread counts below zero suppress the element, but zero is written. For example, a count
        // of 5 passes through Long and Integer and is emitted as the text "5".
        if (doc.getTotalThreads() > -1) {
            Long    totalLong = new Long(doc.getTotalThreads());
            Integer totalThreads = new Integer(totalLong.intValue());
            xmlBuffer.append(Xml.getFieldXml(XMLTOTALTHREADSTAG, totalThreads.toString()));
        }
        // The thumbnail URL is written only when StringUtils.checkForValue accepts it; otherwise
        // no thumbnail_url element appears.
        if (StringUtils.checkForValue(doc.getEncodedThumbnailUrl())) {
            xmlBuffer.append(Xml.getFieldXml(XMLENCODEDTHUMBNAILURLTAG, doc.getEncodedThumbnailUrl()));
        }

        Optional<List<DocumentCharacteristic>> docCharListOpt = doc.getDocCharList();

        // An empty Optional produces no characteristic list element at all, not an empty one.
        if (docCharListOpt.isPresent())
            xmlBuffer.append(_charListXml.getInXml(docCharListOpt.get()));

        xmlBuffer.append(Xml.getFieldXml(XMLLASTVERSIONINDEXTAG, doc.getLastVersionIndex()));

        xmlBuffer.append(Xml.getFieldXml(XMLLASTREVISIONTAG, doc.getLastRevision()));

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

}
