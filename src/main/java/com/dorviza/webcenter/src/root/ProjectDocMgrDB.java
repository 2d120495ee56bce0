package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.jsp.DocTypeIdUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.migration.ImportDocumentAndProjectNameMap;
import com.dorviza.webcenter.migration.export.DocumentAndProjectNameExportMap;
import com.dorviza.webcenter.migration.export.MigrationDocumentAndProjectName;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.DocVersionCheckoutView;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.ProjectDocFolderView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class ProjectDocMgrDB extends ProjectDocDB
{

  private static final Logger log = LogMgr.getLogger(ProjectDocMgrDB.class);

  public boolean loadFolderDocList(AppContext ctx, String projectID, String folderID, Vector<String> docIdList) throws SQLException
  {
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    boolean retval = false;
    try
    {

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Project_Docs");
      formatter.addIdWhereField(projectID, "Project_Id", (short) 1);
      formatter.addIdWhereField(folderID, "Folder_Id", (short) 1);
      formatter.addBooleanWhereField(false, "Deleted");

      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      String docID = null;
      docIdList.removeAllElements();
      while (rs.next())
      {
        docID = JdbcUtility.getString(rs, "Doc_Id");
        docIdList.addElement(docID);
        retval = true;
      }

    }
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadFolderDocList", statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadFolderDocList", statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (s != null)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }
    return retval;
  }

  /**
   * Uses the Project_DocumentsQ view to get all the documents in a project
   *
   * @param ctx
   * @param projectId
   * @param list
   * @param filterList
   * @param loadedFoldersTable
   * @param loadViewTaskStatus
   * @return true if successfull, false otherwise
   *
   * @throws SQLException
   */
  public boolean loadDocuments(AppContext ctx, String projectId, Vector<ProjectDocFolderView> list, Vector<Criteria> filterList, Hashtable<String, Folder> loadedFoldersTable, boolean loadViewTaskStatus) throws SQLException
  {
    return buildLoadDocuments(ctx, projectId, list, filterList, loadedFoldersTable, null, loadViewTaskStatus);
  }

  /**
   * Uses the Project_DocumentsQ view to get the documents with the given IDs
   *
   * @param ctx
   * @param projectId
   * @param list
   * @param filterList
   * @param IDs
   * @param loadViewTaskStatus
   * @return true if successfull, false otherwise
   *
   * @throws SQLException
   */
  public boolean loadDocumentsViewByIDs(AppContext ctx, String projectId, List<ProjectDocFolderView> list, Vector<Criteria> filterList, List<String> IDs, boolean loadViewTaskStatus) throws SQLException
  {
    Hashtable<String, Folder> loadedFoldersTable = new Hashtable<String, Folder>();
    return buildLoadDocuments(ctx, projectId, list, filterList, loadedFoldersTable, IDs, loadViewTaskStatus);

  }

  /**
   * Groups the rows of Project_DocumentsQ into one ProjectDocFolderView per folder. The query is
   * ordered by folder name and then document name, so all rows of one folder arrive together and a
   * change of folder marks the end of the previous group. Given IDs take the place of the project
   * filter; without IDs every document of the project is read.
   */
  private boolean buildLoadDocuments(AppContext ctx, String projectId, List<ProjectDocFolderView> list, Vector<Criteria> filterList, Hashtable<String, Folder> loadedFoldersTable,
    List<String> IDs, boolean loadViewTaskStatus) throws SQLException
  {
    boolean retval = false;
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView("Project_DocumentsQ");
    // An empty or null ID list falls back to the project restriction, so passing no IDs never
    // widens the query beyond one project.
    if (CollectionUtils.checkForValue(IDs))
    {
      formatter.addIdSetWhereField(IDs, "PFDV_Id");
    }
    else
    {
      formatter.addIdWhereField(projectId, "PFDV_Project_Id", (short) 1);
    }

    if (CollectionUtils.checkForValue(filterList))
    {
      Filter filter = new Filter();
      filter.buildWhereClause(formatter, filterList);
    }
    formatter.addBooleanWhereField(false, "PFDV_Deleted");
    formatter.addBooleanWhereField(false, "D_Deleted");
    formatter.addBooleanWhereField(false, "V_Deleted");
    // The grouping loop below depends on this ordering. Without it rows of one folder could be
    // split and the same folder would appear several times in the result.
    formatter.addOrderByField("F_FolderName", (short) 4);
    formatter.addOrderByField("D_DocName", (short) 4);
    String statementString = formatter.getStatement();

    try (Statement s = ctx.getConnection().createStatement();
      ResultSet rs = s.executeQuery(statementString);)
    {

      Vector<DocVersionCheckoutView> docList = new Vector<DocVersionCheckoutView>();
      DocVersionCheckoutView docView;
      Folder folder;
      // saveFolder holds the folder of the group being collected; it is reused across groups and
      // cloned whenever it is handed out, so later changes to it do not leak into results.
      Folder saveFolder = new Folder();
      ProjectDocFolderView projDocView;
      int recordCount = 0;
      while (rs.next())
      {
        docView = new DocVersionCheckoutView();
        folder = new Folder();
        // retval reflects only the most recent row, and it later decides whether the last group is
        // flushed.
        retval = loadDataFromView(rs, folder, docView);

        DocVersionApprovalInfo docVersionApprovalInfo = new DocVersionApprovalInfo();
        docVersionApprovalInfo.setApprovalState(docView.getDocVersion().getApprovalStatus());
        docVersionApprovalInfo.setApprovalCycleState(docView.getDocVersion().getApprovalCycle());
        docVersionApprovalInfo.setDocVersionID(docView.getDocVersion().getObjectID());
        docVersionApprovalInfo.setProjectID(folder.getProjectID());
        docView.setDocVersionApproval(docVersionApprovalInfo);

        if (!folder.isDeleted())
        {
          recordCount++;
          // The first row of a non-deleted folder seeds the current group so the comparison below
          // succeeds for it.
          if (recordCount == 1)
          {
            saveFolder.copy(folder);
          }
          // Same folder as the current group: the row is added to the group. A different folder
          // closes the current group and starts a new one.
          if (saveFolder.compareTo(folder))
          {
            User owner = docView.getCheckedOwner();

            // Documents of a deleted owner are not shown
            if (!owner.isDeleted())
            {
              Document document = docView.getDoc();
              // Rows without a document ID are left out, which covers folder rows that have no
              // documents.
              if (StringUtils.checkForValue(document.getObjectID()))
              {
                docList.addElement(docView);
              }
            }
          }
          else
          {
            // The closed group is stored with clones of the folder and of the document list,
            // because both are cleared and reused for the next group.
            projDocView = new ProjectDocFolderView();
            projDocView.setFolder(saveFolder.clone(saveFolder));
            projDocView.setDocVersionCheckoutList((Vector<DocVersionView>) docList.clone());
            list.add(projDocView);
            loadedFoldersTable.put(saveFolder.getObjectID(), saveFolder.clone(saveFolder));
            // The group is switched to the new folder only after the old one has been stored;
            // reversing these steps would store the new folder under the old documents.
            saveFolder.clear();
            saveFolder.copy(folder);
            // Task status is loaded per document version for the group just closed; this costs one
            // query per document and runs only when the caller asks for it.
            if (CollectionUtils.checkForValue(docList) && loadViewTaskStatus)
            {
              DocTaskMgrDB docTaskMgrDB = new DocTaskMgrDB();
              for (int i = 0; i < docList.size(); i++)
              {
                DocVersionCheckoutView docView2 = docList.elementAt(i);
                DocTask task = docTaskMgrDB.loadStatusByDocVersionID(ctx, docView2.getDocVersion().getObjectID());
                if (task != null)
                {
                  // The view generation status is set only for document types that need it, while
                  // the annotation flag is set for every document that has a task.
                  if (DocTypeIdUtils.isDocTaskStatusInfoRequired(docView2.getDocVersion().getDocTypeID(), null))
                  {
                    docView2.setViewGenerationStatus(task.getStatusID());
                  }
                  docView2.sethasAnnotation((task.getAnnotation() > 0));
                }
              }
            }

            // The list is emptied only after its clone was stored above, so the stored group keeps
            // its documents.
            docList.removeAllElements();

            //Only add a document if it has an ID
            Document document = docView.getDoc();
            if (StringUtils.checkForValue(document.getObjectID()))
            {
              docList.addElement(docView);
            }

          }
        }
      }

      // The rows of the last group never meet a folder change, so their task status is loaded here
      // after the loop.
      if (CollectionUtils.checkForValue(docList) && loadViewTaskStatus)
      {
        DocTaskMgrDB docTaskMgrDB = new DocTaskMgrDB();
        for (int i = 0; i < docList.size(); i++)
        {
          docView = docList.elementAt(i);
          DocTask task = docTaskMgrDB.loadStatusByDocVersionID(ctx, docView.getDocVersion().getObjectID());
          if (task != null)
          {
            if (DocTypeIdUtils.isDocTaskStatusInfoRequired(docView.getDocVersion().getDocTypeID(), null))
            {
              docView.setViewGenerationStatus(task.getStatusID());
            }
            docView.sethasAnnotation((task.getAnnotation() > 0));
          }

        }
      }
      // The last group is flushed here. It is skipped when the last row failed to load or when no
      // row belonged to a non-deleted folder.
      if (retval && recordCount > 0 && !saveFolder.isDeleted())
      {
        projDocView = new ProjectDocFolderView();
        projDocView.setFolder(saveFolder.clone(saveFolder));
        projDocView.setDocVersionCheckoutList((Vector<DocVersionView>) docList.clone());
        list.add(projDocView);
        loadedFoldersTable.put(saveFolder.getObjectID(), saveFolder);
      }
      // The return value reports whether any group was added to the list, not whether the last row
      // loaded.
      retval = CollectionUtils.checkForValue(list);
    }
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "buildLoadDocuments", statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "buildLoadDocuments", statementString, ex);
      throw ex;
    }
    return retval;

  }

  /**
   * Uses the Project_DocVersion_ApprovalQ view to get the documents of a project with their approval info
   *
   * @param ctx
   * @param projectId
   * @param filterList
   * @return a view holding the documents under a root folder, or null if nothing was loaded
   *
   * @throws SQLException
   */
  public ProjectDocFolderView loadDocumentsByApproval(AppContext ctx, String projectId, Vector<Criteria> filterList) throws SQLException
  {
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    ProjectDocFolderView resultView = null;

    DocVersionApprovalInfoDB approvalInfoDB = new DocVersionApprovalInfoDB();
    DocumentDB docDB = new DocumentDB();
    DocVersionDB docVersionDB = new DocVersionDB();

    try
    {

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Project_DocVersion_ApprovalQ");
      formatter.addIdWhereField(projectId, "pd_Project_Id", (short) 1);
      if (filterList != null && filterList.size() > 0)
      {
        Filter filter = new Filter();
        filter.buildWhereClause(formatter, filterList);
      }
      formatter.addBooleanWhereField(false, "pd_Deleted");
      formatter.addBooleanWhereField(false, "D_Deleted");
      // Ordering by result column positions 1 and 2 rather than by names.
      formatter.addOrderByField("1, 2");
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      DocVersionCheckoutView docView;
      Document doc;
      DocVersion docVersion;
      ProjectDoc projDoc;
      Vector<DocVersionView> docList = new Vector<DocVersionView>();
      while (rs.next())
      {
        docView = new DocVersionCheckoutView();
        doc = new Document();
        docVersion = new DocVersion();
        projDoc = new ProjectDoc();
        // Rows for which loadViewData fails are skipped, and the final retval reflects the last
        // row only.
        retval = loadViewData(rs, projDoc);
        if (retval)
        {
          docVersionDB.loadDataFromView(rs, docVersion);
          docVersion.successfulUpdate();
          docDB.loadDataFromView(rs, doc);
          doc.successfulUpdate();
          docView.setDoc(doc);
          docView.setDocVersion(docVersion);

          // add the doc version approval info if it was loaded
          DocVersionApprovalInfo approvalInfo = new DocVersionApprovalInfo();
          approvalInfoDB.loadViewData(rs, approvalInfo);
          // Approval info is attached only when the view row carries a non-deleted record;
          // otherwise the document view keeps none.
          if (approvalInfo.getObjectID().length() > 0 && !approvalInfo.isDeleted())
          {
            approvalInfo.successfulUpdate();
            docView.setDocVersionApproval(approvalInfo);
          }
          docList.addElement(docView);
        }
      }
      // All documents are placed under one folder with ID "0" and name "ROOT"; this folder is
      // built here and is not read from the database. If the last row failed to load, null is
      // returned even when earlier rows were collected.
      if (retval)
      {
        if (resultView == null)
        {
          resultView = new ProjectDocFolderView();
        }
        Folder folder = new Folder();
        folder.setObjectID("0");
        folder.setName("ROOT");
        folder.setProjectID(projectId);
        resultView.setFolder(folder);
        resultView.setDocVersionCheckoutList(docList);
      }

    }
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadDocumentsByApproval", statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadDocumentsByApproval", statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (s != null)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }
    return resultView;
  }

  /**
   * Fetch ProjectDoc objects using a list of known document IDs.
   * @param ctx
   * @param documentIds set of document IDs
   * @return Returns a list of ProjectDoc objects
   *
   * @throws SQLException
   */
  public List<ProjectDoc> loadByDocumentIDs(AppContext ctx, Set<String> documentIds) throws SQLException
  {
    List<ProjectDoc> projectDocs = new ArrayList<ProjectDoc>();
    ProjectDocDB projectDocDB = new ProjectDocDB();
    // An empty or null ID set returns an empty list without touching the database.
    if (!CollectionUtils.checkForValue(documentIds))
    {
      return projectDocs;
    }

    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    // The IDs are split into batches of at most 999 per query, and each batch runs its own
    // statement. Example: 2500 IDs give three queries of 999, 999 and 502 IDs.
    List<List<String>> batchedDocIDList = CollectionUtils.batch(documentIds, 999);
    for (List<String> docIDBatch : batchedDocIDList)
    {
      // The shared formatter must be cleared for every batch; otherwise conditions of the previous
      // batch would accumulate in the next statement.
      formatter.clear();
      formatter.setView("Project_Docs");
      formatter.addIdSetWhereField(docIDBatch, "Doc_Id");
      formatter.addBooleanWhereField(false, "Deleted");
      String statementString = formatter.getStatement();
      try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(statementString);)
      {
        while (rs.next())
        {
          ProjectDoc projectDoc = new ProjectDoc();
          projectDocDB.loadData(rs, projectDoc);
          projectDocs.add(projectDoc);
        }
      }
      catch (SQLException ex)
      {
        log.log(Level.SEVERE, statementString, ex);
        throw ex;
      }
    }
    return projectDocs;
  }

  /**
   * Fetch ProjectDoc objects using a known document ID.
   * @param ctx
   * @param documentId
   * @param list
   * @return
   * @throws SQLException
   */
  public boolean loadByDocumentId(AppContext ctx, String documentId, List<ProjectDoc> list) throws SQLException
  {
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    try
    {

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Project_Docs");
      setupResultFields(formatter);
      formatter.addIdWhereField(documentId, "Doc_Id", (short) 1);
      formatter.addBooleanWhereField(false, "Deleted");
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      ProjectDoc lProjDoc;
      list.clear();
      while (rs.next())
      {
        lProjDoc = new ProjectDoc();
        // retval reflects only the last row, so true means the last row loaded, not that the list
        // is non-empty.
        retval = loadData(rs, lProjDoc);
        if (retval)
        {
          list.add(lProjDoc);
        }
      }

    }
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadByDocumentId", statementString, ex);
      throw ex;
    }
    catch (RuntimeException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadByDocumentId", statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (s != null)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }
    return retval;
  }

  public FetchResult<Vector<ProjectDoc>> loadByDocumentId(FetchHandler fh, AppContext ctx, String documentId)
  {
    // Single lookups are passed to the FetchHandler, which can combine requests of the same
    // fetcher type into one bulk load.
    return fh.requestItem(ctx, documentId, new LoadByDocumentIdFetcher());
  }

  public class LoadByDocumentIdFetcher implements Fetcher<AppContext, String, Vector<ProjectDoc>>
  {

    @Override
    public String getBulkIdentifier()
    {
      // The class name serves as the bulk key, so all requests through this fetcher share one
      // batch.
      return this.getClass().getName();
    }

    @Override
    public Map<String, Vector<ProjectDoc>> load(AppContext ctx, List<String> documentIds) throws Exception
    {
      Map<String, Vector<ProjectDoc>> result = new HashMap<>();
      // Every requested ID gets an entry up front, so IDs with no rows map to an empty vector
      // instead of being absent.
      for (String documentId : documentIds)
      {
        result.put(documentId, new Vector<>());
      }

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Project_Docs");
      setupResultFields(formatter);
      formatter.addIdSetWhereField(documentIds, "Doc_Id");
      formatter.addBooleanWhereField(false, "Deleted");
      String statementString = formatter.getStatement();
      try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString))
      {
        while (rs.next())
        {
          ProjectDoc lProjDoc = new ProjectDoc();
          if (loadData(rs, lProjDoc))
          {
            // Rows are routed back by their document ID; this works because the query is
            // restricted to the requested IDs, whose entries already exist.
            result.get(lProjDoc.getDocumentID()).addElement(lProjDoc);
          }
        }
      }
      catch (SQLException ex)
      {
        log.log(Level.SEVERE, statementString, ex);
        throw ex;
      }
      return result;
    }
  }

  /**
   * Fetch ProjectDoc objects using a known project ID.
   * @param ctx
   * @param projectId
   * @param list
   * @return
   * @throws SQLException
   */
  public boolean loadByProjectId(AppContext ctx, String projectId, List<ProjectDoc> list) throws SQLException
  {
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    try
    {

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Project_Docs");
      setupResultFields(formatter);
      formatter.addIdWhereField(projectId, "Project_Id", (short) 1);
      formatter.addBooleanWhereField(false, "Deleted");
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      ProjectDoc lProjDoc;
      list.clear();
      while (rs.next())
      {
        lProjDoc = new ProjectDoc();
        // retval reflects only the last row loaded.
        retval = loadData(rs, lProjDoc);
        if (retval)
        {
          list.add(lProjDoc);
        }
      }

    }
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadByProjectId", statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadByProjectId", statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (s != null)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }
    return retval;
  }

  public boolean loadByProjectIdAndDocId(AppContext ctx, String projectId, String documentId, ProjectDoc projDoc) throws SQLException, InvalidParameterException
  {
    boolean result = false;
    Vector<String> singleDocIdList = new Vector<String>(1); // One element vector of document IDs.
    singleDocIdList.add(documentId);

    Vector<ProjectDoc> resultProjectDocList = new Vector<ProjectDoc>();
    loadProjDocGivenProjIdDocId(ctx, projectId, singleDocIdList, resultProjectDocList);
    // True only when exactly one project link is found; none or several leave projDoc untouched
    // and return false.
    if (!VectorUtils.isEmptyOrNull(resultProjectDocList) && resultProjectDocList.size() == 1)
    {
      // Copies the loaded values into the caller's object, which acts as the output.
      projDoc.clone(resultProjectDocList.get(0));
      result = true;
    }
    return result;
  }

  // Returns false if the new name is already used in any project the document belongs to.
  public boolean checkDocumentName(AppContext ctx, String docID, String newName) throws InvalidParameterException, SQLException
  {
    // Every project the document is linked to is checked; the first project already holding the
    // name stops the search.
    Vector<ProjectDoc> list = new Vector<ProjectDoc>();
    loadByDocumentId(ctx, docID, list);
    for (ProjectDoc pd : list)
    {
      if (existsProjIDDocName(ctx, pd.getProjectID(), newName))
      {
        return false;
      }
    }

    return true;

  }

  /**
   * Checks to see if the document name exists in the document table for a particular project.
   * @param ctx
   * @param projectId
   * @param docName
   * @return
   * @throws SQLException
   * @throws InvalidParameterException
   */
  public boolean existsProjIDDocName(AppContext ctx, String projectId, String docName) throws SQLException, InvalidParameterException
  {
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    // The project ID must be in ID format and the name non-empty; otherwise
    // InvalidParameterException is thrown before any query runs.
    if (!IdGenerator.isIDFormat(projectId))
    {
      throw new InvalidParameterException("Invalid projectId parameter.");
    }
    if (!StringUtils.checkForValue(docName))
    {
      throw new InvalidParameterException("Invalid document name parameter.");
    }

    try
    {

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Project_DocumentsQ");
      setupResultFields(formatter);
      formatter.addIdWhereField(projectId, "PFDV_Project_Id", (short) 1);
      formatter.addStringWhereField(docName, "D_DocName", (short) 1, (short) 4);
      formatter.addBooleanWhereField(false, "PFDV_Deleted");
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      // Only the existence of one matching row matters; the rows themselves are not read.
      if (rs.next())
      {
        return true;
      }
      else
      {
        return false;
      }

    }
    catch (SQLException ex)
    {
      log.log(Level.SEVERE, statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      log.log(Level.SEVERE, statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (s != null)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      }
    }
  }

  /**
   * List the ProjectDoc objects for a known folder.
   * @param ctx
   * @param folderId The id of the folder to load from
   * @param list A list of objects to populate with the results. The list is cleared before using it.
   * @return
   * @throws SQLException
   */
  public boolean loadByFolderId(AppContext ctx, String folderId, Vector<ProjectDoc> list) throws SQLException
  {
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    try
    {

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Project_Docs");
      setupResultFields(formatter);
      formatter.addIdWhereField(folderId, "Folder_Id", (short) 1);
      formatter.addBooleanWhereField(false, "Deleted");
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      ProjectDoc lProjDoc;
      list.removeAllElements();
      while (rs.next())
      {
        lProjDoc = new ProjectDoc();
        // retval reflects only the last row loaded.
        retval = loadData(rs, lProjDoc);
        if (retval)
        {
          list.addElement(lProjDoc);
        }
      }

    }
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadByFolderId", statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadByFolderId", statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (s != null)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }
    return retval;
  }

  /**
   * List the ProjectDoc objects in the root folder of a project.
   * @param ctx
   * @param projectId the project ID of the root folder
   * @param list A list of objects to populate with the results. The list is cleared before using it.
   * @return
   * @throws SQLException
   */
  public boolean loadRootFolderDocsByProjectId(AppContext ctx, String projectId, Vector<ProjectDoc> list) throws SQLException
  {
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    try
    {
      // The inner try only logs and rethrows; the outer finally does the cleanup.
      try
      {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Project_Docs");
        setupResultFields(formatter);
        // A null folder ID selects links that have no folder, which are the documents in the
        // project's root.
        formatter.addIdWhereField(null, "Folder_Id", (short) 1);
        formatter.addIdWhereField(projectId, "Project_Id", (short) 1);
        formatter.addBooleanWhereField(false, "Deleted");
        statementString = formatter.getStatement();
        s = ctx.getConnection().createStatement();
        rs = s.executeQuery(statementString);
        ProjectDoc lProjDoc;
        list.removeAllElements();
        while (rs.next())
        {
          lProjDoc = new ProjectDoc();
          retval = loadData(rs, lProjDoc);
          if (retval)
          {
            list.addElement(lProjDoc);
          }
        }

      }
      catch (SQLException ex)
      {
        log.log(Level.SEVERE, statementString, ex);
        throw ex;
      }
      catch (Exception ex)
      {
        log.log(Level.SEVERE, statementString, ex);
        throw ex;
      }
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
      finally
      {
        try
        {
          if (s != null)
          {
            s.close();
          }
        }
        catch (java.sql.SQLException ex3)
        {
        } // ignore
      }
    }
    return retval;
  }

  // get all the folders where the docversion is linked, optionally restricted to one project
  public boolean loadFoldersByDocVersion(AppContext ctx, String docVersionId, String projectId, Vector<ProjectDoc> list) throws SQLException
  {
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    ProjectDoc lProjDoc;
    try
    {

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Project_Docs");
      // Restricting Folder_Id to non-null keeps only links that sit in a folder, leaving out
      // root-level links.
      formatter.addIdWhereField(docVersionId, "Version_Id", (short) 1);
      // A null or empty project ID means all projects are searched.
      if (projectId != null && projectId.length() > 0)
      {
        formatter.addIdWhereField(projectId, "Project_Id", (short) 1);
      }
      formatter.addIsNotNullWhereField("Folder_Id");
      formatter.addBooleanWhereField(false, "Deleted");
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      list.removeAllElements();
      while (rs.next())
      {
        lProjDoc = new ProjectDoc();
        retval = loadData(rs, lProjDoc);
        if (retval)
        {
          list.addElement(lProjDoc);
        }
      }

    }
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadFoldersByDocVersion", statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadFoldersByDocVersion", statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (s != null)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }
    // The result is decided by the list size, not by the last row's load status.
    if (list != null && list.size() > 0)
    {
      return true;
    }
    else
    {
      return false;
    }

  }

  /**
   * get all the folders where the document is linked, optionally restricted to one project
   *
   * @param ctx
   * @param docId
   * @param projectId
   * @param list
   * @return
   * @throws SQLException
   */
  public boolean loadFoldersByDocument(AppContext ctx, String docId, String projectId, Vector<ProjectDoc> list) throws SQLException
  {
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    ProjectDoc lProjDoc;
    try
    {

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Project_Docs");
      // Same query as loadFoldersByDocVersion but keyed by the document rather than one of its
      // versions.
      formatter.addIdWhereField(docId, "Doc_Id", (short) 1);
      if (projectId != null && projectId.length() > 0)
      {
        formatter.addIdWhereField(projectId, "Project_Id", (short) 1);
      }
      formatter.addIsNotNullWhereField("Folder_Id");
      formatter.addBooleanWhereField(false, "Deleted");
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      list.removeAllElements();
      while (rs.next())
      {
        lProjDoc = new ProjectDoc();
        retval = loadData(rs, lProjDoc);
        if (retval)
        {
          list.addElement(lProjDoc);
        }
      }

    }
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadFoldersByDocument", statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadFoldersByDocument", statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (s != null)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }
    if (list != null && list.size() > 0)
    {
      return true;
    }
    else
    {
      return false;
    }

  }

  /**
   * List all of the ProjectDoc objects linked to a known version ID.
   * @param ctx
   * @param docVersionId
   * @param list List that should be populated with results. The will be cleared before use.
   * @return
   * @throws SQLException
   */
  public boolean loadByDocVersionId(AppContext ctx, String docVersionId, List<ProjectDoc> list) throws SQLException
  {
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    try
    {

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Project_Docs");
      setupResultFields(formatter);
      formatter.addIdWhereField(docVersionId, "Version_Id", (short) 1);
      formatter.addBooleanWhereField(false, "Deleted");
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      ProjectDoc lProjDoc;
      list.clear();
      while (rs.next())
      {
        // Items come from makeItem here while the bulk fetcher below builds ProjectDoc directly.
        lProjDoc = makeItem();
        retval = loadData(rs, lProjDoc);
        if (retval)
        {
          list.add(lProjDoc);
        }
      }

    }
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadByDocVersionId", statementString, ex);
      throw ex;
    }
    catch (RuntimeException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadByDocVersionId", statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (s != null)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }
    return retval;
  }

  public FetchResult<List<ProjectDoc>> loadByDocVersionId(FetchHandler fh, AppContext ctx, String Id)
  {
    return fh.requestItem(ctx, Id, new LoadByDocVersionIdFetcher());
  }

  private class LoadByDocVersionIdFetcher implements Fetcher<AppContext, String, List<ProjectDoc>>
  {

    @Override
    public String getBulkIdentifier()
    {
      return this.getClass().getName();
    }

    @Override
    public Map<String, List<ProjectDoc>> load(AppContext ctx, List<String> docVersionIds) throws Exception
    {
      Map<String, List<ProjectDoc>> result = new HashMap<>();
      for (String id : docVersionIds)
      {
        // Every requested version ID gets an empty list first, so IDs without links still appear
        // in the map.
        result.put(id, new LinkedList<>());
      }

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Project_Docs");
      setupResultFields(formatter);
      formatter.addIdSetWhereField(docVersionIds, "Version_Id");
      formatter.addBooleanWhereField(false, "Deleted");
      String statementString = formatter.getStatement();
      try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString))
      {
        while (rs.next())
        {
          ProjectDoc lProjDoc = new ProjectDoc();
          if (loadData(rs, lProjDoc))
          {
            // Rows are routed back by their version ID, which always matches one requested ID
            // because of the ID-set restriction.
            result.get(lProjDoc.getVersionID()).add(lProjDoc);
          }
        }
      }
      catch (SQLException ex)
      {
        log.logp(Level.SEVERE, "ProjectMgrDB", "loadByDocVersionId", statementString, ex);
        throw ex;
      }
      catch (RuntimeException ex)
      {
        log.logp(Level.SEVERE, "ProjectMgrDB", "loadByDocVersionId", statementString, ex);
        throw ex;
      }
      return result;
    }
  }

  /**
   * For a project and a known set of document IDs, list the ProjectDoc instances
   * @param ctx
   * @param projectId the project ID to use to initially find all of the document references
   * @param docIdlist List of document IDs to check in the project
   * @param resultsList List that should be populated with results. The will be cleared before use.
   * @throws SQLException
   * @throws InvalidParameterException This is thrown if projectId = null  or resultsList = null
   */
  public void loadProjDocGivenProjIdDocId(AppContext ctx, String projectId, Vector<String> docIdlist, Vector<ProjectDoc> resultsList) throws SQLException, InvalidParameterException
  {

    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    // Validate Parameters
    if (null == projectId)
    {
      throw new InvalidParameterException("Invalid projectId parameter. Must not be null");
    }

    if (null == resultsList)
    {
      throw new InvalidParameterException("Invalid resultsList parameter. Must not be null");
    }

    try
    {
      // We want to find all of the project documents that are ...
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      // Set the view we are using
      formatter.setView("Project_Docs");
      // Set the required fields in resultset
      setupResultFields(formatter);
      // Within the supplied project ...
      formatter.addIdWhereField(projectId, "Project_Id", (short) 1);
      // Find all of the document IDs listed.
      // If we supplied a docIdList, then use that, else go with all documents in the project.
      if (null != docIdlist && 0 != docIdlist.size())
      {
        formatter.addIdSetWhereField(docIdlist, "Doc_Id");
      }
      // Set the delete status
      formatter.addBooleanWhereField(false, "Deleted");
      // Get the SQL statement to use
      statementString = formatter.getStatement();
      // Get the resultset
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);

      ProjectDoc lProjDoc;
      resultsList.removeAllElements();

      // Read through the entire resultset
      while (rs.next())
      {
        lProjDoc = new ProjectDoc();
        retval = loadData(rs, lProjDoc);
        if (retval)
        {
          // Loaded items are marked as in sync with the database before they are returned.
          lProjDoc.successfulUpdate();
          resultsList.addElement(lProjDoc);
        }
      } // End While

    } // end try
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadProjDocGivenProjIdDocId", statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "loadProjDocGivenProjIdDocId", statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (s != null)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }
  }

  /**
   * Mark a collection of project docs as deleted. This also includes checking the document and making sure it can
   * be deleted without orphaning any other links.
   * @param ctx
   * @param projectID
   * @param folderID
   * @throws SQLException
   * @throws Exception
   */
  public void markAsDeletedProjectDocs(AppContext ctx, String projectID, String folderID) throws SQLException, Exception
  {

    Vector<ProjectDoc> docList = new Vector<ProjectDoc>();
    boolean retval = false;

    // A non-empty folder ID limits deletion to that folder; otherwise every link of the project is
    // deleted.
    if (folderID != null && folderID.length() > 0)
    {
      retval = loadByFolderId(ctx, folderID, docList);
    }
    else
    {
      retval = loadByProjectId(ctx, projectID, docList);
    }

    if (retval)
    {
      if (docList != null && docList.size() > 0)
      {
        DocumentDB docDB = new DocumentDB();
        for (int i = 0; i < docList.size(); i++)
        {
          ProjectDoc projDoc = docList.elementAt(i);
          // The link is marked deleted before the remaining links are reloaded, so the reload no
          // longer sees it.
          markAsDeleted(ctx, projDoc.getObjectID());
          Vector<ProjectDoc> projectsUsingDocList = new Vector<ProjectDoc>();
          String docID = projDoc.getDocumentID();
          // loadByDocumentId returns only non-deleted links, so an empty result means no project
          // uses the document any more and the document itself is marked deleted.
          retval = loadByDocumentId(ctx, docID, projectsUsingDocList);
          if (retval && projectsUsingDocList == null || projectsUsingDocList.size() == 0)
          {
            docDB.markAsDeleted(ctx, docID, projectID, folderID);
          }
        }
      }
    }
  }

  /**
   * Checks if the docVersion exists in project specified by projectID.
   *
   * @param ctx
   * @param docVersionID
   * @param projectID
   * @return boolean, true if the document version exists in the specified project
   * @throws SQLException
   */
  public boolean doesDocVersionExistInProject(AppContext ctx, final String docVersionID, final String projectID) throws SQLException
  {

    boolean result = false;

    // Parameter validation
    if (!StringUtils.checkForValue(docVersionID))
    {
      throw new InvalidParameterException("Document Version ID cannot be empty/null");
    }
    if (!StringUtils.checkForValue(projectID))
    {
      throw new InvalidParameterException("Project ID cannot be empty/null");
    }

    // Build needed vector of document version ids
    Vector<String> docVersionList = new Vector<String>(1);
    docVersionList.add(docVersionID);
    // Build vector to store results
    Vector<DocVersionView> dvViewList = new Vector<DocVersionView>(1);
    // Loads the version with every project it is linked to; the loop below looks for the given
    // project among them.
    loadProjectDocVersionViewListByIds(ctx, docVersionList, dvViewList); // This loads all associated projects into dvView object

    // Iterate through results to extract associated projects.
    if (!VectorUtils.isEmptyOrNull(dvViewList))
    {
      for (DocVersionView curDocVerView : dvViewList)
      {
        Vector<Project> curDVProjList = curDocVerView.getProjectList();
        if (curDVProjList != null)
        {
          for (Project curProj : curDVProjList)
          {
            if (projectID.equals(curProj.getObjectID()))
            {
              // Returns as soon as a match is found, without checking the remaining views.
              return true; // once we find the projectID within the set of projects associated with the the document version ID
            }
          }
        }
      }
    }

    return result;

  }

  /**
   * Load project document version with options for handling the removal of duplicate versions and duplicates direct projects check.
   * @param ctx Application context to use.
   * @param docVersionIds Supplied docVersionIds must not be null and will be used for locating associated document versions and project references.
   * @param resultsList Populated with multiple results and should not be null.
   * @param applyRevisionLogic If this is set (Y) then revisions will be followed and filtered.
   * @param addAllVersionsForEmpty If this is set (Y) then a docVersion without direct or revision links still gets all of its linked projects in its project list.
   * @param fillWithVersionsWithDirectlyLinkedProjects A set<string> of version Ids that is populated with IDs of versions that have an actual link to what it considers projects.
   * @throws SQLException
   */
  public void loadProjectDocVersionsAccordingToRevisions(AppContext ctx, Vector<String> docVersionIds, Vector<DocVersionView> resultsList, boolean applyRevisionLogic,
    boolean addAllVersionsForEmpty, Set<String> fillWithVersionsWithDirectlyLinkedProjects)
    throws SQLException
  {
    // Validate parameters
    if (null == ctx)
    {
      throw new IllegalArgumentException("context parameter cannot be null or blank");
    }
    if (null == docVersionIds)
    {
      throw new IllegalArgumentException("vector of version ids parameter cannot be null or blank");
    }
    if (null == resultsList)
    {
      throw new IllegalArgumentException("cannot pass null for resultsList");
    }

    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    // View to query
    final String nameOfView = "Document_Version_And_ProjectQ";

    try
    {

      // Build non pagination where clause for SQL statement
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      // Set the view we are using
      formatter.setView(nameOfView);
      // If we supplied a list of document version id, then use that, else go with all Document Versions
      if (docVersionIds != null && docVersionIds.size() > 0)
      {
        // An empty ID list adds no restriction, so every document version in the view is read.
        formatter.addIdSetWhereField(docVersionIds, "V_Id");
      }
      // Add ordering
      formatter.addOrderByField("V_Id"); // Order by doc version id

      // Get the SQL statement to use
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);

      // Setup report
      Vector<Project> projectList = new Vector<Project>();
      String lastDocVersionId = null;
      DocVersionView curDocVersionView = new DocVersionView();
      boolean hasRevisionOrDirectLinksToProjects = false;
      // Prepare loaders for the resultset
      ProjectDB projectDB = new ProjectDB();
      DocVersionDB versionDB = new DocVersionDB();
      DocumentDB documentDB = new DocumentDB();

      // Read the resultset and extract results
      while (rs.next())
      {
        // This is a new docVersion, so add previous and move to next object in the list
        String curDocVersionId = rs.getString("V_Id");
        // A change of version ID starts a new view with a fresh project list and a reset link
        // flag. The view is added to the results immediately and its project list is filled by the
        // later rows.
        if (!curDocVersionId.equals(lastDocVersionId))
        {
          projectList = new Vector<Project>(); // new list for projects
          curDocVersionView = new DocVersionView(); // new doc version view
          hasRevisionOrDirectLinksToProjects = false; // reset revision check
          // Load in the data for the doc_version.
          DocVersion docVersion = new DocVersion();
          versionDB.loadDataFromView(rs, docVersion);
          docVersion.successfulUpdate();
          Document document = new Document();
          documentDB.loadDataFromView(rs, document);
          document.successfulUpdate();
          // Load in the doc_version and document.
          curDocVersionView.setDoc(document);
          curDocVersionView.setDocVersion(docVersion);
          curDocVersionView.setProjectList(projectList); // This will be replaced later
          // Add this to final collection
          resultsList.add(curDocVersionView);
        } // processing next document version id
        lastDocVersionId = curDocVersionId; // Set for next round
        // With revision logic off, the revision column is not read and counts as 0, so only direct
        // links decide.
        int isLatestVersionOfRevision = applyRevisionLogic ? rs.getInt("V_IsLatestVersionOfRevision") : 0;
        int isDirectlyLinkedIntoVersion = rs.getInt("P_IsDirectlyLinkedIntoVersion");

        // Finding the non-revision linked projects, that getIsDirectlyLinkedInto(version) == 1, and loading that in project list
        if (isDirectlyLinkedIntoVersion == 1 || isLatestVersionOfRevision == 1)
        {
          // If there is a revision or findings indicating a project has an actual document - clear projectList as this is a new list
          if (!hasRevisionOrDirectLinksToProjects)
          {
            projectList = new Vector<Project>();
            curDocVersionView.setProjectList(projectList);
            hasRevisionOrDirectLinksToProjects = true;
            // The set is optional; when given it records each version that has a direct or
            // revision link.
            if (fillWithVersionsWithDirectlyLinkedProjects != null)
            {
              fillWithVersionsWithDirectlyLinkedProjects.add(curDocVersionId);
            }
          }

          loadProjectObject(rs, projectDB, new Project(), projectList); // Load project associated with uniq docVersion into projectList
        } // Processed linked project list for this document version
        else if (addAllVersionsForEmpty && hasRevisionOrDirectLinksToProjects == false)
        {
          // Add to the loaded project list.
          loadProjectObject(rs, projectDB, new Project(), projectList); // Load project associate with same docVersion into projectList
        } // processed all project for this one version.
        else
        {
          continue; // project with doc-version is already loaded no need to add to document version view
        }
      } // end while

    }
    catch (SQLException ex)
    {
      LogMgr.getLogger(ProjectDocMgrDB.class).logp(Level.SEVERE, "DocVersionMgrDB", "loadProjectDocVersionViewListByIds", statementString, ex);
      // Any failure is rethrown as WebCenterRemoteException carrying only the message, so callers
      // never see the original SQLException type.
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex.getMessage());
    }
    catch (Exception ex)
    {
      LogMgr.getLogger(ProjectDocMgrDB.class).logp(Level.SEVERE, "DocVersionMgrDB", "loadProjectDocVersionViewListByIds", statementString, ex);
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, ex.getMessage());
    }
    finally
    {
      try
      {
        if (null != rs)
        {
          rs.close();
        }
        if (null != s)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }

  }

  /**
   * Load project document version in bulk using multiple available ids.
   * @param ctx Application context to use.
   * @param docVersionIds Supplied docVersionIds must not be null and will be used for locating associated document versions and project references.
   * @param resultsTable Results will be populated into this map, existing results will be removed prior to if set.
   * @throws SQLException
   */
  public void loadProjectDocVersionViewListByIds(AppContext ctx, Vector<String> docVersionIds, Hashtable<String, DocVersionView> resultsTable) throws SQLException
  {
    // Validate parameters
    if (null == ctx)
    {
      throw new IllegalArgumentException("context parameter cannot be null or blank");
    }
    if (null == docVersionIds)
    {
      throw new IllegalArgumentException("vector of version ids parameter cannot be null or blank");
    }
    if (null == resultsTable)
    {
      // Construct local resultsTable if non passed in.
      resultsTable = new Hashtable<String, DocVersionView>();
    }

    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    try
    {

      // We want to find all of the doc versions and all linked projects.
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      // Set the view we are using
      formatter.setView("Project_Doc_VersionQ");

      // If we supplied a list of document version id, then use that, else go with all Document Versions
      if (docVersionIds != null && docVersionIds.size() > 0)
      {
        formatter.addIdSetWhereField(docVersionIds, "V_Id");
      }
      // Set the delete status
      formatter.addBooleanWhereField(false, "D_Deleted");
      formatter.addBooleanWhereField(false, "V_Deleted");
      formatter.addBooleanWhereField(false, "P_Deleted");
      formatter.addBooleanWhereField(false, "PFDV_Deleted");

      // Add ordering
      formatter.addOrderByField("D_DocName"); // Order by doc name
      formatter.addOrderByField("V_Id"); // Order by doc version id
      formatter.addOrderByField("PFDV_Project_Id"); // Order by project id

      // Get the SQL statement to use
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);

      // Clear resultTable and setup report
      resultsTable.clear();

      // Load all objects up
      ProjectDB projectDB = new ProjectDB();
      // These objects are reused for every version and cloned when stored, so storing a view never
      // shares state with the next one.
      Document doc = new Document();
      DocVersion version = new DocVersion();
      DocVersionView docVersionView = new DocVersionView();
      Project project = new Project();
      Vector<Project> projectList = new Vector<Project>();
      long rowCounter = 0;

      String saveDocName = "";
      String saveVersionID = "";
      String docName = "";
      String versionID = "";

      // Read the resultset and extract results
      while (rs.next())
      {
        docName = JdbcUtility.getString(rs, "D_DocName");
        versionID = JdbcUtility.getID(rs, "V_Id");
        // Rows with neither a document name nor a version ID are skipped and do not count as the
        // first row.
        if ((docName == null || docName.length() == 0) && (versionID == null || versionID.length() == 0))
        {
          continue;
        }

        rowCounter++;
        // The first counted row starts the first version without storing anything.
        if (rowCounter == 1)
        {
          saveDocName = docName;
          saveVersionID = versionID;
          loadObjects(rs, doc, version, project, docVersionView, projectList);
          continue;
        }

        // The same name and version, compared case-insensitively, means another project link of
        // the version already being collected.
        if (saveDocName.equalsIgnoreCase(docName) && saveVersionID.equalsIgnoreCase(versionID))
        { // This must be the same record but with a different project.
          loadProjectObject(rs, projectDB, project, projectList);
          continue;
        }
        else
        {
          // A new version starts: the collected one is stored under its version ID as a clone,
          // then the shared objects are reloaded from the current row.
          docVersionView.clear();
          docVersionView.setDoc(doc.clone());
          docVersionView.setDocVersion(version.clone(version));
          docVersionView.copyProjectList(projectList);
          DocVersionView saveView = docVersionView.clone(docVersionView);
          resultsTable.put(version.getObjectID(), saveView);
          projectList.removeAllElements();
          loadObjects(rs, doc, version, project, docVersionView, projectList);
          // The saved keys come from the loaded objects rather than from the raw columns read
          // above.
          saveDocName = doc.getName();
          saveVersionID = version.getObjectID();
          continue;
        } // end processing NEXT unique document version record
      } // end while

      // The last version has no following row to trigger storage, so it is stored here. It is
      // skipped when nothing was loaded.
      docVersionView.clear();
      if (doc.isLoaded() && version.isLoaded())
      {
        docVersionView.setDoc(doc.clone());
        docVersionView.setDocVersion(version.clone(version));
        docVersionView.copyProjectList(projectList);
        DocVersionView saveView = docVersionView.clone(docVersionView);
        resultsTable.put(version.getObjectID(), saveView);
      }

    } // end try
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "DocVersionMgrDB", "loadProjectDocVersionViewListByIds", statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      // Non-SQL failures are rethrown as WebCenterRemoteException with only the message; SQL
      // failures keep their type.
      log.logp(Level.SEVERE, "DocVersionMgrDB", "loadProjectDocVersionViewListByIds", statementString, ex);
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, ex.getMessage());
    }
    finally
    {
      try
      {
        if (null != rs)
        {
          rs.close();
        }
        if (null != s)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }

  }

  /**
   * Load project document version in bulk using multiple available ids.
   * @param ctx Application context to use.
   * @param docVersionIds Supplied docVersionIds must not be null and will be used for locating associated document versions and project references.
   * @param resultsList Results will be added to this list; it is cleared only when no ids are given.
   * @throws SQLException
   */
  public void loadProjectDocVersionViewListByIds(AppContext ctx, Vector<String> docVersionIds, Vector<DocVersionView> resultsList) throws SQLException
  {
    // An empty ID list clears the results and returns without a query. Otherwise results are
    // appended and the list is not cleared first.
    if (docVersionIds.isEmpty())
    {
      // Nothing to do
      resultsList.removeAllElements();
      return;
    }
    Hashtable<String, DocVersionView> table = new Hashtable<String, DocVersionView>();
    loadProjectDocVersionViewListByIds(ctx, docVersionIds, table);
    // The order follows the hashtable and not the name order of the query, so callers must not
    // rely on it.
    resultsList.addAll(table.values());
  }

  /**
   * Load one project document version. This is a wrapper around loadProjectDocVersionViewListByIds
   * @param ctx Application context to use.
   * @param docVersionIds Supplied docVersionIds must not be null and will be used for locating associated document versions and project references.
   * @return
   * @throws SQLException
   */
  public DocVersionView loadProjectDocVersionViewById(AppContext ctx, String docVersionIds) throws SQLException
  {
    Vector<String> idList = new Vector<String>(1);
    Vector<DocVersionView> resultList = new Vector<DocVersionView>(1);

    idList.add(docVersionIds);
    loadProjectDocVersionViewListByIds(ctx, idList, resultList);

    // Null means the version was not found or is excluded by one of the deleted filters.
    if (resultList.size() > 0)
    {
      return resultList.get(0);
    }
    else
    {
      return null;
    }
  }

  /**
   * Resets and reloads the shared version and document from the current row, then adds its
   * project, if any.
   */
  private void loadObjects(ResultSet rs, Document doc, DocVersion version, Project project, DocVersionView docVersionView, Vector<Project> projectList) throws SQLException
  {
    DocumentDB docDB = new DocumentDB();
    DocVersionDB versionDB = new DocVersionDB();
    ProjectDB projectDB = new ProjectDB();

    // Load in the data for the doc_version.
    version.clear();
    versionDB.loadDataFromView(rs, version);
    version.successfulUpdate();

    // Load in the doc_version and document.
    doc.clear();
    docDB.loadDataFromView(rs, doc);
    doc.successfulUpdate();

    // Load in project for docs
    loadProjectObject(rs, projectDB, project, projectList);
  }

  private void loadProjectObject(ResultSet rs, ProjectDB projectDB, Project project, Vector<Project> projectList) throws SQLException
  {

    // A null project ID means the row belongs to a document that is in no project, and no project
    // is added.
    if (rs.getString("P_Id") == null)
    { // This must be an unassigned document.
      return;
    }

    project.clear();
    projectDB.loadDataFromView(rs, project);
    // Load in folderID for doc in project
    String folderID = JdbcUtility.getID(rs, "PFDV_Folder_Id");
    // The project gets a one-element folder list holding only the folder ID; an empty folder ID
    // leaves the folder list as loaded.
    if (folderID != null && folderID.length() > 0)
    {
      Vector<Folder> folderList = new Vector<Folder>();
      Folder folder = new Folder();
      folder.setObjectID(folderID);
      folderList.add(folder);
      project.setFolderList(folderList);
    }
    project.successfulUpdate();
    // A clone is stored because the same project object is reloaded for later rows.
    projectList.addElement(project.clone(project));

  }

  /**
   * Get all document versions whose document name is used by more than one document
   *
   * @param ctx
   * @param list
   * @return
   * @throws SQLException
   */
  public boolean getDuplicateDocNames(AppContext ctx, Vector<DocVersionView> list) throws SQLException
  {
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    try
    {
      String subSelect = "";
      SqlSelectFormatter subFormatter = ctx.getSqlSelectFormatter();
      subFormatter.clear();
      subFormatter.setView("Documents");
      subFormatter.addResultField("DocName");
      subFormatter.addResultField("DocName", (short) 9);
      subFormatter.addBooleanWhereField(false, "Deleted");
      subSelect = subFormatter.getStatement();
      // The subquery correlates with the outer alias A and keeps only names used by more than one
      // non-deleted document.
      subSelect += " AND DocName = A.D_DocName GROUP BY DocName HAVING COUNT(DocName) > 1";

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Project_Doc_VersionQ");
      statementString = formatter.getStatement();
      // The alias A and the deleted filters are appended as raw SQL because the outer statement
      // refers to the alias.
      statementString += " A WHERE D_Deleted = 0 AND V_Deleted = 0  AND P_Deleted = 0  AND EXISTS ( " + subSelect
        + ") ORDER BY D_DocName , V_Id , P_ProjectName";

      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      list.removeAllElements();
      Document doc;
      DocVersion version;
      Project proj;
      DocumentDB docDB = new DocumentDB();
      DocVersionDB versionDB = new DocVersionDB();
      ProjectDB projectDB = new ProjectDB();
      while (rs.next())
      {
        doc = new Document();
        version = new DocVersion();
        proj = new Project();
        Vector<Project> projList = new Vector<Project>();
        // Rows whose document fails to load are skipped; each remaining row yields one view
        // holding a single project.
        if (docDB.loadDataFromView(rs, doc))
        {
          doc.successfulUpdate();
          versionDB.loadDataFromView(rs, version);
          projectDB.loadDataFromView(rs, proj);
          projList.add(proj);
          DocVersionView docVersionView = new DocVersionView();
          docVersionView.setDoc(doc);
          docVersionView.setDocVersion(version);
          docVersionView.setProjectList(projList);
          list.addElement(docVersionView);
        }
      }

    }
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "getDuplicateDocNames", statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "getDuplicateDocNames", statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (s != null)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }
    // retval is not changed above, so the result is reported only through the list.
    return retval;
  }

  // Quick check whether a single doc name is not used by any
  // document yet.
  public boolean isDocNameUnique(AppContext ctx, String docName) throws SQLException
  {
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    int docCount = 0;
    try
    {
      SqlSelectFormatter subFormatter = ctx.getSqlSelectFormatter();
      subFormatter.clear();
      subFormatter.setView("Documents");
      subFormatter.addResultField("DocName");
      subFormatter.addResultField("DocName", (short) 9);
      subFormatter.addStringWhereField(docName, "DocName", (short) 1, (short) 4);
      subFormatter.addBooleanWhereField(false, "Deleted");
      statementString = subFormatter.getStatement();
      // Grouping by name yields at most one row, whose second column holds the count used below.
      statementString += " GROUP BY DocName";
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);

      // No row means no non-deleted document has the name, so the count stays 0 and the name is
      // unique.
      if (rs.next())
      {
        docCount = JdbcUtility.getInt(rs, 2);
      }

    }
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "getDuplicateDocNames", statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "getDuplicateDocNames", statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (s != null)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }
    return (0 == docCount);
  }

  /**
   * Loads the documents of a project into a new list.
   */
  public List<DocVersionCheckoutView> loadDocuments(AppContext ctx, String projectID, List<Criteria> filterList) throws SQLException
  {
    ArrayList<DocVersionCheckoutView> result = new ArrayList<DocVersionCheckoutView>();
    // Wraps the list-filling overload and always returns a list, empty when nothing matches.
    loadDocuments(ctx, projectID, result, filterList);
    return result;
  }

  /**
   * This is pretty much a subset of Project Documents.
   *
   * @param ctx
   * @param projectId
   * @param docList
   * @param filterList
   * @return
   * @throws SQLException
   */
  public boolean loadDocuments(AppContext ctx, String projectId, List<DocVersionCheckoutView> docList, List<Criteria> filterList) throws SQLException
  {
    boolean retval = false;
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;

    try
    {

      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("Project_DocumentsQ");
      formatter.addIdWhereField(projectId, "PFDV_Project_Id", (short) 1);
      if (filterList != null && filterList.size() > 0)
      {
        Filter filter = new Filter();
        filter.buildWhereClause(formatter, filterList);
      }
      formatter.addBooleanWhereField(false, "PFDV_Deleted");
      formatter.addBooleanWhereField(false, "D_Deleted");
      formatter.addBooleanWhereField(false, "V_Deleted");
      formatter.addOrderByField("F_FolderName", (short) 4);
      formatter.addOrderByField("D_DocName", (short) 4);
      statementString = formatter.getStatement();
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);

      DocVersionCheckoutView docView;
      Folder folder;

      while (rs.next())
      {
        docView = new DocVersionCheckoutView();
        folder = new Folder();
        if (loadDataFromView(rs, folder, docView))
        {
          DocVersionApprovalInfo docVersionApprovalInfo = new DocVersionApprovalInfo();
          String approvalState = JdbcUtility.getString(rs, "DVAI_ApprovalState");
          // Approval state is read from the row here, while the folder-grouped loader takes it
          // from the loaded version.
          short approvalCycleState = (short) JdbcUtility.getInt(rs, "DVAI_ApprovalCycleState");
          docVersionApprovalInfo.setApprovalState(approvalState);
          docVersionApprovalInfo.setApprovalCycleState(approvalCycleState);
          docVersionApprovalInfo.setDocVersionID(docView.getDocVersion().getObjectID());
          docVersionApprovalInfo.setProjectID(folder.getProjectID());
          docView.setDocVersionApproval(docVersionApprovalInfo);

          User owner = docView.getCheckedOwner();

          // Documents of a deleted owner or in a deleted folder are not shown
          if (!owner.isDeleted() && !folder.isDeleted())
          {
            Document document = docView.getDoc();
            if (document.getObjectID() != null && document.getObjectID().length() > 0)
            {
              docList.add(docView);
            }
          }
        }
      }

      if (docList.size() > 0)
      {
        retval = true;
      }
      else
      {
        retval = false;
      }

    }
    catch (SQLException ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "buildLoadDocuments", statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      log.logp(Level.SEVERE, "ProjectMgrDB", "buildLoadDocuments", statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
        if (s != null)
        {
          s.close();
        }
      }
      catch (java.sql.SQLException ex2)
      {
      } // ignore
    }
    return retval;

  }

  public Collection<String> listIDsForIndexRebuild(AppContext ctx, boolean descending, boolean filterModified, long modifiedStart, long modifiedEnd, boolean modifiedIncludeDeleted,
    String docTypeID) throws SQLException
  {
    ArrayList<String> out = new ArrayList<>();
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    try
    {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView("ProjectDocumentQ");
      formatter.addResultField("pd_Version_Id");

      if (filterModified)
      {
        // Long.MIN_VALUE and Long.MAX_VALUE mean an open lower or upper bound, so that side of the
        // time range adds no condition.
        if (modifiedStart != Long.MIN_VALUE)
        {
          formatter.addTimestampWhereField(new Timestamp(modifiedStart), "D_Last_Modified", (short) 4);
        }
        if (modifiedEnd != Long.MAX_VALUE)
        {
          formatter.addTimestampWhereField(new Timestamp(modifiedEnd), "D_Last_Modified", (short) 5);
        }
        // Deleted records are included only when filtering by modification time and
        // modifiedIncludeDeleted is set; without the time filter deleted records are always left
        // out.
        if (!modifiedIncludeDeleted)
        {
          formatter.addBooleanWhereField(false, "D_Deleted");
          formatter.addBooleanWhereField(false, "pd_Deleted");
        }
      }
      else
      {
        formatter.addBooleanWhereField(false, "D_Deleted");
        formatter.addBooleanWhereField(false, "pd_Deleted");
      }

      // A document type that is empty or not in ID format is ignored, and no type restriction is
      // added.
      if (StringUtils.checkForValue(docTypeID) && IdGenerator.isIDFormat(docTypeID))
      {
        formatter.addStringWhereField(docTypeID, "V_Doc_Type_Id");
      }

      // A version linked to several projects would otherwise appear once per link; DISTINCT
      // returns each version ID once.
      formatter.setDistinct(true);
      formatter.addOrderByField("pd_Version_Id", (short) -1, descending ? SqlSelectFormatter.Order.DESCENDING : SqlSelectFormatter.Order.ASCENDING);

      statementString = formatter.getStatement();

      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      while (rs.next())
      {
        out.add(rs.getString("pd_Version_Id"));
      }
    }
    catch (SQLException ex)
    {
      log.log(Level.SEVERE, statementString, ex);
      throw ex;
    }
    catch (RuntimeException ex)
    {
      log.log(Level.SEVERE, statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
        if (s != null)
          s.close();
      }
      catch (SQLException x)
      {
        log.log(Level.SEVERE, statementString, x);
      }
    }
    log.log(Level.INFO, "Will return " + out.size() + " ids for Project_Doc_VersionQ.");
    return out;
  }

  /**
   * Loads and returns basic information that makes up unique pairings between a Project Name, and a Document Name in a map, which is ordered in a data structure by Document Version ID.<p>
   * Note: Should technically just be able to return 1 vector of records containing Strings, but doing this to adhere to {@link SqlSelectFormatter} standards.
   *
   * @param ctx AppContext to utilize
   * @param docVersionIDs Collection of String IDs of Document Versions to export Project and Document Name info for
   * @return DocumentAndProjectNameExportMap
   * @throws SQLException
   */
  public DocumentAndProjectNameExportMap loadMinimalProjectDocInfoByDocVersionID(AppContext ctx, Collection<String> docVersionIDs) throws SQLException
  {
    // An empty or null collection returns an empty map without a query.
    if (!CollectionUtils.checkForValue(docVersionIDs))
    {
      return new DocumentAndProjectNameExportMap();
    }

    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.addResultField("Doc_Version.ID", "V_Id");
    formatter.addResultField("Projects.ProjectName", "P_ProjectName");
    formatter.addResultField("Documents.DocName", "D_DocName");
    formatter.setView("Doc_Version");
    formatter.addJoin("Documents", "Documents", "Doc_Version.Doc_Id", "Documents.ID", JoinField.JOIN_INNER);
    // Project_Docs is joined on the document, so each version yields one row per project its
    // document is linked to.
    formatter.addJoin("Project_Docs", "Project_Docs", "Project_Docs.Doc_Id", "Doc_Version.Doc_Id", JoinField.JOIN_INNER);
    formatter.addJoin("Projects", "Projects", "Project_Docs.Project_Id", "Projects.ID", JoinField.JOIN_INNER);
    formatter.addBooleanWhereField(false, "Doc_Version.Deleted");
    formatter.addBooleanWhereField(false, "Documents.Deleted");
    formatter.addBooleanWhereField(false, "Project_Docs.Deleted");
    formatter.addBooleanWhereField(false, "Projects.Deleted");
    formatter.addIdSetWhereField(docVersionIDs, "Doc_Version.ID");
    try (Statement s = ctx.getConnection().createStatement();
      ResultSet rs = s.executeQuery(formatter.getStatement());)
    {
      DocumentAndProjectNameExportMap result = new DocumentAndProjectNameExportMap();
      while (rs.next())
      {
        // Each row adds one version, project name and document name triple; a version in several
        // projects is added several times.
        result.add(JdbcUtility.getID(rs, "V_Id"), JdbcUtility.getString(rs, "P_ProjectName"),
          JdbcUtility.getString(rs, "D_DocName"));
      }
      return result;
    }
    catch (SQLException e)
    {
      log.log(Level.SEVERE, "ProjectDocMgrDB::loadMinimalProjectDocInfoByDocVersionID", e);

      throw e;
    }
  }

  /**
   * Given a list of Project Name : Document Name pairs, find all corresponding Document Version IDs and return them.
   * @param ctx
   * @param importDocProjMap
   * @return A Map from the old Document Version IDs of importDocProjMap to the matching DocVersionView
   * @throws SQLException
   */
  public Map<String, DocVersionView> loadDocVersionMap(AppContext ctx, ImportDocumentAndProjectNameMap importDocProjMap) throws SQLException
  {
    Set<MigrationDocumentAndProjectName> importDocProjList = importDocProjMap.getDocumentAndProjectNames();
    if (!CollectionUtils.checkForValue(importDocProjList))
    {
      // An empty set of pairs returns an empty map without a query.
      return new HashMap<>();
    }

    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.addResultField("Projects.ProjectName", "P_ProjectName");
    formatter.addResultField("Documents.DocName", "D_DocName");
    formatter.addResultField("Project_Docs.Version_Id", (short) 11, "pd_Version_Id");
    formatter.setView("Project_Docs");
    formatter.addJoin("Projects", "Projects", "Project_Docs.Project_Id", "Projects.ID", JoinField.JOIN_INNER);
    formatter.addJoin("Documents", "Documents", "Project_Docs.Doc_Id", "Documents.ID", JoinField.JOIN_INNER);
    formatter.addBooleanWhereField(false, "Projects.Deleted");
    formatter.addBooleanWhereField(false, "Documents.Deleted");
    formatter.addBooleanWhereField(false, "Project_Docs.Deleted");

    // One grouped condition per project name / document name pair
    formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
    for (MigrationDocumentAndProjectName docAndProj : importDocProjList)
    {
      formatter.addStringWhereField(docAndProj.getProjectName(), "Projects.ProjectName", (short) 1, (short) -1, 1,
        (short) 1);
      formatter.addStringWhereField(docAndProj.getDocumentName(), "Documents.DocName", (short) 1, (short) -1, 2,
        (short) 2);
    }
    formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);

    // Grouping by project and document name yields one row per pair, so each pair resolves to one
    // version ID.
    formatter.addGroupByField("Projects.ProjectName");
    formatter.addGroupByField("Documents.DocName");

    try (Statement s = ctx.getConnection().createStatement();
      ResultSet rs = s.executeQuery(formatter.getStatement());)
    {
      Map<String, String> versionIDMap = new HashMap<>();
      while (rs.next())
      {
        String newVersionID = JdbcUtility.getID(rs, "pd_Version_Id");

        // One pair can stand for several old version IDs, and each of them is mapped to the same
        // new version ID.
        importDocProjMap.getOldDocVersionID(JdbcUtility.getString(rs, "P_ProjectName"), JdbcUtility.getString(rs, "D_DocName"))
          .stream()
          .forEach(oldVersionID -> versionIDMap.put(oldVersionID, newVersionID));
      }
      // No match for any pair returns an empty map and skips loading the views.
      if (!CollectionUtils.checkForValue(versionIDMap))
      {
        return new HashMap<>();
      }
      List<DocVersionView> dvvList = new ArrayList<>();
      new DocVersionMgrDB().loadDocVersionViewListByIds(ctx, versionIDMap.values(), dvvList);

      // Each old version ID maps to the loaded view of its new version; an old ID whose view was
      // not loaded gets null.
      return versionIDMap.keySet().stream().collect(
        Collectors.toMap(
          key -> key,
          key ->
          {
            String docVersionID = versionIDMap.get(key);
            return dvvList.stream().filter(dvv -> Objects.equals(dvv.getDocVersion().getObjectID(), docVersionID))
              .findFirst()
              .orElse(null);
          }));
    }
    catch (SQLException e)
    {
      log.log(Level.SEVERE, "ProjectDocMgrDB::loadDocVersionMap", e);

      throw e;
    }
  }
}
