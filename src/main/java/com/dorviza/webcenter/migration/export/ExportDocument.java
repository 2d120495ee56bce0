package com.dorviza.webcenter.migration.export;

import com.dorviza.util.StringUtils;
import com.dorviza.wcr.ssoapi.instance.SSOPasswordRecheckType;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.ElectronicSignatureSettings;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.AttributeUnitDB;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.ComplexApprovalRuleDB;
import com.dorviza.webcenter.src.root.DocVerAttrMgrDB;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfoMgr;
import com.dorviza.webcenter.src.root.DocVersionMgrDB;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.FolderDB;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.ProjectAttributeMgrDB;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectDocMgrDB;
import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.root.RestrictedSetListDB;
import com.dorviza.webcenter.src.root.RestrictedSetValue;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.xml.ComplexApprovalRuleXml;
import com.dorviza.webcenter.src.xml.DocVersionViewXml;
import com.dorviza.webcenter.src.xml.ProjectXml;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Builds a zip with one document version's data file and an XML file of its document, approval,
 * attribute and project metadata, then moves it into a destination directory.
 */
public class ExportDocument {

  private static String DOCUMENTINFO = "document_info";

  private static String PROJECTINFO = "project_info";

  private static String DOCUMENTATTRIBUTES = "document_attributes";

  private static String PROJECTATTRIBUTES = "project_attributes";

  public static String ATTRIBUTES_LIST = "atts";

  public static String ATTRIBUTE = "att";

  public static String ATT_ID = "id";

  public static String ATT_AN = "an";

  public static String ATT_AV = "av";

  public static String ATT_AT = "at";

  public static String ATT_RSID = "rs";

  private static String RESTRICTED_SET = "rs";

  private static String RS_ID = "id";

  private static String RS_N = "rsn";

  private static String RS_T = "rst";

  private static String RS_VALUE = "rsv";

  private static String RSV_ID = "id";

  private static String RSV_V = "rsn";


