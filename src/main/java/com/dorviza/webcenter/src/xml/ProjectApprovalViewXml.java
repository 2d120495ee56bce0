/*
 * Serialises a ProjectApprovalView as a project_approval_view element. It writes the project ID,
 * then an approval_users block listing each user ID, then the approval rule rendered by
 * ApprovalRuleXml. One form writes to a Writer piece by piece and the other builds and returns a
 * String, and both follow the same order.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.ProjectApprovalView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class ProjectApprovalViewXml extends BaseObjectXml {

    protected ApprovalRuleXml _rulesXml = new ApprovalRuleXml();
    protected UserViewXml _userViewXml = new UserViewXml();
    
    public static final String VIEWTAG = "project_approval_view";
    public static final String XMLPROJECTTAG = "project_id";
    public static final String XMLUSERSTAG = "approval_users";
    public static final String XMLUSERTAG = "approval_user";


    public void getInXml(ProjectApprovalView projApprovalView, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException {
        xmlWriterStream.write(Xml.getBeginTag(VIEWTAG) + "\r\n");
        xmlWriterStream.write(Xml.getFieldXml(XMLPROJECTTAG, projApprovalView.getProjectID()));
        Vector userViewList = projApprovalView.getUserViewList();
        // The users block is left out entirely when the list is null or empty, rather than written
        // as an empty element. Each entry is cast to String, so the list must hold user ID
        // strings.
        if (userViewList != null && userViewList.size() > 0) {
            xmlWriterStream.write(Xml.getBeginTag(XMLUSERSTAG));
            for (int i = 0; i < userViewList.size(); i++) {
                String userID = (String) userViewList.elementAt(i);
                xmlWriterStream.write(Xml.getFieldXml(XMLUSERTAG, userID));
            }
            xmlWriterStream.write(Xml.getEndTag(XMLUSERSTAG) + "\r\n");
        }

        // The rule is written after the users block whether or not that block was produced.
        xmlWriterStream.write(_rulesXml.getInXml(projApprovalView.getProjectApprovalRule()));
        xmlWriterStream.write(Xml.getEndTag(VIEWTAG) + "\r\n");
    }

    /**
     * Example: a view with two user IDs gives the view tag, the project_id field, approval_users
     * holding two approval_user fields, the rule element and the closing view tag.
     */
    public String getInXml(ProjectApprovalView projApprovalView) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(VIEWTAG) + "\r\n");
        xmlBuffer.append(Xml.getFieldXml(XMLPROJECTTAG, projApprovalView.getProjectID()));
        Vector userViewList = projApprovalView.getUserViewList();
        if (userViewList != null && userViewList.size() > 0) {
            xmlBuffer.append(Xml.getBeginTag(XMLUSERSTAG) + "\r\n");
            for (int i = 0; i < userViewList.size(); i++) {
                String userID = (String) userViewList.elementAt(i);
                xmlBuffer.append(Xml.getFieldXml(XMLUSERTAG, userID));
            }
            xmlBuffer.append(Xml.getEndTag(XMLUSERSTAG));
            xmlBuffer.append("\r\n");
        }

        xmlBuffer.append(_rulesXml.getInXml(projApprovalView.getProjectApprovalRule()));
        xmlBuffer.append(Xml.getEndTag(VIEWTAG) + "\r\n");
        return xmlBuffer.toString();
    }
}
