/*
 * Serializes a CopyProject copy request into one project XML element. The element holds the new
 * project's name, description and manager id, the new and source project ids, and then one boolean
 * flag for each kind of data to copy. Each field is rendered by Xml.getFieldXml.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.CopyProject;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class CopyProjectXml extends BaseObjectXml {

	public static final String XMLTAG = "project";
	private static final String XMLNAMETAG = "name";
	private static final String XMLDESCTAG = "description";
	private static final String XMLMANAGERIDTAG = "manager_id";
	private static final String XMLNEWPROJECTIDTAG = "new_project_id";
    private static final String XMLCOPYFROMIDTAG = "copy_from_project_id";
    private static final String XMLISCOPYAPPROVALTAG = "is_copy_approval";
    private static final String XMLISCOPYATTRSTAG = "is_copy_attriubtes";
    private static final String XMLISCOPYCHARSTAG = "is_copy_characteristics";
    private static final String XMLISCOPYFOLDERSTAG = "is_copy_folders";
    private static final String XMLISCOPYDOCSTAG = "is_copy_docs";
    private static final String XMLISCOPYBOMTAG = "is_copy_bom";
    private static final String XMLISCOPYTASKSTAG = "is_copy_tasks";
    private static final String XMLISCOPYMEMBERSSTAG = "is_copy_members";
    private static final String XMLISCOPYSECURITYTAG = "is_copy_security";
    private static final String XMLISCOPYEVENTSTAG = "is_copy_events";
    private static final String XMLISCOPYDISCUSSIONSTAG = "is_copy_discussions";
    private static final String XMLISCOPYMANAGERTAG = "is_copy_manager";

	/**
	 * Fields are appended in a fixed order that differs from the constant declarations: the events
	 * and discussions flags come right after the approval flag. The result is a single element
	 * followed by CRLF, not a whole document.
	 */
	public String getInXml(CopyProject copyDef) throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTag(XMLTAG));
		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, copyDef.getProjectName()));
		xmlBuffer.append(Xml.getFieldXml(XMLDESCTAG, copyDef.getProjectDesc()));
		xmlBuffer.append(Xml.getFieldXml(XMLMANAGERIDTAG, copyDef.getManagerId()));
		xmlBuffer.append(Xml.getFieldXml(XMLNEWPROJECTIDTAG, copyDef.getNewProjectId()));
		xmlBuffer.append(Xml.getFieldXml(XMLCOPYFROMIDTAG, copyDef.getFromProjectID()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCOPYAPPROVALTAG, copyDef.isCopyApprovalSettings()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCOPYEVENTSTAG, copyDef.isCopyEvents()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCOPYDISCUSSIONSTAG, copyDef.isCopyDiscussions()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCOPYATTRSTAG, copyDef.isCopyAttributes()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCOPYCHARSTAG, copyDef.isCopyCharacteristics()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCOPYFOLDERSTAG, copyDef.isCopyFolders()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCOPYDOCSTAG, copyDef.isCopyDocs()));
		// Unlike the other flags, the BOM flag is read from the object returned by getCopyBOM, so
		// that object must be non-null or this line throws NullPointerException.
		xmlBuffer.append(Xml.getFieldXml(XMLISCOPYBOMTAG, copyDef.getCopyBOM().isCopyBOM()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCOPYTASKSTAG, copyDef.isCopyTasks()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCOPYMEMBERSSTAG, copyDef.isCopyMembers()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCOPYSECURITYTAG, copyDef.isCopySecurity()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCOPYMANAGERTAG, copyDef.isCopyPM()));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		// The trailing CRLF puts each element on its own line when several results are
		// concatenated.
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}
}
