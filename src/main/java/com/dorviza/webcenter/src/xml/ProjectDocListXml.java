/*
 * Serializes a Vector of ProjectDoc objects inside a project_doc_list element, either as a
 * returned String or written to a Writer. Each method creates a fresh ProjectDocXml and calls it
 * once per element, in list order. Every document therefore appears as its own project_doc element
 * between the list's opening and closing tags.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class ProjectDocListXml 
{         
    // Xml related tags
	
    public static final String XMLTAG  = "project_doc_list";
	
    // Constructors 
    
    public ProjectDocListXml() {super();}
    
    // public methods
    
    public String getInXml(Vector projectDocList) throws  XmlException, InvalidParameterException 
    {
        // The list must be non-null, and each element must be a ProjectDoc, or the cast in the
        // loop throws.
        StringBuffer xmlBuffer = new StringBuffer();
        ProjectDocXml projectDocXml = new ProjectDocXml();
       
        // A CRLF follows the opening tag, so an empty list gives just the two tags on separate
        // lines.
        xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");   

        for(int i=0; i < projectDocList.size(); i++)
            xmlBuffer.append(projectDocXml.getInXml((ProjectDoc) projectDocList.elementAt(i)));

        xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");
        return xmlBuffer.toString();
    } 
    
	/**
	 * Writes the documents that belong to a project to a specified stream.
	 * @param projectDocList
	 * @param xmlWriterStream
	 * @throws IOException
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
    public void getInXml(Vector projectDocList, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException 
    {
        // Each document's XML is still built as a String by ProjectDocXml, then written to the
        // stream right away, so the whole list is never held in memory at once.
        ProjectDocXml projectDocXml = new ProjectDocXml();

		xmlWriterStream.write(Xml.getBeginTag(XMLTAG) + "\r\n");   
        for(int i=0; i < projectDocList.size(); i++)
            xmlWriterStream.write(projectDocXml.getInXml((ProjectDoc) projectDocList.elementAt(i)));
		xmlWriterStream.write(Xml.getEndTag(XMLTAG) + "\r\n");   
    }
}