  /**
   *
   * move the doc version + xml extract of its metadata to the Pushthrough Folder
   *
   * @param ctx the app context
   * @param destinationDirPath the path where the file is written 
   * @param docVersionID the document version to export
   * @param projectID
   * @param doRenameToGuaranteeUniqueness if true an existing target zip is kept and a unique name is used instead
   * @return true if the zip file was moved to the destination, false otherwise
   * 
   * @throws Exception
   */
  public static boolean archiveDocument(
      AppContext ctx,
      String destinationDirPath,
      String docVersionID,
      String projectID,
      boolean doRenameToGuaranteeUniqueness) throws Exception{
   
    // Both IDs must pass the ID format check before any database work; a bad ID is logged and
    // rejected with IllegalArgumentException.
    if(!IdGenerator.isIDFormat(docVersionID) || !IdGenerator.isIDFormat(projectID)){
      String errMsg = "invalid parameters: projectID ( " + projectID + " ) and " +
      "\tdocument id ( " + docVersionID + ") shoud be a valid ID.";
     
      log.logp(Level.SEVERE, ExportDocument.class.getName(), "archiveDocument", errMsg);
      throw new IllegalArgumentException(errMsg);
    }

    DocVersionMgrDB docVersionMgrDB = new DocVersionMgrDB();
   
    // load the doc version view to get the associated document
    Vector<String> docVersionIds = new Vector<String>();
    docVersionIds.add(docVersionID);
    Vector<DocVersionView> docVersionViews = new Vector<DocVersionView>();
    docVersionMgrDB.loadDocVersionViewListByIds(ctx, docVersionIds, docVersionViews);
    // An unknown version ID yields an empty list, not an exception, so emptiness is the only
    // signal that the version does not exist.
    if(docVersionViews.size()==0){
      String errMsg = "cannot load the document version ( " + docVersionID + ").";
      log.logp(Level.SEVERE, ExportDocument.class.getName(), "archiveDocument", errMsg);
      throw new IllegalArgumentException(errMsg);
    }
    DocVersionView docVersionView = docVersionViews.elementAt(0);


    Project project = new Project();
   
    ProjectDB projectDB = new ProjectDB();
   
    projectDB.load(ctx, projectID, project);
    
    // ProjectDB.load fills the passed object instead of throwing, so isLoaded is the check that
    // the project and version exist; either missing ends in a plain Exception.
    if(docVersionView.getDocVersion().isLoaded() && project.isLoaded()){

      TempFile xmlFile = createDocMetaData(ctx, docVersionView, project);

      RemoteFile dataFile = ctx.fileAPI().getDocVersionFile(docVersionView.getDocVersion());

      // The suffix is taken from the document name, not the stored file; e.g. "label.v2.pdf" gives
      // ".pdf" and the zip entry becomes the version ID plus ".pdf".
      int extensionIndex = docVersionView.getDoc().getName().lastIndexOf(".");
      
      String extension = docVersionView.getDoc().getName();
      // A name with no dot, or whose only dot is the first character, keeps the whole name as the
      // "extension", e.g. ".profile" gives versionID + ".profile".
      if(extensionIndex > 0){
        extension = docVersionView.getDoc().getName().substring(extensionIndex);
      }

      TempFile tempZipFile = createTempZipFile(ctx, docVersionID + extension, dataFile, xmlFile);

      // The XML file is already copied into the zip, so it is deleted even if the move below
      // fails.
      xmlFile.delete();

      // Only move failures are turned into a false result; errors while building the metadata or
      // the zip still propagate as exceptions.
      try{
        moveTempZipFileToDestination(ctx, new File(destinationDirPath), docVersionID, tempZipFile, doRenameToGuaranteeUniqueness);
      
        //all done: return
        return true;

      }catch(IOException | WebCenterRemoteException e){
        log.log(Level.WARNING, "Could not move a Document Data file for Document Version (ID: " + docVersionID + ") to the Pushthrough Folder (path: " + destinationDirPath + "). Details: " + e.getMessage());
        //delete the tmp file folder and all its files
        tempZipFile.deleteTempFolderAndFiles();
        return false;
      }

    }else{

      //project or doc version not loaded, throw an exception
      String errMsg = "invalid parameters: cannot load project ( " + projectID + " ) and " +
      " or document version ( " + docVersionID + ").";
      
      log.logp(Level.SEVERE, ExportDocument.class.getName(), "archiveDocument", errMsg);
      throw new Exception(errMsg);
    }

  }


  /**
   * move the tempZipFile to the specified destDir with the specified docVerID
   * @param ctx
   * @param targetDir the specified destination, must be a directory
   * @param docVerID the docVerID of the document the zip File contains
   * @param tempZipFile the file to move
   * @param doRenameToGuaranteeUniqueness 
   *
   * @throws IOException Signals that an I/O operation has failed.
   * @throws WebCenterRemoteException
   */
  private static void moveTempZipFileToDestination(AppContext ctx, File targetDir, String docVerID, TempFile tempZipFile, boolean doRenameToGuaranteeUniqueness) throws IOException, WebCenterRemoteException {

    // The target name is the version ID plus ".zip", so a second export of the same version meets
    // the earlier file.
    File targetFile = new File(targetDir, docVerID + ".zip");

    if(targetFile.exists()){
      // Without renaming, the old zip is deleted; with renaming, it is kept and a new unique name
      // is used.
      if(!doRenameToGuaranteeUniqueness){
        //delete the existing target file, retrying a limited number of times
        int nrAttempts = 0;
        boolean fileIsDeleted = false;
        // At most 21 delete attempts are made; the wait happens only when delete throws
        // SecurityException, while a plain false return retries at once.
        while(nrAttempts <= 20 && !fileIsDeleted){
          try{
            nrAttempts++;
            fileIsDeleted = targetFile.delete();
          } catch(SecurityException e){
            log.log(Level.INFO, "Trying to delete existing zip file befor copying in new one. Nr Attempts:" + nrAttempts, e);
            try { Thread.sleep(MILLIS_TO_WAIT);
            } catch (InterruptedException ex) {
              log.log(Level.INFO, "Delete temp file thread sleep was interrupted", ex);
            }
          }  
        }
      }else{
        // createTempFile adds a random part between the prefix and suffix, e.g. versionID + "_" +
        // digits + ".zip"; the empty file it creates is removed, as the move does not replace.
        targetFile = File.createTempFile(docVerID + "_", ".zip", targetDir);
        targetFile.delete();
      }
    }
    
    // Also reached when the delete loop gave up, so the move then runs with the old target still
    // present.
    tempZipFile.moveTo(targetFile);

  }

