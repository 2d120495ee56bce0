/*
 * Serializes a single ProjectDoc as a project_doc element whose id attribute is the document's
 * object ID. dumpFieldsInXml first writes the base-object fields through
 * BaseObjectXml.getFieldsInXml. It then writes the project, folder, document and version IDs and
 * the push-through status. For a ProjectDocSDK it also writes the document name and version
 * number. ProjectDocListXml calls getInXml once for each document in a list.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectDocSDK;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class ProjectDocXml extends BaseObjectXml {
    
    // Xml related tags
	
    public static final String XMLTAG  = "project_doc";
    /**
     * Child element names written in dumpFieldsInXml; the last two appear only for ProjectDocSDK
     * instances.
     */
    public static final String XMLPROJECTIDTAG  = "project_id";
    public static final String XMLFOLDERIDTAG  = "folder_id";
    public static final String XMLDOCIDTAG  = "doc_id";
    public static final String XMLVERSIONIDTAG  = "version_id";
    public static final String XMLPUSHTAG  = "push_through_status";
    public static final String XMLDOCNAMETAG =  "doc_name";
    public static final String XMLDOCVERNRTAG =  "version_nr";
    // object data members 
    
    Xml xmlUtility = new Xml();
    
    // Constructors
    
    public ProjectDocXml() {super();}
    
    // protected methods

    protected String dumpFieldsInXml(ProjectDoc projDoc) throws XmlException, InvalidParameterException
    {
        // The inherited base fields come first, so every project_doc starts with the same common
        // fields as other serialized objects.
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(super.getFieldsInXml(projDoc));

        xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, projDoc.getProjectID()));
        xmlBuffer.append(Xml.getFieldXml(XMLFOLDERIDTAG, projDoc.getFolderID()));
        xmlBuffer.append(Xml.getFieldXml(XMLDOCIDTAG, projDoc.getDocumentID()));
        xmlBuffer.append(Xml.getFieldXml(XMLVERSIONIDTAG, projDoc.getVersionID()));
        xmlBuffer.append(Xml.getFieldXml(XMLPUSHTAG, projDoc.getPushThroughStatus()));
         // Only the ProjectDocSDK subtype carries a name and version number, so a plain ProjectDoc
         // produces no doc_name or version_nr elements.
         if (projDoc instanceof ProjectDocSDK) {
        	xmlBuffer.append(Xml.getFieldXml(XMLDOCNAMETAG, ((ProjectDocSDK)projDoc).getDocName()));
        	xmlBuffer.append(Xml.getFieldXml(XMLDOCVERNRTAG, ((ProjectDocSDK)projDoc).getVersionNr()));
        }
        // A CRLF ends the field block before getInXml adds the closing tag.
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
    
    // public methods
    
    public String getInXml(ProjectDoc projDoc) throws XmlException, InvalidParameterException {
        // The document must be non-null, since its object ID is read for the opening tag before
        // any field is written.
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, projDoc.getObjectID()));
        xmlBuffer.append(dumpFieldsInXml(projDoc));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    } 
}
