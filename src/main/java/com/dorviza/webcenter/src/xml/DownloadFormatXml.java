package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.downloadformats.DownloadFormat;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
* Helper methods used to stream in XML object data associated with the DownloadFormat 
* database object and associated controllers and views.
*/
public class DownloadFormatXml extends BaseObjectXml {

    public static final String  XMLTAG = "download_format";
    public static final String  XMLNAMETAG = "name";
    public static final String  XMLSHORTNAMETAG = "short_name";
    public static final String  XMLDOCTYPEIDTAG = "doc_type_id";
    public static final String  XMLENABLEDTAG = "enabled";
    public static final String  XMLCACHINGTAG = "caching";
    public static final String  XMLPDFNAMETAG = "pdf_profile";
    public static final String  XMLPDFSTATUSTAG = "pdf_profile_status";



    /**
    * Stream in the passed in DownloadFormat details
    * @param format : Object to stream-in.
    */
    public String  getInXml(DownloadFormat    format) throws XmlException, InvalidParameterException {
        // Passing null status means the pdf_profile_status element is never written.
        return getInXml(format, null);
    }


    /**
    * Stream in the passed in DownloadFormat details
    * @param format : object being streamed in
    * @param status : status of the associated pdf profile, omitted when null
    */
    public String  getInXml(DownloadFormat format, Boolean status) throws XmlException, InvalidParameterException {

        StringBuffer    xmlBuffer = new StringBuffer();
        
        // Element order here is the layout readers see: id attribute, base fields, then name
        // through pdf_profile.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, format.getObjectID()));
        xmlBuffer.append(super.getFieldsInXml(format));

        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG         , format.getName()));
        xmlBuffer.append(Xml.getFieldXml(XMLSHORTNAMETAG    , format.getShortName()));
        xmlBuffer.append(Xml.getFieldXml(XMLDOCTYPEIDTAG    , format.getDocTypeID()));
        xmlBuffer.append(Xml.getFieldXml(XMLENABLEDTAG      , format.isEnabled()));
        xmlBuffer.append(Xml.getFieldXml(XMLCACHINGTAG      , format.isCachingEnabled()));
        
        // The profile name is always written, unlike its status, which depends on the caller.
        xmlBuffer.append(Xml.getFieldXml(XMLPDFNAMETAG      , format.getPDFProfileName()));

        // Status is unboxed only after the null check; unboxing a null Boolean would throw
        // NullPointerException.
        if (status != null)
            xmlBuffer.append(Xml.getFieldXml(XMLPDFSTATUSTAG      , status.booleanValue()));

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }


}
