/*
 * Serialises a DownloadLinkSettingsConfig into an XML fragment: an opening download_link_settings
 * tag, one Xml.getFieldXml element for each of five settings, the closing tag and a CRLF. Both
 * writer methods delegate to the String-returning getInXml, so the tag layout is defined in one
 * place and either entry point writes identical output.
 */
package com.dorviza.webcenter.document.xml;

import com.dorviza.webcenter.document.DownloadLinkSettingsConfig;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

import java.io.IOException;
import java.io.Writer;

/*
 * Object has dumpFieldsInXml, which takes a settings object and a writer object and puts the content
 * of the settings in xml format.
 */
public class DownloadLinkSettingsXml extends BaseObjectXml {
    public static final String XMLTAG = "download_link_settings";
    public static final String XMLDOWNLOADALLOWEDTAG = "download_link_allowed";
    public static final String XMLTHUMBNAILALLOWEDTAG = "thumbnail_link_allowed";
    public static final String XMLEMAILALLOWEDTAG = "email_link_allowed";
    public static final String XMLPERSPECTIVELINKALLOWEDTAG = "perspective_link_allowed";
    public static final String XMLVALIDITYDURATIONTAG = "download_link_validity_duration";

    /* dumps attributes in xml tags */
    protected void dumpFieldsInXml(DownloadLinkSettingsConfig settingsMap, Writer xmlWriterStream) throws IOException, XmlException,
            InvalidParameterException {
        // The whole fragment is built in memory first, so the writer gets a single write call; if
        // reading the config throws, nothing reaches the stream.
        xmlWriterStream.write(getInXml(settingsMap));
    }

    /* dumps attributes in xml tags */
    public void getInXml(DownloadLinkSettingsConfig settingsMap, Writer xmlWriterStream) throws IOException, XmlException,
            InvalidParameterException {
        xmlWriterStream.write(getInXml(settingsMap));
    }
    /**
     * Fields are appended in a fixed order (download, thumbnail, email, perspective, then validity
     * duration), and that order is the element order in the output.
     */
    public String getInXml(DownloadLinkSettingsConfig settingsMap) throws XmlException, InvalidParameterException {

        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTag(XMLTAG));

        xmlBuffer.append(Xml.getFieldXml(XMLDOWNLOADALLOWEDTAG, settingsMap.getDownloadLinkPermission()));
        xmlBuffer.append(Xml.getFieldXml(XMLTHUMBNAILALLOWEDTAG, settingsMap.isThumbnailLinkAllowed()));
        xmlBuffer.append(Xml.getFieldXml(XMLEMAILALLOWEDTAG, settingsMap.isEmailLinkAllowed()));
        xmlBuffer.append(Xml.getFieldXml(XMLPERSPECTIVELINKALLOWEDTAG, settingsMap.isPerspectiveLinkAllowed()));
        xmlBuffer.append(Xml.getFieldXml(XMLVALIDITYDURATIONTAG, settingsMap.getValidityDurationInDays()));

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        // The CRLF after the end tag makes fragments written back to back into one stream each
        // start on a new line.
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }
}