  /**
   * add the file docFile to the zip file
   * @param zipOutputStream
   * @param docName
   * @param docFile
   * @throws IOException Signals that an I/O exception has occurred.
   * @throws FileDoesNotExistException 
   */
  private static void addFileToZipFile(ZipOutputStream zipOutputStream, String docName, WCRFile docFile) throws IOException, FileDoesNotExistException {
    // Each call writes exactly one entry; the entry must be closed before the next putNextEntry.
    ZipEntry zipEntry = new ZipEntry(docName);
    zipOutputStream.putNextEntry(zipEntry);

    // The source stream is closed here, but the zip stream stays open for the caller to add more
    // entries.
    try (InputStream in = docFile.openInputStream()) {
      IOUtils.copyLarge(in, zipOutputStream);
    }

    zipOutputStream.closeEntry();
  }

  /**
   * Milliseconds to wait between attempts to delete the existing zip file.
   */
  private static final int MILLIS_TO_WAIT = 1000;
  
  
  /**
   * creates a temp zip file with two entries 
   * ( docName for the first and docName + xml for the second )
   *
   * @param ctx
   * @param docName 
   * @param docFile
   * @param docMetaDataXMLFile
   * @return the zip file containing both entries
   * 
   * @throws IOException Signals that an I/O exception has occurred.
   * @throws FileDoesNotExistException 
   */
  private static TempFile createTempZipFile(AppContext ctx, String docName, RemoteFile docFile,
      TempFile docMetaDataXMLFile) throws IOException, FileDoesNotExistException {
    TempFile zipFile = ctx.fileAPI().createTempDocVersionFile("docExport_", ".zip");
    // UTF-8 is set for the entry names, which come from document names and may hold non-ASCII
    // characters.
    try (ZipOutputStream zipOutputStream = new ZipOutputStream(zipFile.openOutputStream(), StandardCharsets.UTF_8)) {

      // Entry order is fixed: the data file first, then its metadata named docName + ".xml".
      addFileToZipFile(zipOutputStream, docName, docFile);
      addFileToZipFile(zipOutputStream, docName + ".xml", docMetaDataXMLFile);
    }
    return zipFile;
  }


  private static String getProjectGeneralMetaData(AppContext ctx, Project project) throws Exception {
    
    StringBuffer stringBuffer = new StringBuffer();
    
    ProjectXml projectXml = new ProjectXml();

    stringBuffer.append(Xml.getBeginTag(PROJECTINFO));
    stringBuffer.append(projectXml.getInXml(project));
    stringBuffer.append(Xml.getEndTag(PROJECTINFO));

    return stringBuffer.toString();
  }

