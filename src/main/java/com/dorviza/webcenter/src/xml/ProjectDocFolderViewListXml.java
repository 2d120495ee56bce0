/*
 * Renders a list of ProjectDocFolderView entries inside a folder_doc_list element, either built as
 * a String or streamed to a Writer. An entry whose folder object ID is "0" has only its document
 * checkout list written, with no folder element around it. Every other entry goes through
 * ProjectDocFolderViewXml, which wraps it in a folder element. The constructor creates both helper
 * serializers once, and they are reused for every entry in both methods.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.ProjectDocFolderView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class ProjectDocFolderViewListXml extends BaseObjectXml {

	// Xml related tags
	
	public static final String VIEWTAG = "folder_doc_list";
	
	// object data members 
	private ProjectDocFolderViewXml _folderViewXml;
	/**
	 * Handles the entries whose folder ID is "0", writing their checkout list directly.
	 */
	private DocVersionCheckoutViewListXml _docVersionCheckoutViewListXml;
	
	public ProjectDocFolderViewListXml() {
		super(); 
		_folderViewXml = new ProjectDocFolderViewXml();
		_docVersionCheckoutViewListXml = new DocVersionCheckoutViewListXml();
	}

	/**
	 * The list must be non-null, and each element must be a ProjectDocFolderView, or the cast
	 * throws. Each entry's folder and that folder's object ID must also be non-null.
	 */
	public String getInXml(Vector list) throws  XmlException, InvalidParameterException, IOException {
		StringBuffer xmlBuffer = new StringBuffer();
		ProjectDocFolderView projDocFolderView = null;        
       
		xmlBuffer.append(Xml.getBeginTag(VIEWTAG)).append("\r\n");   
        
        for(int i=0; i < list.size(); i++) {
        	projDocFolderView = (ProjectDocFolderView) list.elementAt(i);  
            // The "0" ID is compared case-insensitively; a match means the checkout list is
            // emitted at the top level instead of nested in a folder element.
            if( projDocFolderView.getFolder().getObjectID().equalsIgnoreCase("0")) {
              xmlBuffer.append(_docVersionCheckoutViewListXml.getInXml(projDocFolderView.getDocVersionCheckoutList()));
            } else {  
              xmlBuffer.append(_folderViewXml.getInXml(projDocFolderView));
            }
        }
        xmlBuffer.append(Xml.getEndTag(VIEWTAG)).append("\r\n");
        return xmlBuffer.toString();
	}
	
	/**
	 * Produces the same structure as the String version, but each piece is written to the stream
	 * as it is produced instead of being collected first. A change to either method's structure
	 * must be made in the other as well.
	 */
	public void getInXml(Vector list, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException 
	{
		ProjectDocFolderView projDocFolderView = null;        
        xmlWriterStream.write(Xml.getBeginTag(VIEWTAG) + "\r\n");   
        
        for(int i=0; i < list.size(); i++) {
        	projDocFolderView = (ProjectDocFolderView) list.elementAt(i);
        	if( projDocFolderView.getFolder().getObjectID().equalsIgnoreCase("0")) {
              _docVersionCheckoutViewListXml.getInXml(projDocFolderView.getDocVersionCheckoutList(), xmlWriterStream);
            } else {  
              _folderViewXml.getInXml(projDocFolderView, xmlWriterStream);
            }
        }
        xmlWriterStream.write(Xml.getEndTag(VIEWTAG) + "\r\n");
	}
}
