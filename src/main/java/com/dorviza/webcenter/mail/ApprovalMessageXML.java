/*
 * Builds XML strings for approval notification mails, and reads them back to merge several into
 * one bundle. The single-message body builders write an approval_message element holding a project
 * with its name and manager. They also give each document a name, version, detail link and
 * optional status, comment and user. The static variants add a languages block of localized
 * strings from the shared EmailLanguageMgr and wrap the text in a StreamSource. For bundling,
 * constructBundledXMLData parses a string of many approval_message elements into four per-type
 * instance lists, groups each list by project name, and writes one message with a section per
 * non-empty type. All output is put together by hand through the Xml helper, with CRLF after each
 * begin or end tag.
 */
package com.dorviza.webcenter.mail;

import com.dorviza.util.DocumentBuilderFactoryHelper;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ApprovalMessageXML {

 /**
  * Shared by every static builder and instance method; it supplies both the localized
  * language-string block and single translated strings looked up by key and language.
  */
 private static EmailLanguageMgr _languageMgr = EmailLanguageMgr.getInstance();
 
 private static Logger logger = Logger.getLogger(ApprovalMessageXML.class.getName());
 
 public static final String APPROVALMESSAGEROOTTAG = "approval_message";
 
 public static final String LANGUAGESTAG = "languages";
 public static final String LANGUAGETAG = "language";
 
 public static final String EMAILDATATAG = "email_data";
 
 public static final String APPROVALTYPE = "approval_type";
 
 public static final String DOCUMENTSROOTTAG = "documents";
 
 public static final String DOCUMENTTAG = "document";
 public static final String DOCNAMETAG = "doc_name";
 public static final String DOCVERSIONTAG = "doc_version";
 public static final String DOCLINKTAG = "doc_link";
 
 public static final String PROJECTTAG = "project";
 public static final String PROJECTNAMETAG = "project_name";
 public static final String PROJECTMANAGERTAG = "project_manager";
 
 public static final String APPSTATUSTAG = "approval_status";
 
 public static final String APPCOMMENT = "approval_comment";
 
 public static final String APPUSERNAME = "user_name";
 
 /**
  * These four names serve twice: parseDocument compares each message's type against them to pick a
  * bucket, and constructBundledXMLData uses them as the section element names in the bundle.
  */
 public static final String APPSTARTEDTAG = "approval_started";
 public static final String APPFINISHEDTAG = "approval_finished";
 public static final String APPALLAPPROVEDTAG = "all_approved";
 public static final String APPSTATUSSUBMITTEDTAG = "status_submitted";
 
 private static final String SUBJECTPREFIX = "NOTSUBJECT_";
 /**
  * Message key looked up by getBundledSubject for the subject of a bundled mail.
  */
 private static final String BUNDLEDSUBJECTTAG = SUBJECTPREFIX + "BUNDLED_APPROVAL_NOTIFICATION";
 
 /**
  * Per-type buckets filled by parseDocument, one map per document read. Each map holds string
  * values under language, project_name, project_manager, doc_name, doc_version and doc_link, plus
  * approval_comment, user_name and approval_status only when non-empty. Nothing clears these
  * lists, so a second bundle built on the same instance also contains the documents of earlier
  * ones.
  */
 private Vector<HashMap> approvalStartedDocs = new Vector<HashMap>();
 private Vector<HashMap> approvalFinishedDocs = new Vector<HashMap>();
 private Vector<HashMap> allApprovedDocs = new Vector<HashMap>();
 private Vector<HashMap> statusSubmitted = new Vector<HashMap>();
 /**
  * Passed to getLanguageStringsInXML when building a bundle. parseDocument sets this field to the
  * language of each message it reads.
  */
 private String language = "";
 
 /**
  * Group of documents sharing one project name, built by sortDocsByProject; the manager kept is
  * the one from the first document placed in the group.
  */
 protected class ProjectDocuments {
  private String projectName;
  private String projectManager;
  private Vector<HashMap> documents = new Vector<HashMap>();
  
  protected Vector<HashMap> getDocuments() {
   return documents;
  }
  
  protected String getProjectManager() {
   return projectManager;
  }
  
  protected String getProjectName() {
   return projectName;
  }
  
  protected ProjectDocuments(String projName, String projManager) {
   projectName = projName;
   projectManager = projManager;
  }
  
  /**
   * The match ignores case, so names differing only in case land in one group, shown under the
   * spelling of the first one seen.
   */
  protected boolean belongsToProject(String projectName) {
   boolean result = false;
   if (this.projectName.equalsIgnoreCase(projectName))
    result = true;
   return result;
  }
  
  protected void addDocument(HashMap document) {
   documents.add(document);
  }
 }
 
 public ApprovalMessageXML() {
  
 }
 
 /**
  * Writes a single message: approval_type and language sit directly under the root, then a project
  * element with name, manager, optional localized status and the document list. Each input map
  * must hold docVerID and docName as String and docVersion as Integer; a missing docVersion throws
  * NullPointerException on unboxing. The final status, when given, is translated at project level
  * and again for each document, so the same text appears in both places.
  */
 public String getApprovalMessageXMLData(String pLanguage, short pApprovalType, Vector<HashMap> pDocuments, 
   String pProjectName, String pHostURL, String pProjectManager, String pFinalApprovalStatus, 
   String pApprovalComment, String pUserName) throws XmlException, InvalidParameterException {
  StringBuffer buf = new StringBuffer();
  
  //..Start of the message processing code
  buf.append(Xml.getBeginTag(APPROVALMESSAGEROOTTAG));
  buf.append("\r\n");
  
  buf.append(Xml.getFieldXml(APPROVALTYPE, pApprovalType));
  buf.append(Xml.getFieldXml(LANGUAGETAG, pLanguage)); 
  
  buf.append(Xml.getBeginTag(PROJECTTAG));
  buf.append("\r\n");
  
  buf.append(Xml.getFieldXml(PROJECTNAMETAG, pProjectName));
  
  buf.append(Xml.getFieldXml(PROJECTMANAGERTAG, pProjectManager));
  
  // A null status omits the element entirely; the argument is a message key, translated for
  // pLanguage.
  if (null != pFinalApprovalStatus) {
   String approvalStatus = _languageMgr.getEmailLangString(pLanguage, pFinalApprovalStatus);
   buf.append(Xml.getFieldXml(APPSTATUSTAG, approvalStatus));
  }
  
  buf.append(Xml.getBeginTag(DOCUMENTSROOTTAG));
  buf.append("\r\n");
  
  Iterator it = pDocuments.iterator();
  while (it.hasNext()) {
   HashMap documentMap = (HashMap)it.next();
   
   String docVerID = (String)documentMap.get("docVerID");
   String docName = (String)documentMap.get("docName");
   int docVersion = ((Integer)documentMap.get("docVersion")).intValue();
   
   buf.append(Xml.getBeginTag(DOCUMENTTAG));
   buf.append("\r\n");
   
   buf.append(Xml.getFieldXml(DOCNAMETAG, docName)); 
   buf.append(Xml.getFieldXml(DOCVERSIONTAG, docVersion));
   buf.append(Xml.getFieldXml(DOCLINKTAG, getDocDetailsURL(pHostURL, docVerID)));
   
   if (null != pFinalApprovalStatus) {
    String approvalStatus = _languageMgr.getEmailLangString(pLanguage, pFinalApprovalStatus);
    buf.append(Xml.getFieldXml(APPSTATUSTAG, approvalStatus));
   }
   
   if (null != pApprovalComment) {
    buf.append(Xml.getFieldXml(APPCOMMENT, pApprovalComment));
   }
   
   if (null != pUserName) {
    buf.append(Xml.getFieldXml(APPUSERNAME, pUserName));
   }
   
   buf.append(Xml.getEndTag(DOCUMENTTAG));
   buf.append("\r\n");
  }
  
  buf.append(Xml.getEndTag(DOCUMENTSROOTTAG));
  buf.append("\r\n");
  
  buf.append(Xml.getEndTag(PROJECTTAG));
  buf.append("\r\n");
  
  buf.append(Xml.getEndTag(APPROVALMESSAGEROOTTAG));
  return buf.toString();
 }
 
 /**
  * Runs in two phases: parse the input into the four buckets, then serialize them. Parse failures
  * are only logged, so output is still produced from whatever was collected before the failure,
  * possibly just an empty documents element. Errors from the Xml helper are also logged, and the
  * text built up to that point is returned instead of an exception.
  */
 public String constructBundledXMLData(String messagesInXML) {
  try {
   this.parseAllMessages(messagesInXML);
  } catch (SAXException e1) {
   logger.log(Level.SEVERE, "SAXException while parsing XML string containing all approval messages to be bundled !");
   logger.log(Level.SEVERE, "Details : " + e1);
  } catch (IOException e1) {
   logger.log(Level.SEVERE, "IOException while parsing XML string containing all approval messages to be bundled !");
   logger.log(Level.SEVERE, "Details : " + e1);
  } catch (ParserConfigurationException e1) {
   logger.log(Level.SEVERE, "ParserConfigurationException while parsing XML string containing all approval messages to be bundled !");
   logger.log(Level.SEVERE, "Details : " + e1);
  }
  
  StringBuffer buf = new StringBuffer();
  try {
   buf.append(Xml.getBeginTag(APPROVALMESSAGEROOTTAG));
   buf.append("\r\n");
   
   buf.append(Xml.getBeginTag(LANGUAGESTAG));
   buf.append("\r\n");
   // One languages block serves the whole bundle. It is taken from the language field, which holds
   // the language of the last parsed message that had one, so messages in other languages still
   // get this block.
   buf.append(getLanguageStringsInXML(language));
   buf.append(Xml.getEndTag(LANGUAGESTAG));
   buf.append("\r\n");
   
   buf.append(Xml.getBeginTag(DOCUMENTSROOTTAG));
   buf.append("\r\n");
   
   // Empty types are left out entirely, so a bundle carries between zero and four sections, always
   // in the order started, finished, all approved, submitted.
   if (approvalStartedDocs.size() > 0) {
    buf.append(Xml.getBeginTag(APPSTARTEDTAG));
    buf.append("\r\n");
    Vector<ProjectDocuments> appStartedDocs = sortDocsByProject(approvalStartedDocs);
    appendProjectDocuments(buf, appStartedDocs);
    buf.append(Xml.getEndTag(APPSTARTEDTAG));
    buf.append("\r\n");
   }
   
   if (approvalFinishedDocs.size() > 0) {
    buf.append(Xml.getBeginTag(APPFINISHEDTAG));
    buf.append("\r\n");
    Vector<ProjectDocuments> appFinishedDocs = sortDocsByProject(approvalFinishedDocs);
    appendProjectDocuments(buf, appFinishedDocs);
    buf.append(Xml.getEndTag(APPFINISHEDTAG));
    buf.append("\r\n");
   }
   
   if (allApprovedDocs.size() > 0) {
    buf.append(Xml.getBeginTag(APPALLAPPROVEDTAG));
    buf.append("\r\n");
    // The local variable shadows the field of the same name; the this. prefix selects the raw
    // document list being grouped.
    Vector<ProjectDocuments> allApprovedDocs = sortDocsByProject(this.allApprovedDocs);
    appendProjectDocuments(buf, allApprovedDocs);
    buf.append(Xml.getEndTag(APPALLAPPROVEDTAG));
    buf.append("\r\n");
   }
   
   if (statusSubmitted.size() > 0) {
    buf.append(Xml.getBeginTag(APPSTATUSSUBMITTEDTAG));
    buf.append("\r\n");
    Vector<ProjectDocuments> statusSubmittedDocs = sortDocsByProject(statusSubmitted);
    appendProjectDocuments(buf, statusSubmittedDocs);
    buf.append(Xml.getEndTag(APPSTATUSSUBMITTEDTAG));
    buf.append("\r\n");
   }
   
   buf.append(Xml.getEndTag(DOCUMENTSROOTTAG));
   buf.append("\r\n");
   
   buf.append(Xml.getEndTag(APPROVALMESSAGEROOTTAG));
  } catch (InvalidParameterException e) {
   logger.log(Level.SEVERE, "Invalid parameter exception > creating XML source for timer's messages", e);
  } catch (XmlException e) {
   logger.log(Level.SEVERE, "ApprovalMessageXML::constructBundledXMLData", e);
  }
  
  return buf.toString();
 }
 
 /**
  * Reads the string-valued maps produced by parseDocument, keyed by the tag names; the doc_version
  * cast would fail on the Integer maps given to the single-message builders. Status, comment and
  * user are written only when the key is present, and parseDocument stores those keys only for
  * non-empty values.
  */
 private static void appendDocuments(StringBuffer buf, Vector<HashMap> docs) throws InvalidParameterException, XmlException {
  Iterator docsIterator = docs.iterator(); 
  while (docsIterator.hasNext()) {
   HashMap curDoc = (HashMap)docsIterator.next();
   buf.append(Xml.getBeginTag(DOCUMENTTAG));
   buf.append("\r\n");
   
   String docName = (String)curDoc.get(DOCNAMETAG);
   buf.append(Xml.getFieldXml(DOCNAMETAG, docName)); 
   
   String docVersion = (String)curDoc.get(DOCVERSIONTAG);
   buf.append(Xml.getFieldXml(DOCVERSIONTAG, docVersion));
   
   String doclink = (String)curDoc.get(DOCLINKTAG);
   buf.append(Xml.getFieldXml(DOCLINKTAG, doclink));
   
   String appStatus = (String)curDoc.get(APPSTATUSTAG);
   if (null != appStatus) {
    buf.append(Xml.getFieldXml(APPSTATUSTAG, appStatus));
   }
   
   String appComment = (String)curDoc.get(APPCOMMENT);
   if (null != appComment) {
    buf.append(Xml.getFieldXml(APPCOMMENT, appComment));
   }
   
   String appUserName = (String)curDoc.get(APPUSERNAME);
   if (null != appUserName) {
    buf.append(Xml.getFieldXml(APPUSERNAME, appUserName));
   }
   
   buf.append(Xml.getEndTag(DOCUMENTTAG));
        buf.append("\r\n");
  }
 }
 
 /**
  * Writes each group as a project element holding its name, manager and a nested documents list,
  * keeping the group order produced by sortDocsByProject.
  */
 private void appendProjectDocuments(StringBuffer buf, 
   Vector<ProjectDocuments> projectDocs) throws InvalidParameterException, XmlException {
  Iterator startedIterator = projectDocs.iterator();
  while (startedIterator.hasNext()) {
   ProjectDocuments curProjDoc = (ProjectDocuments)startedIterator.next();
   
   String curProjectName = curProjDoc.getProjectName();
   String curProjectManager = curProjDoc.getProjectManager();
   Vector<HashMap> docs = curProjDoc.getDocuments();
   
   buf.append(Xml.getBeginTag(PROJECTTAG));
   buf.append("\r\n");
   
   buf.append(Xml.getFieldXml(PROJECTNAMETAG, curProjectName));
   buf.append(Xml.getFieldXml(PROJECTMANAGERTAG, curProjectManager));
   
   buf.append(Xml.getBeginTag(DOCUMENTSROOTTAG));
         buf.append("\r\n");
         appendDocuments(buf, docs);
         buf.append(Xml.getEndTag(DOCUMENTSROOTTAG));
         buf.append("\r\n");
         buf.append(Xml.getEndTag(PROJECTTAG));
         buf.append("\r\n");
  }
 }
 
 /**
  * Groups documents by project_name in order of first appearance, using a linear scan over
  * existing groups per document. Example: projects A, B, a, C arrive in that order; the result is
  * three groups: A with two documents, then B, then C.
  */
 private Vector<ProjectDocuments> sortDocsByProject(Vector<HashMap> documents) {
  Vector<ProjectDocuments> projDocuments = new Vector<ProjectDocuments>();
  Iterator docsIter = documents.iterator();
  while (docsIter.hasNext()) {
   HashMap curDoc = (HashMap)docsIter.next();
   String curProjName = (String)curDoc.get("project_name");
   
   // The first document always starts a group; this branch does the same as the not-found path
   // below.
   if (projDocuments.size() == 0) {
    String curProjManager = (String)curDoc.get("project_manager");
    ProjectDocuments newProjDocs = new ProjectDocuments(curProjName, curProjManager);
    newProjDocs.addDocument(curDoc);
    projDocuments.add(newProjDocs);
    
    
    continue;
   }
   
   Iterator projectDocsIterator = projDocuments.iterator();
   boolean found = false;
   while (projectDocsIterator.hasNext()) {
    ProjectDocuments curProjectDocs = (ProjectDocuments)projectDocsIterator.next();
    if (curProjectDocs.belongsToProject(curProjName)) {
     curProjectDocs.addDocument(curDoc);
     found = true;
     break;
    }
   }
   
   // No existing group matched, so the document opens a new one at the end.
   if (!found) {
    String curProjManager = (String)curDoc.get("project_manager");
    ProjectDocuments newProjDocs = new ProjectDocuments(curProjName, curProjManager);
    newProjDocs.addDocument(curDoc);
    projDocuments.add(newProjDocs);
   }
  }
  
  return projDocuments;
 }
 
 private boolean containsProjectDocs(Vector<ProjectDocuments> conatiner, String projectName) {
  boolean result = false;
  Iterator projDocsIter = conatiner.iterator();
  while (projDocsIter.hasNext()) {
   ProjectDocuments projDocs = (ProjectDocuments)projDocsIter.next();
   if (projDocs.belongsToProject(projectName))
    result = true;
  }
  return result;
 }
 
 /**
  * Plain concatenation: host H and ID 42 give H/docdetails.jsp?docVerID=42.
  */
 private static String getDocDetailsURL(String hostURL, String docVersionID) {
  return (hostURL + "/docdetails.jsp?docVerID=" + docVersionID);
 }
 
 /**
  * Delegates to the language manager; its returned text is appended verbatim between the languages
  * tags.
  */
 private static String getLanguageStringsInXML(String language) {
  return _languageMgr.getLanguageStringsInXml(language);
 }
 
 /**
  * Returns the body XML as a StreamSource reading from an in-memory string; each call builds the
  * string afresh.
  */
 public static Source createXMLBodySource(String language, Vector<HashMap> Documents,
   String ProjectName, String hostURL, String ProjectManager, String finalApprovalStatus, String approvalComment, String userName) throws InvalidParameterException, XmlException {
  String XMLDataString = createBodyXML(language, Documents, ProjectName, hostURL, ProjectManager, finalApprovalStatus, approvalComment, userName);
  return new StreamSource(new StringReader(XMLDataString));
 }
 
 /**
  * Same project and document layout as getApprovalMessageXMLData, but without the approval_type
  * and language fields: a languages block comes first and the project is wrapped in email_data.
  * Document maps need the same docVerID, docName and Integer docVersion keys.
  */
 private static String createBodyXML(String language, Vector<HashMap> Documents,
   String ProjectName, String hostURL, String ProjectManager, String finalApprovalStatus, String approvalComment, String userName) throws InvalidParameterException, XmlException {
  StringBuffer buf = new StringBuffer();
  
  //..Start of the message processing code
  buf.append(Xml.getBeginTag(APPROVALMESSAGEROOTTAG));
  buf.append("\r\n");
  
  buf.append(Xml.getBeginTag(LANGUAGESTAG));
  buf.append("\r\n");
  buf.append(getLanguageStringsInXML(language));
  buf.append(Xml.getEndTag(LANGUAGESTAG));
  buf.append("\r\n");
  
  buf.append(Xml.getBeginTag(EMAILDATATAG));
  buf.append("\r\n");
  
  buf.append(Xml.getBeginTag(PROJECTTAG));
  buf.append("\r\n");
  
  buf.append(Xml.getFieldXml(PROJECTNAMETAG, ProjectName));
  
  buf.append(Xml.getFieldXml(PROJECTMANAGERTAG, ProjectManager));
  
  if (null != finalApprovalStatus) {
   String approvalStatus = _languageMgr.getEmailLangString(language, finalApprovalStatus);
   buf.append(Xml.getFieldXml(APPSTATUSTAG, approvalStatus));
  }
  
  buf.append(Xml.getBeginTag(DOCUMENTSROOTTAG));
  buf.append("\r\n");
  
  Iterator it = Documents.iterator();
  while (it.hasNext()) {
   HashMap documentMap = (HashMap)it.next();
   
   String docVerID = (String)documentMap.get("docVerID");
   String docName = (String)documentMap.get("docName");
   int docVersion = ((Integer)documentMap.get("docVersion")).intValue();
   
   buf.append(Xml.getBeginTag(DOCUMENTTAG));
   buf.append("\r\n");
   
   buf.append(Xml.getFieldXml(DOCNAMETAG, docName)); 
   buf.append(Xml.getFieldXml(DOCVERSIONTAG, docVersion));
   buf.append(Xml.getFieldXml(DOCLINKTAG, getDocDetailsURL(hostURL, docVerID)));
   
   if (null != finalApprovalStatus) {
    String approvalStatus = _languageMgr.getEmailLangString(language, finalApprovalStatus);
    buf.append(Xml.getFieldXml(APPSTATUSTAG, approvalStatus));
   }
   
   if (null != approvalComment) {
    buf.append(Xml.getFieldXml(APPCOMMENT, approvalComment));
   }
   
   if (null != userName) {
    buf.append(Xml.getFieldXml(APPUSERNAME, userName));
   }
   
   buf.append(Xml.getEndTag(DOCUMENTTAG));
   buf.append("\r\n");
  }
  
  buf.append(Xml.getEndTag(DOCUMENTSROOTTAG));
  buf.append("\r\n");
  
  buf.append(Xml.getEndTag(PROJECTTAG));
  buf.append("\r\n");
  
  buf.append(Xml.getEndTag(EMAILDATATAG));
  buf.append("\r\n");
  
  buf.append(Xml.getEndTag(APPROVALMESSAGEROOTTAG));
  return buf.toString();
 }
 
 /**
  * Builds the lighter subject data: the languages block, an optional top-level status derived from
  * a status ID rather than a message key, and each document's name and version only, with no link,
  * comment or user.
  */
 public static Source createSubjectXMLSource (String pLanguage, Vector<HashMap> pDocuments, String pApprovalStatusID, String userName) throws InvalidParameterException, XmlException {
  StringBuffer buf = new StringBuffer();
  Source source = null;
  
  buf.append(Xml.getBeginTag(APPROVALMESSAGEROOTTAG));
  buf.append("\r\n");
  
  buf.append(Xml.getBeginTag(LANGUAGESTAG));
  buf.append("\r\n");
  buf.append(getLanguageStringsInXML(pLanguage));
  buf.append(Xml.getEndTag(LANGUAGESTAG));
  buf.append("\r\n");
  
  // A null ID leaves out the status; an ID matching none of the known ones still writes the field,
  // passing the empty string returned by getApprovalStatusString.
  if (null != pApprovalStatusID) {
   String approvalStatus = getApprovalStatusString (pLanguage, pApprovalStatusID);
   buf.append(Xml.getFieldXml(APPSTATUSTAG, approvalStatus));
  }
  
  buf.append(Xml.getBeginTag(DOCUMENTSROOTTAG));
  buf.append("\r\n");
  
  Iterator it = pDocuments.iterator();
  while (it.hasNext()) {
   HashMap documentMap = (HashMap)it.next();
   
   String docName = (String)documentMap.get("docName");
   int docVersion = ((Integer)documentMap.get("docVersion")).intValue();
   
   buf.append(Xml.getBeginTag(DOCUMENTTAG));
   buf.append("\r\n");
   
   buf.append(Xml.getFieldXml(DOCNAMETAG, docName)); 
   buf.append(Xml.getFieldXml(DOCVERSIONTAG, docVersion));
   
   buf.append(Xml.getEndTag(DOCUMENTTAG));
   buf.append("\r\n");
  }
  
  buf.append(Xml.getEndTag(DOCUMENTSROOTTAG));
  buf.append("\r\n");
  
  buf.append(Xml.getEndTag(APPROVALMESSAGEROOTTAG));
  
  String XMLSubjectDataString = buf.toString();
  
  source = new StreamSource(new StringReader(XMLSubjectDataString));
  return source;
 }

 /**
  * Maps a status ID to a localized string, matching IDs case-insensitively. Two IDs give the
  * rejected text and four give the approved text, both upper-cased; one gives the pending text as
  * stored; anything else gives an empty string. The caller rules out null before calling.
  */
 private static String getApprovalStatusString(String pLanguage, String pApprovalStatusID) {
  String approvalStatus = "";
  if ( (pApprovalStatusID.equalsIgnoreCase("00001_0000000001")) || (pApprovalStatusID.equalsIgnoreCase("00001_0000000004")) ) {
   approvalStatus = _languageMgr.getEmailLangString(pLanguage, "APPROVAL_REJECTED");
   approvalStatus = approvalStatus.toUpperCase();
  } else if ( (pApprovalStatusID.equalsIgnoreCase("00001_0000000003")) || (pApprovalStatusID.equalsIgnoreCase("00001_0000000006")) || (pApprovalStatusID.equalsIgnoreCase("00001_0000000007")) || (pApprovalStatusID.equalsIgnoreCase("00001_0000000005")) ) {
   approvalStatus = _languageMgr.getEmailLangString(pLanguage, "APPROVAL_APPROVED");
   approvalStatus = approvalStatus.toUpperCase();
  } else if (pApprovalStatusID.equalsIgnoreCase("00001_0000000002")) {
   approvalStatus = _languageMgr.getEmailLangString(pLanguage, "NOTSUBJECT_APPROVAL_PENDING");
  }
  
  return approvalStatus;
 }
 
 /**
  * Parses the whole string in memory with a factory from DocumentBuilderFactoryHelper, then hands
  * the tree to parseDocument. The input must be one well-formed document, so several messages need
  * a common enclosing element.
  */
 private void parseAllMessages(String messagesXMLData) throws SAXException, IOException,
   ParserConfigurationException {
  DocumentBuilderFactory factory = DocumentBuilderFactoryHelper.getFactory();
  DocumentBuilder builder = factory.newDocumentBuilder();
  Document d = builder.parse(new InputSource(new StringReader(messagesXMLData)));
  parseDocument(d);
 }
 
 /**
  * Walks each approval_message element found anywhere in the tree, reading its type from the first
  * child's node value and its language from a language child. Every document under
  * project/documents becomes a string map, filed in the bucket whose tag name equals the type,
  * ignoring case. A message whose type matches none of the four tags is read but its documents are
  * dropped.
  */
 private void parseDocument(Document d) {
  NodeList approvalMessages = d.getElementsByTagName(APPROVALMESSAGEROOTTAG);
  for (int i = 0; i < approvalMessages.getLength(); i++) {
   Node curMessageNode = approvalMessages.item(i);
   // The node value is taken from the first child exactly as it stands, so the type text must be
   // the very first content of the message, with nothing, not even whitespace, before it.
   String curAppType = curMessageNode.getFirstChild().getNodeValue().toString();
   // Reset for each message, so a document takes the language of its own message, even though the
   // field keeps only the last one.
   String language = "";
   NodeList currentMessageNodes = curMessageNode.getChildNodes();
   for (int x = 0; x < currentMessageNodes.getLength(); x++) {
    Node currentMessageItemNode = currentMessageNodes.item(x);
    // Declared inside the child loop, so name and manager are collected anew for each project
    // element. A documents element sees only the name and manager that precede it in the same
    // project; likewise a language child must come before the project to reach the maps.
    String projectName = "";
    String projectManager = "";
    if (currentMessageItemNode.getNodeName().equalsIgnoreCase(LANGUAGETAG)) {
     language = currentMessageItemNode.getTextContent();
     this.language = language;
    } else if (currentMessageItemNode.getNodeName().equalsIgnoreCase(PROJECTTAG)) {
     //..Got project node, now collect name and manager data from it
     NodeList curProjectNodes = currentMessageItemNode.getChildNodes();
     for (int projectNodeIndex = 0; projectNodeIndex < curProjectNodes.getLength(); projectNodeIndex++) {
      Node curProjectNode = curProjectNodes.item(projectNodeIndex);
      if (curProjectNode.getNodeName().equalsIgnoreCase(PROJECTNAMETAG)) {
       projectName = curProjectNode.getTextContent();
      } else if (curProjectNode.getNodeName().equalsIgnoreCase(PROJECTMANAGERTAG)) {
       projectManager = curProjectNode.getTextContent();
      } else if ( curProjectNode.getNodeName().equalsIgnoreCase(DOCUMENTSROOTTAG)){
       //..Gather document information from this XML node
       NodeList documentsNodeList = curProjectNode.getChildNodes();
       for (int documentNodeIndex = 0; documentNodeIndex < documentsNodeList.getLength(); documentNodeIndex++) {
        Node documentNode = documentsNodeList.item(documentNodeIndex);
        if (!documentNode.getNodeName().equalsIgnoreCase(DOCUMENTTAG)) {
         continue;
        }
        NodeList documentNodeList = documentNode.getChildNodes();
        HashMap<String, String> docMap = new HashMap<String, String>();
        String documentName = "";
        String documentVersion = "";
        String documentLink = "";
        String approvalComment = "";
        String approvalUser = "";
        String approvalStatus = "";
        for (int documentChildIndex = 0; documentChildIndex < documentNodeList.getLength(); documentChildIndex++) {
         Node curDocumentChildNode = documentNodeList.item(documentChildIndex);
         if (curDocumentChildNode.getNodeName().equalsIgnoreCase(DOCNAMETAG)) {
          documentName = curDocumentChildNode.getTextContent();
         } else if (curDocumentChildNode.getNodeName().equalsIgnoreCase(DOCVERSIONTAG)) {
          documentVersion = curDocumentChildNode.getTextContent();
         } else if (curDocumentChildNode.getNodeName().equalsIgnoreCase(DOCLINKTAG)) {
          documentLink = curDocumentChildNode.getTextContent();
         } else if (curDocumentChildNode.getNodeName().equalsIgnoreCase(APPCOMMENT)) {
          approvalComment = curDocumentChildNode.getTextContent();
         } else if (curDocumentChildNode.getNodeName().equalsIgnoreCase(APPUSERNAME)) {
          approvalUser = curDocumentChildNode.getTextContent();
         } else if (curDocumentChildNode.getNodeName().equalsIgnoreCase(APPSTATUSTAG)) {
          approvalStatus = curDocumentChildNode.getTextContent();
         }
        }
        // A project-level approval_status, as written by the single-message builders, is not read
        // here; only a status inside each document ends up in the map.
        docMap.put("language", language);
        docMap.put("project_name", projectName);
        docMap.put("project_manager", projectManager);
        docMap.put("doc_name", documentName);
        docMap.put("doc_version", documentVersion);
        docMap.put("doc_link", documentLink);
        // Optional fields are stored only when non-empty, so appendDocuments later skips them by
        // finding null.
        if (approvalComment.length() > 0) {
         docMap.put("approval_comment", approvalComment); 
        }
        if (approvalUser.length() > 0) {
         docMap.put("user_name", approvalUser);
        }
        if (approvalStatus.length() > 0) {
         docMap.put("approval_status", approvalStatus);
        }
        if (curAppType.equalsIgnoreCase(APPSTARTEDTAG)) {
         approvalStartedDocs.add(docMap);
        } else if (curAppType.equalsIgnoreCase(APPFINISHEDTAG)) {
         approvalFinishedDocs.add(docMap);
        } else if (curAppType.equalsIgnoreCase(APPALLAPPROVEDTAG)) {
         allApprovedDocs.add(docMap);
        } else if (curAppType.equalsIgnoreCase(APPSTATUSSUBMITTEDTAG)) {
         statusSubmitted.add(docMap);
        }
       }
      }
     }
    }
   }
  }
 }
 
 /**
  * Static lookup that uses no parsed state; the caller supplies the language for the subject text.
  */
 public static String getBundledSubject(String langCode) {
  return _languageMgr.getEmailLangString(langCode, BUNDLEDSUBJECTTAG);
 }
}