  /**
   * Returns the version view's XML together with its author, who is loaded by the version's author
   * ID.
   */
  private static String getDocumentGeneralMetaData(AppContext ctx, DocVersionView docVersionView) throws Exception{
    StringBuffer stringBuffer = new StringBuffer();

    User docAuthor = new User();
    UserDB userDB = new UserDB();
  
    userDB.load(ctx, docVersionView.getDocVersion().getAuthorID(),docAuthor);

    DocVersionViewXml docVersionViewXml = new DocVersionViewXml();

    stringBuffer.append(docVersionViewXml.getInXml(docVersionView, docAuthor));
    return stringBuffer.toString();
  }

  
  /**
   * get the xml of one attribute value
   *
   * the attribute's restricted set ID is added to restrictedSetIDs,
   * and the attribute's unit is looked up in (or loaded and added to) the attrUnits hash
   *
   * @param attrValue
   * @param attrUnits cache of units, the hash changes
   * @param restrictedSetIDs collected restricted set IDs, the vector changes
   * @throws Exception 
   */
  private static String getAttributeMetaData(AppContext ctx, BaseAttrValue attrValue, Hashtable<String, AttributeUnit> attrUnits, Vector<String> restrictedSetIDs) throws Exception {
    
    // Attributes whose definition cannot be found or loaded give an empty string, so they are left
    // out of the output.
    StringBuffer stringBuffer = new StringBuffer();


    String attributeID = attrValue.getAttributeID();
    Attribute attribute = AttributeDB.getAttribute(attrValue.getAttributeID());

    if(attribute != null && attribute.isLoaded()){

      String attrRSID = attribute.getRestrictedSetID();

      // Restricted set IDs are gathered here so the set definitions can be written once after all
      // attributes; the same ID may be added more than once.
      if(StringUtils.checkForValue(attrRSID)){
        restrictedSetIDs.add(attrRSID);
      }

      stringBuffer.append(Xml.getBeginTag(ATTRIBUTE));

      stringBuffer.append(Xml.getFieldXml(ATT_ID, attributeID));

      stringBuffer.append(Xml.getFieldXml(ATT_AN, attribute.getName()));

      stringBuffer.append(Xml.getFieldXml(ATT_AV, attrValue.getValueAsString(true)));

      String unitId = attribute.getUnitTypeID();

      AttributeUnit attributeUnit;
      // The unit cache avoids reloading a unit shared by several attributes in the same attribute
      // list.
      if(attrUnits.containsKey(unitId)){
        attributeUnit = attrUnits.get(unitId);
      }else{
        AttributeUnitDB attributeUnitDB = new AttributeUnitDB();

        attributeUnit = new AttributeUnit();

        attributeUnitDB.load(ctx, unitId, attributeUnit);

        attrUnits.put(unitId, attributeUnit);
      }
      stringBuffer.append(Xml.getFieldXml(ATT_AT, attributeUnit.getName()));

      if(StringUtils.checkForValue(attrRSID)){
        stringBuffer.append(Xml.getFieldXml(ATT_RSID, attribute.getRestrictedSetID()));
      }
      
      stringBuffer.append(Xml.getEndTag(ATTRIBUTE));
    }
    
    return stringBuffer.toString();
  }

  /**
   * get the restricted Set Values.
   * the unit name of each restricted set is taken from the attrUnits hash, if present
   * @throws Exception 
   */
  private static String getRestrictedSetMetaData(AppContext ctx, Vector<String> rsIDs, Hashtable<String, AttributeUnit> attrUnits) throws Exception{
    StringBuffer stringBuffer = new StringBuffer();
    Vector<RestrictedSet> rsList = new Vector<RestrictedSet>(rsIDs.size());
    RestrictedSetListDB rsListDB = new RestrictedSetListDB();
    // If the list load fails, no restricted set XML is written and an empty string is returned.
    if(rsListDB.loadSpecificList(ctx, rsIDs, rsList, true)){
       for(RestrictedSet rs : rsList){

         stringBuffer.append(Xml.getBeginTag(RESTRICTED_SET));
         
         stringBuffer.append(Xml.getFieldXml(RS_ID, rs.getObjectID()));
         stringBuffer.append(Xml.getFieldXml(RS_N, rs.getName()));

         AttributeUnit attrUnit = attrUnits.get(rs.getAttributeTypeID());
         if(attrUnit!=null)
           stringBuffer.append(Xml.getFieldXml(RS_T, attrUnit.getName()));
                
         
         Vector<RestrictedSetValue> rsValues = rs.getValuesList();
         for( RestrictedSetValue rsValue : rsValues ){
           stringBuffer.append(Xml.getBeginTag(RS_VALUE));
           
           stringBuffer.append(Xml.getFieldXml(RSV_ID, rsValue.getObjectID()));
           stringBuffer.append(Xml.getFieldXml(RSV_V, rsValue.getValueAsString()));
           
           stringBuffer.append(Xml.getEndTag(RS_VALUE));           
         }
         stringBuffer.append(Xml.getEndTag(RESTRICTED_SET));
       }
    }
       return stringBuffer.toString();
  }


