/*
 * Serializes a task document version view by combining the doc version's fields, an optional
 * permission, the check-out owner, the document, the task document, the thumbnail URL and optional
 * approval info. The full method can leave out its outer element so that a caller can nest the
 * content inside its own element. A lighter search-result method writes only the document and the
 * task document.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.ProjectWcTaskDoc;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskDocVersionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class ProjectWcTaskDocVersionViewXml extends BaseObjectXml {
	public static final String XMLTAG = "project_wctask_doc_version";
	private static final String XMLTHUMBURLTAG = "thumbnail_url";
	public static final String CHECK_OUT_XMLTAG = "check_out_owner";
	private DocVersionXml _docVersionXml = new DocVersionXml();
	private DocumentXml _documentXml = new DocumentXml();
	private DocVersionApprovalXml _docversionApprovalXml = new DocVersionApprovalXml();
	private ProjectWcTaskDocXml _projectWcTaskDocXml = new ProjectWcTaskDocXml();

	public String getInXml(ProjectWcTaskDocVersionView docVersionView) throws XmlException, InvalidParameterException {
		// Defaults to no permission and a full outer element.
		return getInXml(docVersionView, null, true);
	}

	/**
	 * @param docVersionView
	 * @param permission
	 * @param includeOuterTags whether to wrap the output in the version tag
	 * @return
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	public String getInXml(ProjectWcTaskDocVersionView docVersionView, Permission permission, boolean includeOuterTags) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		DocVersion docVersion = docVersionView.getDocVersion();
		Document doc = docVersionView.getDoc();
		DocVersionApprovalInfo docVersionApproval = docVersionView.getDocVersionApproval();
		ProjectWcTaskDoc taskDoc = docVersionView.getTaskDocVersion();

		// The begin tag, the end tag and the trailing CRLF all depend on this flag, so with false
		// the result is a bare run of child elements and the version's object id is not written at
		// this level.
		if (includeOuterTags) {
			xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, docVersion.getObjectID()));
		}
		
		
		xmlBuffer.append(_docVersionXml.dumpFieldsInXml(docVersion));
		
		 if (permission != null)
		 {
		 	PermissionXml permissionXml = new PermissionXml();
		 	xmlBuffer.append(permissionXml.getInXml(permission));
		 }
		
		xmlBuffer.append(Xml.getFieldXml(CHECK_OUT_XMLTAG, docVersionView.getDoc().getCheckedOwnerID()));
		xmlBuffer.append(_documentXml.getInXml(doc));
		xmlBuffer.append(_projectWcTaskDocXml.getInXml(taskDoc));
		xmlBuffer.append(Xml.getFieldXml(XMLTHUMBURLTAG, docVersionView.getThumbnailUrl()));
		if (docVersionApproval != null) {
			xmlBuffer.append(_docversionApprovalXml.getInXml(docVersionApproval));
		}
		
		if (includeOuterTags) {
			xmlBuffer.append(Xml.getEndTag(XMLTAG));
			xmlBuffer.append("\r\n");
		}
		return xmlBuffer.toString();
	}

	/**
	 * The search-result form skips the doc version fields, the permission, the check-out owner,
	 * the thumbnail and the approval info, yet still opens with the version's object id as its
	 * attribute.
	 */
	public String getInSimpleXmlForSearchResults(ProjectWcTaskDocVersionView docVersionView) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		DocVersion docVersion = docVersionView.getDocVersion();
		Document doc = docVersionView.getDoc();
		ProjectWcTaskDoc taskDoc = docVersionView.getTaskDocVersion();

		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, docVersion.getObjectID()));
		xmlBuffer.append(_documentXml.getInXml(doc));
		
		xmlBuffer.append(_projectWcTaskDocXml.getInXml(taskDoc));

		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}
}
