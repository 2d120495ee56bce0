/*
 * Serializes a Task into XML. dumpFieldsInXml writes the name, label tag, launch and details JSP
 * and executable fields with no enclosing element. getInXml wraps that output in a task element
 * whose id attribute is the task's object id and ends it with CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Task;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * A serialization class for the Task object
 */
public class TaskXml extends BaseObjectXml {
    // The Task tag
    public static final String XMLTAG = "task";
    private static final String XMLNAMETAG = "name";
    private static final String XMLLABELTTAG = "label_tag";
    private static final String XMLLAUNCHEDJSPTAG = "launch_jsp";
    private static final String XMLDETAILSJSPTAG = "details_jsp";
    private static final String XMLTASKEXETAG = "task_exe";

    /**
     * Writes the fields only, without a wrapping element, so the caller must place the result
     * inside an enclosing tag.
     */
    public String dumpFieldsInXml(Task task) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, task.getName()));
        String labelTag = task.getLabelTag();
        xmlBuffer.append(Xml.getFieldXml(XMLLABELTTAG, labelTag));

        xmlBuffer.append(Xml.getFieldXml(XMLLAUNCHEDJSPTAG, task.getLaunchJSP()));
        xmlBuffer.append(Xml.getFieldXml(XMLDETAILSJSPTAG, task.getDetailsJSP()));
        xmlBuffer.append(Xml.getFieldXml(XMLTASKEXETAG, task.getTaskEXE()));

        return xmlBuffer.toString();
    }

    public String getInXml(Task task) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, task.getObjectID()));

        xmlBuffer.append(dumpFieldsInXml(task));

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        // A CRLF follows each task element, so concatenated tasks appear one per line.
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }

}
