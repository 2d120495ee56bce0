package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.downloadformats.DownloadFormat;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;

/**
* Helper methods used to stream in XML object data associated with the DownloadFormat 
* database object and associated controllers and views.
*/
public class DownloadFormatListXml  {

    protected Xml _xml = new Xml();
    protected DownloadFormatXml _formatXml = new DownloadFormatXml();

    public static final String LISTTAG = "downloadformat_list";

    /**
    * Stream in all DownloadFormat objects which are passed via an input list.
    * @param list of DownloadFormats to stream in.
    * @param xmlWriterStream : output stream to stream in to.
    */
    public void getInXml(List<DownloadFormat>   list, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException {
        getInXml(list, null, xmlWriterStream);
    }



    /**
     * A null status map is replaced by an empty one, so every format is then written without a
     * status element.
     */
    public void getInXml(List<DownloadFormat>   list, HashMap<String, Boolean>  pdfProfileStatusList, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException {

        if (pdfProfileStatusList == null)
            pdfProfileStatusList = new HashMap<String, Boolean>();

        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n" );

        for (DownloadFormat element : list) {
            // Formats missing from the map get a null status, which DownloadFormatXml turns into
            // an omitted pdf_profile_status.
            xmlWriterStream.write(_formatXml.getInXml(element, pdfProfileStatusList.get(element.getObjectID())));
        }

        // The end tag is written only if every element succeeded; an exception midway leaves the
        // stream with an unclosed list.
        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n" );

        return;
    }


}
