/*
 * Builds one task_type_status_view element by joining the output of three helper serializers.
 * Inside it come the status, an icon URL field, the task type status record and then the task
 * type. The helpers are created once in the constructor and reused by every call.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.WcTaskTypeStatus;
import com.dorviza.webcenter.src.root.view.WcTaskTypeStatusView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;

/**
 * This class is used to create the xml of an task type status view object.
 */
public class WcTaskTypeStatusViewXml {
    public static final String XMLTAG = "task_type_status_view";
    public static final String XMLICONURLTAG = "icon_url";
    WcTaskTypeStatusXml taskTypeStatusXml;
    WcStatusXml wcStatusXml;
    WcTaskTypeViewXml typeXml;

    public WcTaskTypeStatusViewXml() {
        taskTypeStatusXml = new WcTaskTypeStatusXml();
        wcStatusXml = new WcStatusXml();
        typeXml = new WcTaskTypeViewXml();
    }

    public String getInXml(WcTaskTypeStatusView view) throws IOException, XmlException, InvalidParameterException {
        StringBuffer xmlString = new StringBuffer();
        WcTaskTypeStatus taskTypeStatus = view.getWcTaskTypeStatus();
        // The id attribute comes from getWcTaskTypeStatus, while the nested task_type_status
        // element is built from getTypeStatus. These are two separate getters on the view.
        xmlString.append(Xml.getBeginTagWithIdAttribute(XMLTAG, taskTypeStatus.getObjectID()));
        xmlString.append(wcStatusXml.getInXml(view.getStatus()));
        xmlString.append(Xml.getFieldXml(XMLICONURLTAG, view.getIconUrl()));
        xmlString.append(taskTypeStatusXml.getInXml(view.getTypeStatus()));
        // The task type is written through dumpFieldsInXml and placed last inside the view
        // element.
        xmlString.append(typeXml.dumpFieldsInXml(view.getType()));
        xmlString.append(Xml.getEndTag(XMLTAG) + "\r\n");
        return xmlString.toString();
    }
}
