/*
 * Writes a project task document as one XML element holding the inherited base fields followed by
 * its project, task and version ids and its task name.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectWcTaskDoc;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class ProjectWcTaskDocXml extends BaseObjectXml {
	public static final String XMLTAG = "project_wctask_doc";
	public static final String PROJECTIDTAG = "project_id";	
	public static final String TASKIDTAG = "task_id";	
	public static final String VERSIONTAG = "doc_version_id";
	public static final String TASKNAMETAG = "task_name";
	
	public String getInXml(ProjectWcTaskDoc taskDoc) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, taskDoc.getObjectID()));
		// The inherited BaseObjectXml fields come first, before the type-specific ids, and the
		// element closes with a CRLF.
		xmlBuffer.append(super.getFieldsInXml(taskDoc));
		xmlBuffer.append(Xml.getFieldXml(PROJECTIDTAG, taskDoc.getProjectID()));
		xmlBuffer.append(Xml.getFieldXml(TASKIDTAG, taskDoc.getTaskID()));
		xmlBuffer.append(Xml.getFieldXml(VERSIONTAG, taskDoc.getVersionID()));
		
		xmlBuffer.append(Xml.getFieldXml(TASKNAMETAG, taskDoc.getTaskName()));

		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}
}
