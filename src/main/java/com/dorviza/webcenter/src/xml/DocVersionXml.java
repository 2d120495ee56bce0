/*
 * Serializes one document version into XML text. dumpFieldsInXml writes the version's fields as a
 * flat run of child elements. The two getInXml overloads wrap that run in a doc_version element
 * whose id attribute carries the object ID, and the second overload also appends a user's fields.
 * Attribute values go through a shared DocVerAttrValueListXml instance, and the static
 * getApprovalCycle turns the numeric cycle state into a tag word.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.FileUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.jsp.DocTypeIdUtils;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class DocVersionXml extends BaseObjectXml
{
	public static final String XMLTAG 		= "doc_version";

	public static final String XMLVERNUMTAG  	 			= "version_number";
	public static final String XMLAUTHORIDTAG 	 			= "author_id";
	public static final String XMLDELEGATEAUTHORIDTAG 		= "author_delegate_id";
	public static final String XMLVERCOMMENTSTAG 			= "comments";
	public static final String XMLCREATEDDATETAG 			= "created_date";
	public static final String XMLMODIFICATIONDATETAG 		= "modification_date";
	public static final String XMLCATEGORYIDLTAG 			= "category_id";
	public static final String XMLDOCIDTAG 					= "document_id";
	public static final String XMLDOCTYPEIDTAG 			    = "doctype_id";
	public static final String XMLORIGINALDISKNAME          = "original_disk_filename";
	public static final String XMLISPDFPROOFING             = "PDF_For_Proofing";
	public static final String XMLISCADXSUPPORTEDGRAPHICS   = "is_cadx_supported_graphics";
	public static final String XMLENCODEDFILENAMETAG        = "encoded_file_name";
	public static final String XMLFILESIZETAG               = "file_size";
 	public static final String XMLPUSHTHROUGHSTATUSTAG      = "PushThrough_Status";
	public static final String XMLSOURCEID                  = "sourceid";
 	public static final String XMLAPPCYCLE                  = "approval_cycle_state";
 	public static final String XMLAPPSTATUS                 = "approval_state";
	public static final String XMLREVISION					= "revision";
	public static final String XMLREVISIONLETTER			= "revision_letter";
	public static final String XMLHAS3DVIEW					= "has3dview";
	
    /**
     * Words written for the approval_cycle_state field; getApprovalCycle picks one of these for
     * each cycle state.
     */
    public static final String XMLCYCLE_STARTEDXML  = "cycle_started";
    public static final String XMLCYCLE_STOPPEDXML  = "cycle_stopped";
    public static final String XMLCYCLE_FINISHEDXML  = "cycle_finished";
    public static final String XMLCYCLE_WAITING_WFXML  = "cycle_waiting_for_workflow";
    public static final String XMLNOAPPRREQUIREDXML = "no_approval_rule";


    Xml xmlUtility = new Xml();
	/**
	 * Reused for every version this instance serializes, to render its attribute list.
	 */
	DocVerAttrValueListXml docVerAttrValueListXml= new DocVerAttrValueListXml();


	/**
	 * Builds only the child elements, with no enclosing tag, so callers decide which element wraps
	 * them. Some fields are always written and others only when a value is present, so the set of
	 * children varies from version to version.
	 */
	public String dumpFieldsInXml(DocVersion docVersionObj) throws XmlException, InvalidParameterException 
	{
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLVERNUMTAG,docVersionObj.getVersionCounter()));
		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLDOCIDTAG,docVersionObj.getDocumentID()));
		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLAUTHORIDTAG,docVersionObj.getAuthorID()));

		String delegateID = docVersionObj.getDelegateID();
		
		// The delegate author element is left out entirely unless the ID passes the ID format
		// check.
		if (IdGenerator.isIDFormat(delegateID))
		{
			xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLDELEGATEAUTHORIDTAG,delegateID));
		}

		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLVERCOMMENTSTAG,docVersionObj.getComments()));

		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLCATEGORYIDLTAG,docVersionObj.getAttributeCategoryID()));
		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLORIGINALDISKNAME,docVersionObj.getOrigFileName()));
		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLISPDFPROOFING,docVersionObj.getPDFForProofing()));
		// Defaults to false, so a version with no original file name reports 0 without the doc
		// type being consulted.
		boolean isCadXSupportedGraphics = false;

		if (StringUtils.checkForValue(docVersionObj.getOrigFileName()))  {
			isCadXSupportedGraphics = DocTypeIdUtils.isCadXSupportedGraphicsDocument(docVersionObj.getDocTypeID(),
					FileUtils.getFileExtension(docVersionObj.getOrigFileName()));
		} 
		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLISCADXSUPPORTEDGRAPHICS,(isCadXSupportedGraphics ? "1": "0")));
		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLFILESIZETAG,(long) docVersionObj.getFileSize()));

		// Source ID, created date and modification date are optional: each is emitted only when
		// non-null, and the source ID also only when non-empty.
		if (docVersionObj.getSourceID() != null && docVersionObj.getSourceID().length() > 0)
			xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLSOURCEID,docVersionObj.getSourceID()));

		if (docVersionObj.getCreatedDate() != null)
		    xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLCREATEDDATETAG,docVersionObj.getCreatedDate()));

		if (docVersionObj.getModTimeStamp() != null)
		    xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLMODIFICATIONDATETAG,docVersionObj.getModTimeStamp()));

		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLDOCTYPEIDTAG,docVersionObj.getDocTypeID()));
		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLENCODEDFILENAMETAG,docVersionObj.getEncodedName()));

		// A null attribute list adds nothing; otherwise the list's own XML is nested inside this
		// element.
		if (docVersionObj.getAttributeList() != null)
			xmlBuffer.append(docVerAttrValueListXml.getInXml(docVersionObj.getAttributeList()));

		if (docVersionObj.getApprovalStatus() != null && docVersionObj.getApprovalStatus().length() > 0)
		    xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLAPPSTATUS,docVersionObj.getApprovalStatus()));
	
		// Unlike approval status, the cycle state is always written.
		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLAPPCYCLE,getApprovalCycle(docVersionObj.getApprovalCycle())));
		// The revision is written twice, as its number and as the letter DocVersion derives from
		// it, so both forms come from the same value.
		int rev = docVersionObj.getRevision();
		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLREVISION,rev));
		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLREVISIONLETTER,DocVersion.getRevisionLetter(rev)));
		xmlBuffer.append(Xml.getFieldXml(DocVersionXml.XMLHAS3DVIEW,(docVersionObj.getHas3DView() ? 1 : 0)));
		
		return xmlBuffer.toString();
	}


	/**
	 * Produces a complete doc_version element ending in CRLF, so concatenated elements each end on
	 * their own line.
	 */
	public String getInXml(DocVersion docVersionObj)
	throws XmlException, InvalidParameterException 
	{
        StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(DocVersionXml.XMLTAG,docVersionObj.getObjectID()));
		xmlBuffer.append(dumpFieldsInXml(docVersionObj));
		xmlBuffer.append(Xml.getEndTag(DocVersionXml.XMLTAG));
        xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}
	
    /**
     * Generate XML Report for the DocVersion object.
     */
    public String getInXml(DocVersion docVersion, User user ) 
    throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(DocVersionXml.XMLTAG,docVersion.getObjectID()));
        xmlBuffer.append(dumpFieldsInXml(docVersion));
        
        // With a null user the output matches the single-argument getInXml. Otherwise the user's
        // XML is appended inside this same doc_version element, after the version fields.
        if (user != null)
        {
        	UserXml userXML = new UserXml();
        	xmlBuffer.append(userXML.dumpFieldsInXml(user));
        }
        
        xmlBuffer.append(Xml.getEndTag(DocVersionXml.XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }


    /**
     * Each case returns directly, so there is no fall-through, and any value other than STOPPED,
     * STARTED, FINISHED or WAITING_FOR_WORKFLOW returns no_approval_rule.
     */
    public static String getApprovalCycle(short cycle)
    {
        switch (cycle)
        {
            case (DocVersionApprovalInfo.ApprovalCycleStates.STOPPED):
                return XMLCYCLE_STOPPEDXML;
            case (DocVersionApprovalInfo.ApprovalCycleStates.STARTED):
                return XMLCYCLE_STARTEDXML;

            case (DocVersionApprovalInfo.ApprovalCycleStates.FINISHED):
                return XMLCYCLE_FINISHEDXML;
             
            case (DocVersionApprovalInfo.ApprovalCycleStates.WAITING_FOR_WORKFLOW):
                return XMLCYCLE_WAITING_WFXML;
            
        }
        return XMLNOAPPRREQUIREDXML;
    }

}
