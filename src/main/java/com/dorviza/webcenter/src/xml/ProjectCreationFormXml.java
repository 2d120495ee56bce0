/*
 * Turns a ProjectCreationForm into one project_creation_form XML element, returned as a String.
 * Each child element holds one of the form's display settings, the default planning method, or
 * whether the project creator is a sales person. The Xml helper builds every tag, and the results
 * are appended to a single StringBuffer in a fixed order. That order sets the element order in the
 * output. The element ends with a CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectCreationForm;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Has no state of its own, so one instance can serialize any number of forms.
 */
public class ProjectCreationFormXml extends BaseObjectXml 
{
	/**
	 * Name of the root element that wraps all the fields below.
	 */
	public static final String XMLTAG  							= "project_creation_form";
	/**
	 * Child element names, one per form setting; consumers of this XML rely on these exact
	 * strings, so changing one changes the output format.
	 */
	public static final String XMLPROJECTNAMESHOWTAG 			= "project_name_show";
	public static final String XMLPROJECTMANAGERSHOWTAG 		= "project_manager_show";
	public static final String XMLCUSTOMERSHOWTAG 				= "customer_show";
	public static final String XMLDESCRIPTIONSHOWTAG 			= "description_show";
	public static final String XMLDUEDATESHOWTAG 				= "due_date_show";
	public static final String XMLUPLOADDOCSHOWTAG 				= "upload_doc_show";
	public static final String XMLREPLACEGROUPSSHOWTAG 			= "replace_groups_show";
	public static final String XMLINVITEMEMBERSSHOWTAG 			= "invite_memebers_show";
	public static final String XMLSETATTRIBUTESSHOWTAG 			= "set_attributes_show";
	public static final String XMLSETTHUMBNAILSSHOWTAG 			= "set_thumbnails_show";
	public static final String XMLSETPLANNINGSHOWTAG 			= "set_planning_show";
	public static final String XMLSETSTATUSSHOWTAG 				= "set_status_show";
	public static final String XMLPLANNINGMETHOD                = "default_planning_method";
	public static final String XMLBOMSHOWTAG					= "bom_show";
	public static final String XMLPROJECTCREATORISSALESPERSONTAG="project_creator_is_sales_person";
	
	/**
	 * The form must be non-null, and so must every getter result used on the lines below with
	 * toString, or a NullPointerException is thrown before any XML is returned.
	 */
	public String getInXml(ProjectCreationForm projectCreationFrom) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		
		// construct a Key-Value pair list
		
		xmlBuffer.append(Xml.getBeginTag(XMLTAG));		
		
		// Each show value is turned into text with toString before being written as the element's
		// content.
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTNAMESHOWTAG, 		projectCreationFrom.getProjNameShow().toString()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTMANAGERSHOWTAG, 		projectCreationFrom.getProjManagerShow().toString()));
		xmlBuffer.append(Xml.getFieldXml(XMLCUSTOMERSHOWTAG, 			projectCreationFrom.getCustomerShow().toString()));
		xmlBuffer.append(Xml.getFieldXml(XMLDESCRIPTIONSHOWTAG, 		projectCreationFrom.getDescriptionShow().toString()));
		xmlBuffer.append(Xml.getFieldXml(XMLDUEDATESHOWTAG,  			projectCreationFrom.getDueDateShow().toString()));
		xmlBuffer.append(Xml.getFieldXml(XMLUPLOADDOCSHOWTAG, 			projectCreationFrom.getUploadDocsShow().toString()));
		xmlBuffer.append(Xml.getFieldXml(XMLREPLACEGROUPSSHOWTAG, 		projectCreationFrom.getReplaceGroupsShow().toString()));
		xmlBuffer.append(Xml.getFieldXml(XMLINVITEMEMBERSSHOWTAG, 		projectCreationFrom.getInviteMembersShow().toString()));
		xmlBuffer.append(Xml.getFieldXml(XMLSETATTRIBUTESSHOWTAG, 		projectCreationFrom.getSetAttributesShow().toString()));
		xmlBuffer.append(Xml.getFieldXml(XMLSETTHUMBNAILSSHOWTAG, 		projectCreationFrom.getSetThumbnailShow().toString()));
		xmlBuffer.append(Xml.getFieldXml(XMLSETPLANNINGSHOWTAG,			projectCreationFrom.getSetPlanningShow().toString()));
		xmlBuffer.append(Xml.getFieldXml(XMLSETSTATUSSHOWTAG, 			projectCreationFrom.getSetStatusShow().toString()));
		// The planning method's getter result is also converted with toString, so it too must be
		// non-null.
		xmlBuffer.append(Xml.getFieldXml(XMLPLANNINGMETHOD, 			projectCreationFrom.getDefaultPlanning().toString()));
		xmlBuffer.append(Xml.getFieldXml(XMLBOMSHOWTAG, 				projectCreationFrom.getBOMShow().toString()));
		// This getter's result is passed to getFieldXml as it is, without toString, unlike the
		// fields above.
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTCREATORISSALESPERSONTAG,projectCreationFrom.getIsProjectCreatorSalesPerson()));
		
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		// The CRLF after the closing tag keeps separate forms on separate lines when several
		// outputs are joined.
		xmlBuffer.append("\r\n");	
				
		return xmlBuffer.toString();
	}
}
