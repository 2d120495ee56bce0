/*
 * Builds an approver_view element that wraps the approver's own element together with either its
 * user or its group element. The three helper serializers are created once per instance and reused
 * on every call.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class ApproverViewXml extends BaseObjectXml
{
    public static final String XMLTAG = "approver_view";

    private ApproverXml _objectXml;
    private UserXml _userXml;
    private GroupXml _groupXml;
    
    public ApproverViewXml() {
		_objectXml = new ApproverXml();
		_userXml = new UserXml();
		_groupXml = new GroupXml();
	}

	public String getInXml(ComplexStageApprover approver,User user,Group group)
    throws XmlException,InvalidParameterException
    {
        StringBuffer xmlBuffer=new StringBuffer();

        // The outer element carries the approver's object id, and the nested approver element
        // repeats the same id.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, approver.getObjectID()));
        
        // Called without a user or group, so the nested approver element carries only the user or
        // group id, while the full user or group element follows as a sibling inside
        // approver_view.
        xmlBuffer.append(_objectXml.getInXml(approver));
        // approver type USER is a user approver, anything else a group approver
        if (approver.approverType() == ComplexStageApprover.USER) {
        	xmlBuffer.append(_userXml.getInXml(user));
        } else {
        	xmlBuffer.append(_groupXml.getInXml(group));
        }
        
              
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

}
