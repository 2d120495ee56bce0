/*
 * Compares two tasks' document creation configuration XML by passing their byte arrays to the
 * inherited isEqual, using null for a missing task instead of throwing.
 */
package com.dorviza.webcenter.configuration.xml.docsource;

import com.dorviza.webcenter.configuration.comparison.XmlComparator;
import com.dorviza.webcenter.src.root.WcTaskType;

public class DocumentSourcesXmlComparator extends XmlComparator {

    public DocumentSourcesXmlComparator() {
    }

    public boolean isEqual(WcTaskType wcTaskSource, WcTaskType wctaskTarget) {
        byte [] sourceXml = (wcTaskSource == null ? null : wcTaskSource.getDocCreationConfigXML());
        byte [] targetXml = (wctaskTarget == null ? null : wctaskTarget.getDocCreationConfigXML());
        return isEqual(sourceXml, targetXml);
    }

}
