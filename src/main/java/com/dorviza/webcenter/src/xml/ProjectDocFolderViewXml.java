/*
 * Writes one ProjectDocFolderView as a folder element whose id attribute is the folder's object
 * ID. Inside it come the folder's own fields, produced by FolderXml.dumpFieldsInXml, followed by
 * the document version checkout list, produced by DocVersionCheckoutViewListXml. There are two
 * paths with the same output order: one builds a String, the other streams to a Writer. The two
 * helper serializers are created in the constructor and reused on every call.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.view.ProjectDocFolderView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class ProjectDocFolderViewXml extends BaseObjectXml {
	
	// Xml related tags
	
	public static final String XMLTAG = "folder";
	
	// object data members 
	private FolderXml _folderXml;
	private DocVersionCheckoutViewListXml _docVersionCheckoutViewListXml;
	
	public ProjectDocFolderViewXml() {
		super(); 
		_folderXml = new FolderXml();
		_docVersionCheckoutViewListXml = new DocVersionCheckoutViewListXml();
	}
	
	/**
	 * Writes the folder fields before the checkout list, then a CRLF; it adds no enclosing tag,
	 * because getInXml supplies it.
	 */
	protected String dumpFieldsInXml(Folder folder, Vector docVersionCheckoutList ) throws  XmlException, InvalidParameterException, IOException {
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(_folderXml.dumpFieldsInXml(folder));
		xmlBuffer.append(_docVersionCheckoutViewListXml.getInXml(docVersionCheckoutList));
		
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}
	
	/**
	 * The view and its folder must be non-null, since the folder's object ID becomes the id
	 * attribute of the opening tag.
	 */
	public String getInXml(ProjectDocFolderView docFolderView) throws XmlException, InvalidParameterException, IOException {
		StringBuffer xmlBuffer = new StringBuffer();
		Folder folder = docFolderView.getFolder();
        Vector docVersionList = docFolderView.getDocVersionCheckoutList();
                
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, folder.getObjectID()));
        
        xmlBuffer.append(dumpFieldsInXml(folder, docVersionList));
        
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
   }
	
	/**
	 * Streaming form of the field dump. The folder fields are still built as a String first, but
	 * the checkout list is written straight to the writer.
	 */
	protected void dumpFieldsInXml(Folder folder, Vector docVersionCheckoutList, Writer xmlWriterStream) throws IOException, XmlException,
			InvalidParameterException {
		xmlWriterStream.write(_folderXml.dumpFieldsInXml(folder));
		_docVersionCheckoutViewListXml.getInXml(docVersionCheckoutList, xmlWriterStream);
		xmlWriterStream.write("\r\n");
	}
	
	/**
	 * Emits the same folder element as the String version, writing its parts to the stream in the
	 * same order.
	 */
	public void getInXml(ProjectDocFolderView docFolderView, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException 
	{
		Folder folder = docFolderView.getFolder();
        Vector docVersionList = docFolderView.getDocVersionCheckoutList();
        xmlWriterStream.write(Xml.getBeginTagWithIdAttribute(XMLTAG, folder.getObjectID()));
        dumpFieldsInXml(folder, docVersionList, xmlWriterStream);
        xmlWriterStream.write(Xml.getEndTag(XMLTAG));
        xmlWriterStream.write("\r\n");
	}
	
}
