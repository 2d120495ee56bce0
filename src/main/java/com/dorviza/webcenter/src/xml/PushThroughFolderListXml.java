/*
 * Writes a Vector of push-through configurations as one pushthroughfolder_list element, passing
 * each kept item to PushThroughFolderXml. Two flags choose whether workflow connections, other
 * connections, or both are included.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PushThroughconfig;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class PushThroughFolderListXml {
    protected PushThroughFolderXml _folderXml = new PushThroughFolderXml();

    public static final String LISTTAG = "pushthroughfolder_list";

    public PushThroughFolderListXml() {
    }

    /* returns both types of connections, workflow and project-document by default */
    public String getInXml(Vector list) throws XmlException, InvalidParameterException {
        // Both kinds of connection are kept.
        boolean printPT = true, printWF = true;

        return getInXml(list, printPT, printWF);
    }

    /**
     * printWF keeps workflow connections and printPT keeps all others. With both flags false, only
     * the empty list tags are produced. Each element must be a PushThroughconfig, or the cast
     * throws.
     */
    public String getInXml(Vector list, boolean printPT, boolean printWF)
        throws XmlException, InvalidParameterException {

        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");

        for (int i = 0; i < list.size(); i++) {
             PushThroughconfig ptConfig = (PushThroughconfig) list.elementAt(i);

             if (ptConfig.isWorkflowConnection() && printWF) {
                xmlBuffer.append(_folderXml.getInXml(ptConfig));
            }
            else if (!ptConfig.isWorkflowConnection() && printPT) {
                xmlBuffer.append(_folderXml.getInXml(ptConfig));
            }
        }

        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");

        return xmlBuffer.toString();
    }
}