  /**
   * Returns "" when the version has no attributes, so the document_attributes element is then left
   * out entirely.
   */
  private static String getDocAttributeMetaData(AppContext ctx, DocVersionView docVersionView,
      Project project) throws Exception {
    
    Hashtable<String, AttributeUnit> attrUnits = new Hashtable<String, AttributeUnit>();
    
    Vector<String> restrictedSetIDs = new Vector<String>();

    StringBuffer stringBuffer = new StringBuffer();
    
    DocVerAttrMgrDB docVerAttrMgrDB = new DocVerAttrMgrDB();
    Vector<DocVerAttrValue> attributeList = new Vector<DocVerAttrValue>();
    docVerAttrMgrDB.loadAllDocAttrValues(ctx, docVersionView.getDoc().getObjectID() ,docVersionView.getDocVersion().getObjectID(), attributeList);

    if(attributeList.size()==0)
      return "";

    stringBuffer.append(Xml.getBeginTag(DOCUMENTATTRIBUTES));
    
    stringBuffer.append(Xml.getBeginTag(ATTRIBUTES_LIST));
    
    for(DocVerAttrValue docVerAttrValue : attributeList){
      stringBuffer.append(getAttributeMetaData(ctx, docVerAttrValue, attrUnits, restrictedSetIDs));
    }

    // Restricted sets are written inside the attribute list element after all attributes, since
    // the IDs are known only after the loop.
    stringBuffer.append(getRestrictedSetMetaData(ctx, restrictedSetIDs, attrUnits));

    stringBuffer.append(Xml.getEndTag(ATTRIBUTES_LIST));
    
    stringBuffer.append(Xml.getEndTag(DOCUMENTATTRIBUTES));
    
    return stringBuffer.toString();
  }

  /**
   * Uses its own unit cache and set list, so project sets are written apart from document sets
   * even if shared.
   */
  private static String getProjectAttributeMetaData(AppContext ctx, Project project) throws Exception {
    
    Hashtable<String, AttributeUnit> attrUnits = new Hashtable<String, AttributeUnit>();
    
    Vector<String> restrictedSetIDs = new Vector<String>();

    StringBuffer stringBuffer = new StringBuffer();
    
    ProjectAttributeMgrDB projAttrMgrDB = new ProjectAttributeMgrDB();
    Vector<ProjectAttribute> attributeList = new Vector<ProjectAttribute>();
    projAttrMgrDB.loadAttributes(ctx, project.getObjectID(),attributeList);

    if(attributeList.size()==0)
      return "";

    stringBuffer.append(Xml.getBeginTag(PROJECTATTRIBUTES));
    
    stringBuffer.append(Xml.getBeginTag(ATTRIBUTES_LIST));
    
    for(ProjectAttribute projAttrValue : attributeList){
      stringBuffer.append(getAttributeMetaData(ctx, projAttrValue, attrUnits, restrictedSetIDs));
    }

    stringBuffer.append(getRestrictedSetMetaData(ctx, restrictedSetIDs, attrUnits));

    stringBuffer.append(Xml.getEndTag(ATTRIBUTES_LIST));
    
    stringBuffer.append(Xml.getEndTag(PROJECTATTRIBUTES));

    return stringBuffer.toString();
  }


