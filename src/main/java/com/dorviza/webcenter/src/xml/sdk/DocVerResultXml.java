/*
 * Serializes one DocVerResult into a doc_ver_search_result element whose id attribute is the
 * version's object id, appending children to a single buffer in fixed order: version fields,
 * nested search result, approval info, two boolean flags, projects, characteristics, creator, romd
 * payload, subversion, permission, author location and a project-manager marker. Optional parts
 * are skipped when absent, so a reader should not expect every child element. Four writers are
 * held as fields and reused across calls, while the project, subversion, permission and location
 * writers are created inside each call.
 */
package com.dorviza.webcenter.src.xml.sdk;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.DocSubVersionStorage;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;
import com.dorviza.webcenter.src.xml.DocSubVersionStorageXml;
import com.dorviza.webcenter.src.xml.DocVersionApprovalXml;
import com.dorviza.webcenter.src.xml.DocVersionXml;
import com.dorviza.webcenter.src.xml.LocationViewXml;
import com.dorviza.webcenter.src.xml.PermissionXml;
import com.dorviza.webcenter.src.xml.ProjectViewListXml;
import com.dorviza.webcenter.src.xml.UserXml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class exports the document version search result  in XML format.
 */
public class DocVerResultXml extends BaseObjectXml {
    public static final String XMLTAG = "doc_ver_search_result";
    public static final String XMLAPPROVALOWNERTAG = "is_approval_owner";
    public static final String XMLDOCAPPROVALTAG = "is_doc_approver";
    public static final String XMLROMDTAG = "romd";
    private DocVersionXml _docVersionXml = new DocVersionXml();
    private DocResultXml _docResultXml = new DocResultXml();
    private UserXml _userXML = new UserXml();
    private DocVersionApprovalXml _docVersionApprovalXML = new DocVersionApprovalXml();


    /**
     * Creates an XML string of the document version search result.
     *
     * @param docVerResult Doc version result to be exported in xml.
     * @return The xml string.
     * @throws XmlException              if not able to convert the objects to xml.
     * @throws IOException               if not able to convert the objects to xml.
     * @throws InvalidParameterException If the given parameter is invalid.
     */
    public String getInXml(DocVerResult docVerResult) throws XmlException,
            IOException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        DocVersion docVersion = docVerResult.getDocVersion();
        User creatorUser = docVerResult.getUserCreator();
        DocVersionApprovalInfo docApprovalInfo = docVerResult
                .getDocVersionApprovalInfo();

