/*
 * Writes one permission object as a permission element holding one boolean child per access right,
 * in a fixed order, followed by CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class PermissionXml extends BaseObjectXml {
	/**
	 * Root element name for the permission block.
	 */
	public static final String XMLTAG = "permission";

	/**
	 * Xml tags for permissions
	 */

	public static final String XMLVIEWPERMTAG = "view";
	public static final String XMLADDPERMTAG = "add";
	public static final String XMLUPDATEPERMTAG = "update";
	public static final String XMLDELETEPERMTAG = "delete";
	public static final String XMLCHECKOUTPERMTAG = "checkout";
	public static final String XMLSTARTSTOPAPPROVALPERMTAG = "start_stop_approval";
	public static final String XMLDOWNLOADPERMTAG = "download";
	public static final String XMLCHANGEAPPROVALPERMTAG = "change_approval";
	public static final String XMLCHANGETASKPERMTAG = "change_task";
	public static final String XMLCHANGEBOMPERMTAG = "change_bom";
	public static final String XMLPROJMGRTAG = "can_manage_this_project";

	/**
	 * Unlike the static writers in this package, this is an instance method, so callers need a
	 * PermissionXml object; it uses no fields and keeps no state between calls.
	 */
	public String getInXml(Permission permission) throws XmlException,
			InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();
		// Each field below is wrapped inside this one element; the child order follows the append
		// order.
		xmlBuffer.append(Xml.getBeginTag(XMLTAG));
		xmlBuffer.append(Xml.getFieldXml(XMLVIEWPERMTAG,
				permission.isView()));
		xmlBuffer.append(Xml.getFieldXml(XMLADDPERMTAG, permission.isAdd()));
		xmlBuffer.append(Xml.getFieldXml(XMLUPDATEPERMTAG,
				permission.isUpdate()));
		xmlBuffer.append(Xml.getFieldXml(XMLDELETEPERMTAG,
				permission.isDelete()));
		xmlBuffer.append(Xml.getFieldXml(XMLCHECKOUTPERMTAG,
				permission.isCheckin()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTARTSTOPAPPROVALPERMTAG,
				permission.isStartStopApproval()));	
		xmlBuffer.append(Xml.getFieldXml(XMLDOWNLOADPERMTAG,
				permission.isDownload()));
		xmlBuffer.append(Xml.getFieldXml(XMLCHANGEAPPROVALPERMTAG,
				permission.isChangeApproval()));
		xmlBuffer.append(Xml.getFieldXml(XMLCHANGETASKPERMTAG,
				permission.isChangeTask()));
		xmlBuffer.append(Xml.getFieldXml(XMLCHANGEBOMPERMTAG,
				permission.isChangeBOM()));
		// The can_manage_this_project element is filled from the permission's project-manager
		// flag.
		xmlBuffer.append(Xml.getFieldXml(XMLPROJMGRTAG,
				permission.isProjectManager()));

		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		// CRLF after the closing tag keeps the output line-separated when appended to a larger
		// document.
		xmlBuffer.append("\r\n");

		return (xmlBuffer.toString());
	}
}
