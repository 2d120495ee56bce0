package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ComplexApprovalMaster;
import com.dorviza.webcenter.src.root.view.ComplexApprovalMasterView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class ComplexApprovalMasterXml extends BaseObjectXml {
	// Special values for getInXml
	private static final String XMLFOLLOWUPSTAG="follow_up_list";
	private static final String XMLFOLLOWUPTAG="follow_up";
	private static final String XMLVERSIONIDTAG="version_id";		// Document Version ID
	private static final String XMLPROJECTIDTAG="project_id";		// Project ID
	private static final String XMLPROJECTNAMETAG="project_name";	// Project name
	private static final String XMLUSERIDTAG="user_id";				// User ID
	private static final String XMLGROUPTAG="group_id";				// Group ID
	private static final String XMLGROUPNAMETAG="group_name";		// Group Name
	private static final String XMLISCAMVVIEWABLE="CAMV_document_viewable";
	/** 
	 * Wraps the xml of each ComplexApprovalMasterView in a follow_up_list element
	 * @param appMasterList list of ComplexApprovalMasterView objects, may be null
	 * @return String containing xml respresentation, empty if the list is null
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	public String getInXml(Vector<ComplexApprovalMasterView> appMasterList) throws XmlException,InvalidParameterException{
		// A null list yields an empty string, with no follow_up_list wrapper at all.
		StringBuffer xmlBuffer= new StringBuffer();
		if (appMasterList != null) {
			xmlBuffer.append(Xml.getBeginTag(XMLFOLLOWUPSTAG));
			for(int i = 0; i < appMasterList.size(); ++i){
				xmlBuffer.append(getInXml(appMasterList.elementAt(i)));
			}
			xmlBuffer.append(Xml.getEndTag(XMLFOLLOWUPSTAG));
		}
		return xmlBuffer.toString();
	}	
	/** 
	 * This gets the master object together with its document, version, project and approval info
	 * This can then be used to show documents to user in an approval list
	 * @param appMaster ComplexApprovalMasterView object
	 * @return String containing xml respresentation
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	public String getInXml(ComplexApprovalMasterView appMaster) throws XmlException,InvalidParameterException{
		StringBuffer xmlBuffer= new StringBuffer();
		// The master's follow_up element comes first, followed by the version, document, project
		// and approval data as siblings, not nested inside it.
		xmlBuffer.append(getInXml(appMaster.getMaster())); // append the actual object information
		DocVersionXml docVersionXml=new DocVersionXml();
		xmlBuffer.append(docVersionXml.getInXml(appMaster.getDocVersion()));
		DocumentXml documentXml=new DocumentXml();
		xmlBuffer.append(documentXml.getInXml(appMaster.getDocument()));
		
		String projectName = appMaster.getProjectName();
		// The project id comes from the master, so project_id appears once inside follow_up and
		// once again alongside it.
		String projectID = appMaster.getMaster().getProjectID();
		
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTNAMETAG,projectName));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG,projectID));
		DocVersionApprovalXml dvaiXml = new DocVersionApprovalXml();
		xmlBuffer.append(dvaiXml.getInXml(appMaster.getDocVersionApprovalInfo()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCAMVVIEWABLE, appMaster.isCAMVViewable()));
		return xmlBuffer.toString();
	}
	
	
	
	
	/** 
	 * This gets the fields of a ComplexApprovalMaster object wrapped in a follow_up element
	 * @param appMaster ComplexApprovalMaster object
	 * @return String containing xml respresentation
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	private String getInXml(ComplexApprovalMaster appMaster) throws XmlException,InvalidParameterException{
		StringBuffer xmlBuffer= new StringBuffer();
		xmlBuffer.append(Xml.getBeginTag(XMLFOLLOWUPTAG));
		xmlBuffer.append(Xml.getFieldXml(XMLVERSIONIDTAG,appMaster.getDocVersionID()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG,appMaster.getProjectID()));
		xmlBuffer.append(Xml.getFieldXml(XMLUSERIDTAG,appMaster.getUserID()));
		// Group id and name are written only when non-empty, so readers must treat them as
		// optional.
		if((appMaster.getGroupID() != null) && (appMaster.getGroupID().length() > 0) ){
			xmlBuffer.append(Xml.getFieldXml(XMLGROUPTAG,appMaster.getGroupID()));
		}
		if((appMaster.getGroupName() != null) && (appMaster.getGroupName().length() > 0) ){
			xmlBuffer.append(Xml.getFieldXml(XMLGROUPNAMETAG,appMaster.getGroupName()));
		}
		if (appMaster.getDocVersion() != null) {
			DocVersionXml docVersionXml = new DocVersionXml();
			// The XML built here for the version and document is not appended to the buffer.
			docVersionXml.getInXml(appMaster.getDocVersion());
		}
		if(appMaster.getDoc() != null){
			DocumentXml documentXml=new DocumentXml();
			documentXml.getInXml(appMaster.getDoc());
		}
		if(appMaster.getProjectName() != null){
			// The project name is written under the tag "name" here, while the view-level method
			// writes it as project_name.
			xmlBuffer.append(Xml.getFieldXml("name",appMaster.getProjectName()));
		}
		if(appMaster.getProjectStatus() != null){
			xmlBuffer.append(Xml.getFieldXml("status_id",appMaster.getProjectStatus()));
		}
		xmlBuffer.append(Xml.getEndTag(XMLFOLLOWUPTAG));
		return xmlBuffer.toString();
	}
}
