/*
 * Compares the document rendering configuration XML of two tasks or two projects by reading each
 * side's bytes and passing both arrays to the inherited byte-array isEqual. A null task or project
 * counts as a null array rather than throwing.
 */
package com.dorviza.webcenter.configuration.xml.docrender;

import com.dorviza.webcenter.configuration.comparison.XmlComparator;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.WcTaskType;

public class DocumentRenderXmlComparator extends XmlComparator {

    public DocumentRenderXmlComparator() {
    }

    public boolean isEqual(WcTaskType wcTaskSource, WcTaskType wctaskTarget) {
        byte [] sourceXml = (wcTaskSource == null ? null : wcTaskSource.getDocRenderingConfigXML());
        byte [] targetXml = (wctaskTarget == null ? null : wctaskTarget.getDocRenderingConfigXML());
        return isEqual(sourceXml, targetXml);
    }

    /**
     * The type parameter makes both arguments share one Project subtype.
     */
    public <T extends Project> boolean isEqual(T source, T target) {
        byte [] sourceXml = (source == null ? null : source.getDocumentRenderingConfigXML());
        byte [] targetXml = (target == null ? null : target.getDocumentRenderingConfigXML());
        return isEqual(sourceXml, targetXml);
    }

}
