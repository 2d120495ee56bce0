/*
 * Serializes WcStatus records to XML text. getInXml writes one wc_status element with the object
 * id as an attribute and the name, icon name, optional encoded icon, display order and status type
 * as child fields. getListInXml wraps several such elements in one list element. The one-argument
 * getInXml passes null as the encoded icon to the two-argument form, and the list method builds
 * each entry through that one-argument form.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.util.Vector;

/**
 * Creates the XML data object for a record in the WC_STATUS table.
 */
public class WcStatusXml extends BaseObjectXml {
    public static final String XMLTAG = "wc_status";
    /**
     * Default wrapper tag for getListInXml, used when the caller passes a null or empty tag.
     */
    public static final String XMLLISTTAG = "task_status_list";
    public static final String XMLSTATUSNAMETAG = "status_name";
    public static final String XMLICONURLTAG = "icon_name";
    public static final String XMLENCODEDTAG = "icon_encoded";
    public static final String XMLDISPLAYORDERTAG = "display_order";
    public static final String XMLSTATUSTYPETAG = "status_type";

    public WcStatusXml() {
    }

    public String getInXml(WcStatus wcStatus, String encodedIcon) throws IOException, XmlException, InvalidParameterException {
        StringBuffer xmlString = new StringBuffer();
        xmlString.append(Xml.getBeginTagWithIdAttribute(XMLTAG, wcStatus.getObjectID()));
        xmlString.append(Xml.getFieldXml(XMLSTATUSNAMETAG, wcStatus.getStatusName()));
        xmlString.append(Xml.getFieldXml(XMLICONURLTAG, wcStatus.getIconName()));
        // The icon_encoded element is written only when checkForValue accepts the string, so its
        // presence depends on the caller's second argument.
        if (StringUtils.checkForValue(encodedIcon)) {
            xmlString.append(Xml.getFieldXml(XMLENCODEDTAG, encodedIcon));
        }
        xmlString.append(Xml.getFieldXml(XMLDISPLAYORDERTAG, wcStatus.getDisplayOrder()));
        xmlString.append(Xml.getFieldXml(XMLSTATUSTYPETAG, wcStatus.getStatusType()));
        // A CRLF follows the closing tag, so records placed one after another, as in a list, each
        // end their own line.
        xmlString.append(Xml.getEndTag(XMLTAG) + "\r\n");
        return xmlString.toString();
    }

    public String getInXml(WcStatus wcStatus) throws IOException, XmlException, InvalidParameterException {
        return getInXml(wcStatus, null);
    }

    public String getListInXml(Vector<WcStatus> statusList, String listTag) throws IOException, XmlException, InvalidParameterException {
        // A null or empty list yields an empty string, with no empty wrapper element.
        if (VectorUtils.isEmptyOrNull(statusList)) {
            return "";
        }
        // For example, a listTag of "" gives <task_status_list> around the entries, while "states"
        // gives <states>.
        if (listTag == null || listTag.length() == 0) {
            listTag = XMLLISTTAG;
        }
        StringBuffer xmlString = new StringBuffer();
        xmlString.append(Xml.getBeginTag(listTag));

        for (WcStatus status : statusList) {
            xmlString.append(getInXml(status));
        }
        xmlString.append(Xml.getEndTag(listTag) + "\r\n");
        return xmlString.toString();
    }
}
