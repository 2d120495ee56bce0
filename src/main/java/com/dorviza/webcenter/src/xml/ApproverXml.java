/*
 * Serializes a ComplexStageApprover as an approver element, either to a String or to a Writer, and
 * every entry point funnels into the three-argument getInXml. The element holds the base fields
 * and the user or group id picked by approver type. It can also hold the full user or group, then
 * the type itself and the approval stage id, and for forwarded approvals a nested forward action.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.forwardaction.ForwardActionXML;
import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;

public class ApproverXml extends BaseObjectXml
{
	public static final String XMLTAG = "approver";
	public static final String XMLPROJECTTAG = "project_id";
	public static final String XMLUSERTAG = "user_id";
	public static final String XMLGROUPTAG = "group_id";
	public static final String XMLAPPROVERTYPETAG = "approver_type";
	private static final String XMLAPPROVALOBJECTTAG="approval_object_id";
	
	/**
	 * Writes the complete approver element, begin and end tags included, not only the inner
	 * fields.
	 */
	protected void dumpFieldsInXml(
			ComplexStageApprover object, 
			Writer xmlWriterStream)
	throws IOException,XmlException,InvalidParameterException
	{
		xmlWriterStream.write(getInXml(object)); 
	}

	public void getInXml(ComplexStageApprover approver,
			Writer xmlWriterStream)
	throws IOException,XmlException,InvalidParameterException
	{
		xmlWriterStream.write(getInXml(approver)); 
	}
	
    public String getInXml(ComplexStageApprover approver)
    throws XmlException,InvalidParameterException
    {
    	// With a null user and group, only the ids are written and the nested user or group
    	// elements never appear.
    	return getInXml(approver,null,null);
    }

    public String getInXml(ComplexStageApprover approver,User user,Group group)
    throws XmlException,InvalidParameterException
    {
        StringBuffer xmlBuffer=new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, approver.getObjectID()));

        xmlBuffer.append(super.getFieldsInXml(approver));
        
        // approver type USER is a user approver, anything else a group approver
        if (approver.approverType() == ComplexStageApprover.USER) {
        	// A user approver always gets its user id, and the full user element is added only
        	// when the caller passed one. The group branch below follows the same rule.
        	xmlBuffer.append(Xml.getFieldXml(XMLUSERTAG, approver.approverUserID()));
        	if (user != null) {
        		UserXml userXml = new UserXml();
        		xmlBuffer.append(userXml.getInXml(user));
            }
        } else {
        	xmlBuffer.append(Xml.getFieldXml(XMLGROUPTAG, approver.approverGroupID()));
        	if (group != null) {
        		GroupXml groupXml = new GroupXml();
        		xmlBuffer.append(groupXml.getInXml(group));
            }
        }
        // The type is written after the id and any nested user or group element, whichever branch
        // ran.
        xmlBuffer.append(Xml.getFieldXml(XMLAPPROVERTYPETAG,approver.approverType()));

        xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALOBJECTTAG,approver.approvalStageID()));
        // The forwarded approval is read and nested only when isForwardedApproval is true, so
        // non-forwarded approvers never touch getForwardedApproval.
        if (approver.isForwardedApproval()) {
            ForwardActionXML forwardActionXML = new ForwardActionXML();
            xmlBuffer.append(forwardActionXML.getInXml(approver.getForwardedApproval(),false));
        }
        
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        // Each element ends with CRLF, so elements concatenated by list serializers each start on
        // their own line.
        xmlBuffer.append("\r\n");
        
        return xmlBuffer.toString();
    }
    
}