  /**
   * Approval XML is written only when an approval rule is found; otherwise the result is empty.
   */
  private static String getDocApprovalMetaData(AppContext ctx, DocVersionView docVersionView, Project project) throws Exception {
    
    StringBuffer stringBuffer = new StringBuffer();

    String docVersionID = docVersionView.getDocVersion().getObjectID();
    String documentID = docVersionView.getDoc().getObjectID();

    ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();

    Vector<ProjectDoc> projectDocList = new Vector<ProjectDoc>();

    projectDocMgrDB.loadByDocumentId(ctx, documentID, projectDocList);

    String folderID = null;

    Folder folder = null;

    // Only the first link of the document to the given project counts; its folder, if it has a
    // valid ID, is used to find the approval rule.
    for(ProjectDoc projectDoc : projectDocList){
      if(!projectDoc.getProjectID().equals(project.getObjectID())){
        continue;
      }
      folderID = projectDoc.getFolderID();

      if(IdGenerator.isIDFormat(folderID)){
        FolderDB folderDB = new FolderDB();
        folder = new Folder();
        folderDB.load(ctx, folderID,folder);
      }
      break;
    }
    
    ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
    // folderID stays null when the document has no link in this project.
    ComplexApprovalRule cApprule = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx, project.getObjectID(), folderID, documentID, docVersionID);
    if(cApprule!=null){
      boolean isNewVersionUploadedWhileWaitingForWorkflow =
          DocVersionApprovalInfoMgr.isNewVersionUploadedWhileWaitingForWorkflow(ctx, docVersionView.getDocVersion());
      String approvalXML = ComplexApprovalRuleXml.getApprovalRuleXML(ctx, cApprule, project, folder, docVersionView.getDoc(),
              docVersionView.getDocVersion(), false, new ElectronicSignatureSettings(SSOPasswordRecheckType.NONE), false,
              isNewVersionUploadedWhileWaitingForWorkflow);
      stringBuffer.append(approvalXML);
    }
    
    return stringBuffer.toString();
  }


  /**
   * writes the document and project metadata to a temp xml file
   *
   * @param ctx
   * @param docVersionView
   * @param project
   * @throws SQLException
   * @throws IOException Signals that an I/O exception has occurred.
   * @throws Exception
   */
  private static TempFile createDocMetaData(AppContext ctx, DocVersionView docVersionView,
      Project project) throws SQLException, IOException, Exception {

    // Section order in the file: document info, approval, document attributes, project info,
    // project attributes.
    StringBuffer stringBuffer = new StringBuffer();

    stringBuffer.append( UTF8_ENCODING + "\r\n");

    stringBuffer.append( Xml.getBeginTag(DOCUMENTINFO));

    stringBuffer.append(getDocumentGeneralMetaData(ctx, docVersionView));

    stringBuffer.append(getDocApprovalMetaData(ctx, docVersionView, project));

    stringBuffer.append(getDocAttributeMetaData(ctx, docVersionView, project));

    stringBuffer.append(getProjectGeneralMetaData(ctx, project));

    stringBuffer.append(getProjectAttributeMetaData(ctx, project));

    stringBuffer.append( Xml.getEndTag(DOCUMENTINFO ));
    
    TempFile file = ctx.fileAPI().createTempDocVersionFile(docVersionView.getDocVersion().getObjectID() + ".xml");

    // The text is written as UTF-8 to match the encoding stated in the XML header.
    file.copyFrom(IOUtils.toInputStream(stringBuffer.toString(), StandardCharsets.UTF_8));

    return file;
  }

  private static final Logger log = LogMgr.getLogger(ExportDocument.class);

  private static String UTF8_ENCODING="<?xml version=\"1.0\" encoding=\"UTF-8\"?>";


}
