/*
 * Builds XML text for dashboards: each dashboard becomes a "dashboard" element with its id as an
 * attribute, holding the base object fields followed by id, name and context elements, and
 * getListInXml wraps these elements in a "dashboards" element.
 */
package com.dorviza.webcenter.dashboard;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

import java.util.List;

public class DashboardListXml extends BaseObjectXml {

    public static final String  LISTTAG = "dashboards";
     public static final String EXPORT_DASHBOARD = "export_dashboard";
    public static final String XMLTAG = "dashboard";

    private static final String IDTAG = "id";

    Xml xmlUtility = new Xml();

    /**
     * Format fields in xml format
     */
    private String dumpFieldsInXml(Dashboard object) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        // Base class fields come first, then id, name and context in fixed order; the id appears
        // both here and as the start tag's attribute.
        xmlBuffer.append(super.getFieldsInXml(object));
        xmlBuffer.append(Xml.getFieldXml(IDTAG, object.getObjectID()));
        xmlBuffer.append(Xml.getFieldXml("name", object.getName()));
        xmlBuffer.append(Xml.getFieldXml("context", object.getContext()));
        return xmlBuffer.toString();

    }

    /**
     * Format a dashboard in xml
     */
    public String getInXml(Dashboard object) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(this.XMLTAG, object.getObjectID()));
        xmlBuffer.append(dumpFieldsInXml(object));
        xmlBuffer.append(Xml.getEndTag(this.XMLTAG));
        // Each dashboard element ends with CRLF so a list has one element per line.
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();


    }

    //Format a list of dashboards in xml, skipping dashboards without a name
    public String getListInXml(List<Dashboard> list) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(DashboardListXml.LISTTAG)).append("\r\n");
        // An empty list produces only the opening and closing dashboards tags, each followed by
        // CRLF.
        for (int i = 0; i < list.size(); i++) {
            Dashboard dashboard = list.get(i);
            if (StringUtils.checkForValue(dashboard.getName())) {
                xmlBuffer.append(getInXml(dashboard));
            }
        }
        xmlBuffer.append(Xml.getEndTag(DashboardListXml.LISTTAG)).append("\r\n");

        return xmlBuffer.toString();
    }

}