        // Everything appended before the end tag at the bottom becomes a child of this element,
        // and the append order below is the order of the children in the output.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, docVersion
                .getObjectID()));
        xmlBuffer.append(_docVersionXml.dumpFieldsInXml(docVersion));

        // Search result
        DocResult docResult = docVerResult.getDocResult();
        // A DocVerResult starts with a non-null DocResult, but setDocSearchResult can replace it
        // with null; DocResultXml calls getDoc on its argument without a check, so this guard is
        // what keeps a null out of it.
        if (docResult != null) {
            xmlBuffer.append(_docResultXml.getInXml(docResult));
        }

        // Approval result
        if (docApprovalInfo != null) {
            xmlBuffer.append(_docVersionApprovalXML
                    .dumpFieldsInXml(docApprovalInfo));
        }

        // Approval Owner fields
        xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALOWNERTAG, docVerResult
                .getIsApprovalOwner()));

        // Doc approver field
        xmlBuffer.append(Xml.getFieldXml(XMLDOCAPPROVALTAG, docVerResult
                .getIsUserDocApprover()));

        // Export the relationship with projects into XML
        List<ProjectView> projectViewList = docVerResult.getProjectViewList();
        // A null or empty project list produces no element at all.
        if ((projectViewList != null) && (projectViewList.size() > 0)) {
            ProjectViewListXml projectViewListXml = new ProjectViewListXml();
            try {
                StringWriter strWriter = new StringWriter();
                // The project XML is appended only after the writer returns normally, so on an
                // IOException nothing from this section is added, the exception is only logged,
                // and the rest of the element is still built.
                projectViewListXml.getInXml(docVerResult.getProjectViewList(),
                        strWriter);
                xmlBuffer.append(strWriter.toString());
            } catch (IOException ex) {
                LogMgr.getLogger().throwing("DocVerResultXml",
                        "projectViewListXml.getInXml - ", ex);
            }
        }

        List<Characteristic> docCharacteristicList = docVerResult
                .getCharacteristics();

        // Unlike the project list, an empty but non-null characteristic list still yields an empty
        // document_characteristic_list element; only null omits it.
        if (docCharacteristicList != null) {
            xmlBuffer.append(Xml.getBeginTag("document_characteristic_list")
                    + "\r\n");
            for (int i = 0; i < docCharacteristicList.size(); i++) {
                Characteristic characteristic = docCharacteristicList.get(i);
                xmlBuffer.append(Xml.getBeginTag("document_characteristic")
                        + "\r\n");
                xmlBuffer.append(Xml
                        .getBeginTag("characteristic_name"));
                // Only the name of each characteristic is exported, escaped through
                // XMLUtils.encodeXml so that markup characters in a name stay text.
                xmlBuffer.append(XMLUtils.encodeXml(characteristic.getName()));
                xmlBuffer.append(Xml.getEndTag("characteristic_name")
                        + "\r\n");
                xmlBuffer.append(Xml.getEndTag("document_characteristic")
                        + "\r\n");
            }
            xmlBuffer.append(Xml.getEndTag("document_characteristic_list")
                    + "\r\n");
        }

        if (creatorUser != null) {
            xmlBuffer.append(_userXML.getSimpleInfoInXml(creatorUser));
        }

        String romdData = docVerResult.getROMDData();
        // The romd string is inserted as raw XML without escaping, so it must already be
        // well-formed markup.
        if (romdData != null && romdData.length() > 0) {
            xmlBuffer.append(Xml.getBeginTag(XMLROMDTAG));

            // first remove the XML header
            final String prefixPattern = "^<\\?xml [^\\?>]+\\?>";
            Pattern pattern = Pattern.compile(prefixPattern);
            Matcher matcher = pattern.matcher(romdData);
            romdData = matcher.replaceAll("");

            xmlBuffer.append(romdData);
            xmlBuffer.append(Xml.getEndTag(XMLROMDTAG));
        }

        // subversion info
        DocSubVersionStorage docSubVersion = docVerResult.getDocSubVersion();
        // A subversion that is set but not loaded is skipped as if it were null.
        if (docSubVersion != null && docSubVersion.isLoaded()) {
            DocSubVersionStorageXml docSubVersionXml = new DocSubVersionStorageXml();
            xmlBuffer.append(docSubVersionXml.dumpFieldsInXml(docSubVersion));
        }

        Permission docVersionPermission = docVerResult
                .getDocVersionPermission();
        if (docVersionPermission != null) {
            PermissionXml permXml = new PermissionXml();
            xmlBuffer.append(permXml.getInXml(docVersionPermission));
        }

        // Author's location
        LocationView authorLocation = docVerResult.getAuthorLocation();
        // A new DocVerResult holds an empty LocationView, which is exported, but clear() sets it
        // to null, which drops this section.
        if (authorLocation != null) {
            LocationViewXml authorLocationXml = new LocationViewXml();
            xmlBuffer.append(authorLocationXml.dumpFieldsInXml(authorLocation));
        }

        // The project-manager state is signalled only by the presence of this empty element; when
        // false, nothing is written.
        if (docVerResult.isLoggedInUserProjectManager()) {
            xmlBuffer.append("<is_project_manager_current_project />");
        }

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        // Each result ends with CRLF so that DocVerResultListXml, which concatenates these
        // strings, gets one result per line.
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }
}
