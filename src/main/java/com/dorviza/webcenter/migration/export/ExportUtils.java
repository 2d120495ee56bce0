package com.dorviza.webcenter.migration.export;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.projectworkflow.DocumentNameFilter;
import com.dorviza.webcenter.projectworkflow.ProjectWorkflow;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectDocMgrDB;
import com.dorviza.webcenter.src.root.PushThroughconfig;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Selects which project documents a workflow export should archive.
 */
public class ExportUtils {

  /**
   *
   * @param ctx
   * @param pushThroughconfig
   * @param projectWorkflow
   * @param eventId
   * @param docVersionID the versionID of the file dropped
   * @return a list of document to be archived, or null if documents are not copied
   * @throws SQLException
   * @throws Exception
   */
  public static Vector<ProjectDoc> getDocumentListToArchive(AppContext ctx,
      PushThroughconfig pushThroughconfig,
      ProjectWorkflow projectWorkflow,
      String eventId,
      String docVersionID) throws SQLException, Exception
  {
    // copy doc option: 2 = no documents, 1 = only approved documents
    boolean copy_docs = (projectWorkflow.getCopyDocOption() != 2);
    // Any option value other than 1 or 2 copies every document without the approval check.
    boolean copy_only_approved_docs = (projectWorkflow.getCopyDocOption() == 1);

    if (!copy_docs)
      return null;

    Vector<ProjectDoc> filteredList = new Vector<ProjectDoc>();
    ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();

    // *** search the specified folders ("0" = root folder), or the whole project ***
    Vector<ProjectDoc> list = new Vector<ProjectDoc>();

    String filterOnFolderID = projectWorkflow.getDocFolderID();
    if (StringUtils.checkForValue(filterOnFolderID)) {
      // The folder setting is a ";" separated list; "0" means the project root and entries that
      // are not valid IDs are skipped.
      String[] folderIDs = filterOnFolderID.split(";");
      for (String folderID : folderIDs) {
        Vector<ProjectDoc> projectDocs = new Vector<ProjectDoc>();
        if (folderID.equalsIgnoreCase("0")) {
          projectDocMgrDB.loadRootFolderDocsByProjectId(ctx, projectWorkflow.getProjectID(), projectDocs);
        } else {
          if (IdGenerator.isIDFormat(folderID))
            projectDocMgrDB.loadByFolderId(ctx, folderID, projectDocs);
        }
        // A document listed in two selected folders is added twice.
        list.addAll(projectDocs);
      }
    } else {
      projectDocMgrDB.loadByProjectId(ctx, projectWorkflow.getProjectID(), list);
    }

    for (int i = 0; i < list.size(); i++) {
      ProjectDoc projDoc = list.elementAt(i);
      DocVersionDB docVersionDB = new DocVersionDB();
      DocVersion docVersion = new DocVersion();
      docVersionDB.load(ctx, projDoc.getVersionID(), docVersion);

      // now check if Document should be archived
      // - if only approved documents are copied then certain approval status must be set
      // - valid documents (need encodedName containing a valid data file and name)
      boolean includeDoc = true;
      if (copy_only_approved_docs) {
        includeDoc = false;
        String appStatus = docVersion.getApprovalStatus();
        // Under the approved-only option a version with no approval status is left out.
        if (appStatus != null) {
          if (appStatus.equalsIgnoreCase("00001_0000000003") ||
                  appStatus.equalsIgnoreCase("00001_0000000006") ||
                  appStatus.equalsIgnoreCase("00001_0000000005") ||
                  appStatus.equalsIgnoreCase("00001_0000000007"))
            includeDoc = true;
          else
            includeDoc = false;
        }
      }

      // skip doc without encodedName
      if ((docVersion.getEncodedName() == null) || (docVersion.getEncodedName().length() == 0))
        includeDoc = false;

      // document events with filter on changed file (docVersionID != null)
      boolean docEvent = ((eventId.equals("00001_0000000009")) ||
              (eventId.equals("00001_0000000035")) ||
              (eventId.equals("00001_0000000007")) ||
              (eventId.equals("00001_0000000006")));
      // For the listed document events with a given version, only that version is kept.
      if ((docVersionID != null) && docEvent) {
        // only include the changed document
        if (!(docVersionID.equals(docVersion.getObjectID())))
          includeDoc = false;
      }

      if (includeDoc) {
        DocumentDB documentDB = new DocumentDB();
        Document document = new Document();
        documentDB.load(ctx, projDoc.getDocumentID(), document);

        // check doc name
        DocumentNameFilter nameFilter = projectWorkflow.getDocNameFilter();
        // The name filter is applied only to documents still included, and a null filter lets all
        // names through.
        if ((nameFilter != null) && (!nameFilter.isDocumentNameMatching(document.getName())))
          includeDoc = false;

        // skip URLs, so only documents
        if (includeDoc && (!document.isUrl()))
          filteredList.add(projDoc);
      }
    }
    // Empty when nothing matches; null is returned only when the option copies no documents.
    return filteredList;
  }
}
