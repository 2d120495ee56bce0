/*
 * Loads group permission views for folders from the Group_Folder_PermissionsQ view, keeping only
 * rows whose permission, group and folder are not marked deleted and ordering them by group name.
 * The synchronous methods build a query with the context's SqlSelectFormatter, run it on the
 * context connection, and either fill a caller's Vector or return one view. The FetchHandler
 * overloads queue (folder, member) requests so that one batched fetcher query can answer many of
 * them. getSelectiveFolderGroupPermissionsView combines these: for each project group member it
 * takes the folder permission or falls back to the project permission, then ORs all members'
 * permissions into one view.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.view.FolderGroupPermissionView;
import com.dorviza.webcenter.src.root.view.ProjectGroupPermissionView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.FetchConsumer;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FolderGroupPermissionMgrDB
  extends FolderGroupPermissionDB
{
  /**
   * Used only by the batched fetcher; the synchronous methods fetch a logger through LogMgr at the
   * point of failure instead.
   */
  private static final Logger _logger = LogMgr.getLogger(FolderGroupPermissionMgrDB.class);
  
  
  /**
   * Replaces the contents of pgmPermViewList with one view per matching row for the given project
   * and folder. Returns true only when at least one row was accepted by loadDataFromView.
   */
  public boolean loadFolderPermissionsForAllMembers(AppContext ctx, String projectId, String folderId, Vector<FolderGroupPermissionView> pgmPermViewList)
    throws SQLException
  {
    boolean retval = false;
    Group group = null;
    Folder folder = null;
    FolderGroupPermission groupPerm = null;
    FolderGroupPermissionView groupPermView = null;
    String statementString = "";
    
    Statement s = null;
    ResultSet rs = null;
    try
    {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      
      // The formatter comes from the context rather than being created here, so clear() runs first
      // to drop any fields left from an earlier query built with it.
      formatter.clear();
      formatter.setView("Group_Folder_PermissionsQ");
      formatter.addStringWhereField(projectId, "PR_Project_id", (short)1, (short)-1);
      formatter.addStringWhereField(folderId, "PR_Folder_id", (short)1, (short)-1);
      
      formatter.addBooleanWhereField(false, "PR_Deleted");
      formatter.addBooleanWhereField(false, "G_Deleted");
      formatter.addBooleanWhereField(false, "F_Deleted");
      formatter.addOrderByField("G_GroupName", (short)4);
      
      statementString = formatter.getStatement();
      
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      // The caller's list is emptied only after the query has run, so a failing query leaves its
      // old contents in place.
      pgmPermViewList.removeAllElements();
      while (rs.next())
      {
        group = new Group();
        groupPerm = new FolderGroupPermission();
        folder = new Folder();
        groupPermView = new FolderGroupPermissionView();
        // Rows that loadDataFromView rejects are skipped without error and do not set retval.
        if(loadDataFromView(rs, groupPerm, group, folder)){
	        groupPerm.successfulUpdate();
	        group.successfulUpdate();
	        folder.successfulUpdate();
	        groupPermView.setGroup(group);
	        groupPermView.setGroupPerm(groupPerm);
	        groupPermView.setFolder(folder);
	        // Any positive PR_isAdmin value marks the view as admin; zero or a negative value does
	        // not.
	        boolean isAdmin = JdbcUtility.getInt(rs, "PR_isAdmin") > 0;
	        groupPermView.setAdmin(isAdmin);
	        pgmPermViewList.addElement(groupPermView);
	        retval = true;
        }
      }
    }
    catch (SQLException ex)
    {
      // The statement text is logged with the exception, which is then rethrown unchanged to the
      // caller.
      LogMgr.getLogger(FolderGroupPermissionMgrDB.class).logp(Level.SEVERE, null, "loadFolderPermissionsForAllMembers", statementString, ex);
      

      throw ex;
    }
    finally
    {
      // Errors while closing are swallowed so they cannot replace the return value or an exception
      // already being thrown.
      try
      {
        if (rs != null) {
          rs.close();
        }
        if (s != null) {
          s.close();
        }
      }
      catch (Exception e) {}
    }
    return retval;
  }
  
  /**
   * Synchronous form: it uses a private FetchHandler, queues the asynchronous lookup, and
   * loadAllAndGet runs the queued fetches and returns the resolved view.
   */
  public FolderGroupPermissionView findProjectFolderGroupPermission(AppContext ctx, String projectID, String folderID, String groupID)
    throws SQLException, Exception
  {
    FetchHandler fh = new FetchHandler();
    return fh.loadAllAndGet(findProjectFolderGroupPermission(fh, ctx, projectID, folderID, groupID));
  }
  
  /**
   * Runs in two stages: first the project group members of groupID in projectID, then the combined
   * folder permission of those members. No preloaded Folder is passed, so the folder is loaded by
   * folderID when it is needed. Errors from either stage are passed on to the returned result.
   */
  public FetchResult<FolderGroupPermissionView> findProjectFolderGroupPermission(FetchHandler fh, AppContext ctx, String projectID, String folderID, String groupID)
  {
    FetchResult<FolderGroupPermissionView> returnValue = new FetchResult<FolderGroupPermissionView>();
    
    new ProjectGroupMemberDB().findProjectGroupMembersOfGroup(fh, ctx, groupID, projectID, true)
      .errorsBubbleTo(returnValue)
      .consume(projGroupMembers -> {
        getSelectiveFolderGroupPermissionsView(fh, ctx, projectID, folderID, null, projGroupMembers)
          .errorsBubbleTo(returnValue)
          .consume(returnValue::resolve);
      });

    return returnValue;
  }
  
  /**
   * Synchronous form of the method below, run on its own FetchHandler.
   */
  public FolderGroupPermissionView getSelectiveFolderGroupPermissionsView(AppContext ctx, String projectID, String folderID, Folder folder, Vector<ProjectGroupMember> projGroupMembers)
    throws SQLException, Exception
  {
    FetchHandler fh = new FetchHandler();
    return fh.loadAllAndGet(getSelectiveFolderGroupPermissionsView(fh, ctx, projectID, folderID, folder, projGroupMembers));
  }

  /**
   * Computes the effective permission of a set of project group members on one folder. Each member
   * gets a placeholder result, which receives either the member's folder-specific view or a view
   * built from its project permission. After all placeholders resolve, their permissions are ORed
   * into the first member's view.
   */
  public FetchResult<FolderGroupPermissionView> getSelectiveFolderGroupPermissionsView(FetchHandler fh, AppContext ctx, String projectID, String folderID, Folder folder, Vector<ProjectGroupMember> projGroupMembers)
  {
    FetchResult<FolderGroupPermissionView> returnValue = new FetchResult<FolderGroupPermissionView>();

    // An explicit folderID always wins; the loaded folder's ID is used only when folderID has no
    // value.
    if(folder!= null && folder.isLoaded() && !StringUtils.checkForValue(folderID))
        folderID = folder.getObjectID();
    
    // The callbacks below cannot use folderID directly because it may have been reassigned above,
    // so they read this final copy.
    final String finalFolderID = folderID;
    // One instance of each DB helper serves every member's callbacks.
    final ProjectGroupPermissionMgrDB projGroupPermMgrDB = new ProjectGroupPermissionMgrDB();
    final FolderDB folderDB = new FolderDB();
    
    // Load the individual member folder permission views
    List<FetchResult<FolderGroupPermissionView>> memberFolderPermViewAdditivePermissionsList = new ArrayList<>();
    for(ProjectGroupMember member : projGroupMembers)
    {
      // One placeholder per member, added before that member's fetch is queued, so the list holds
      // exactly one entry per member.
      FetchResult<FolderGroupPermissionView> loopIterationReturnValue = new FetchResult<FolderGroupPermissionView>().errorsBubbleTo(returnValue);
      memberFolderPermViewAdditivePermissionsList.add(loopIterationReturnValue);
      
      // True only for the first member in the loop. If that member has no folder-specific
      // permission, its fallback view is the only one built with full attributes; later fallbacks
      // carry only the permission.
      boolean firstFolderGroupPermView = memberFolderPermViewAdditivePermissionsList.size() == 1;
      loadProjectFolderGroupPermissionForMember(fh, ctx, folderID, member.getObjectID())
        .errorsBubbleTo(returnValue)
        .consume(new FetchConsumer<FolderGroupPermissionView>()
        {
          @Override
          public void withResult(FolderGroupPermissionView memberFolderPermView) throws Exception
          {
            // A null view means the batched fetch returned no row for this folder and member.
            if(memberFolderPermView != null)
            {
              // A folder-specific permission exists for the member: use it.
              loopIterationReturnValue.resolve(memberFolderPermView);
            }
            else
            {
              // Load general project permission for the member
              projGroupPermMgrDB.loadProjectGroupPermissionForMember(fh, ctx, projectID, member.getObjectID())
                .errorsBubbleTo(returnValue)
                .consume(new FetchConsumer<ProjectGroupPermissionView>()
                {
                  @SuppressWarnings("synthetic-access")
                  @Override
                  public void withResult(ProjectGroupPermissionView memberProjPermView) throws Exception
                  {
                    // A member without a project permission fails the fetch instead of
                    // contributing an empty permission.
                    if(memberProjPermView == null)
                    {
                      throw new Exception("No project permissions found for project group member (ID: " + member.getObjectID() + ")");
                    }
  
                    if(firstFolderGroupPermView)
                    {
                      // This is the first effective folder permission: define all attributes
                      FolderGroupPermissionView folderGroupPermView = new FolderGroupPermissionView();
                      // The view takes the project permission view's attributes, and its
                      // permission is then set explicitly from the project permission.
                      folderGroupPermView.copy(memberProjPermView);
                      folderGroupPermView.getGroupPerm().setPerm(memberProjPermView.getGroupPerm().getPerm());
                      
                      // Both branches resolve the same holder, so the code that checks the folder
                      // is written once whether the folder was passed in or loaded.
                      FetchResult<Folder> folderRes = new FetchResult<Folder>().errorsBubbleTo(returnValue);
                      if(folder != null && folder.isLoaded())
                      {
                        // Set the given folder
                        folderRes.resolve(folder);
                      }
                      else
                      {
                        // Try to load the folder by ID
                        folderRes.resolve(folderDB.load(fh, ctx, finalFolderID).errorsBubbleTo(returnValue));
                      }
                      
                      folderRes.consume(new FetchConsumer<Folder>()
                      {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void withResult(Folder folder) throws Exception
                        {
                          // This parameter shadows the method's folder argument; the check covers
                          // a failed load as well as a passed-in folder.
                          if(folder != null && folder.isLoaded())
                          {
                            folderGroupPermView.setFolder(folder);
                            loopIterationReturnValue.resolve(folderGroupPermView);
                          }
                          else
                          {
                            throw new Exception("Folder with ID " + finalFolderID + " cannot be found");
                          }
                        }
                      });
                    }
                    else
                    {
                      // We do not need the ID's, group names and so forth: just the permission data
                      FolderGroupPermissionView folderGroupPermView = new FolderGroupPermissionView();
                      // Only the permission matters here, because the join ORs later entries'
                      // permissions into the first entry and reads nothing else from them.
                      folderGroupPermView.getGroupPerm().setPerm(memberProjPermView.getGroupPerm().getPerm());
                      loopIterationReturnValue.resolve(folderGroupPermView);
                    }
                  }
                });
            }
          }
        });
    }
    
    // Join the additive permission views
    fh.all(memberFolderPermViewAdditivePermissionsList)
      .errorsBubbleTo(returnValue)
      .consume(new FetchConsumer<List<FolderGroupPermissionView>>()
      {
        @SuppressWarnings("synthetic-access")
        @Override
        public void withResult(List<FolderGroupPermissionView> memberFolderPermViewOrList) throws Exception
        {
          // Logical OR the permissions of all members
          FolderGroupPermissionView folderGroupPermView = null;
          // The first entry becomes the result object itself, and each later permission is ORed
          // into it. For example, members with permissions P1, P2 and P3 give the first member's
          // view with its permission set to OR(OR(P1, P2), P3).
          for(FolderGroupPermissionView memberFolderPermView : memberFolderPermViewOrList)
          {
            if(folderGroupPermView == null)
            {
              // Initial permission
              folderGroupPermView = memberFolderPermView;
            }
            else
            {
              Permission newPerms = Permission.ORPermissions(folderGroupPermView.getGroupPerm().getPerm(),
                memberFolderPermView.getGroupPerm().getPerm());
              
              folderGroupPermView.getGroupPerm().setPerm(newPerms);
            }
          }
          
          // folderGroupPermView is still null here when the joined list is empty, for example when
          // no members were passed in.
          if(folderGroupPermView != null)
          {
            // Mark the combined permission as successfully updated
            folderGroupPermView.getGroupPerm().successfulUpdate();
          }
          
          // The result resolves with null rather than an error when there was nothing to combine.
          returnValue.resolve(folderGroupPermView);
        }
      });
    
    return returnValue;
  }

  /**
   * Fills folderPermList with every row for the member in the project, across all folders. Unlike
   * the folder query above, it adds each row whatever loadDataFromView returns, does not set the
   * admin flag, and returns true when any row was added.
   */
  public boolean loadAllFoldersGroupPermissionsForMember(AppContext ctx, String projectId, String memberId, Vector<FolderGroupPermissionView> folderPermList)
    throws SQLException, Exception
  {
    boolean retval = false;
    Group group = null;
    Folder folder = null;
    FolderGroupPermission groupPerm = null;
    FolderGroupPermissionView groupPermView = null;
    String statementString = "";
    
    Statement s = null;
    ResultSet rs = null;
    try
    {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      
      formatter.clear();
      formatter.setView("Group_Folder_PermissionsQ");
      formatter.addStringWhereField(projectId, "PR_Project_id", (short)1, (short)-1);
      formatter.addStringWhereField(memberId, "PR_Member_Id", (short)1, (short)-1);
      
      formatter.addBooleanWhereField(false, "PR_Deleted");
      formatter.addBooleanWhereField(false, "G_Deleted");
      formatter.addBooleanWhereField(false, "F_Deleted");
      formatter.addOrderByField("G_GroupName", (short)4);
      
      statementString = formatter.getStatement();
      
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      // The list is emptied only after the query has run successfully.
      folderPermList.removeAllElements();
      while (rs.next())
      {
        group = new Group();
        groupPerm = new FolderGroupPermission();
        folder = new Folder();
        groupPermView = new FolderGroupPermissionView();
        loadDataFromView(rs, groupPerm, group, folder);
        
        groupPermView.setGroup(group);
        groupPermView.setGroupPerm(groupPerm);
        groupPermView.setFolder(folder);
        folderPermList.addElement(groupPermView);
      }
      // retval depends only on whether rows were found, not on whether they loaded correctly.
      if (folderPermList.size() > 0) {
        retval = true;
      } else {
        retval = false;
      }
    }
    catch (Exception ex)
    {
      LogMgr.getLogger(FolderGroupPermissionMgrDB.class).logp(Level.SEVERE, null, "loadAllFoldersGroupPermissionsForMember", statementString, ex);
      

      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null) {
          rs.close();
        }
        if (s != null) {
          s.close();
        }
      }
      catch (Exception e) {}
    }
    return retval;
  }
  
  /**
   * Returns the member's permission view on one folder, or null when no row matches. The query is
   * not filtered by project.
   */
  public FolderGroupPermissionView loadProjectFolderGroupPermissionForMember(AppContext ctx, String folderId, String memberId)
    throws SQLException, Exception
  {
    Group group = null;
    Folder folder = null;
    FolderGroupPermission groupPerm = null;
    FolderGroupPermissionView groupPermView = null;
    String statementString = "";
    
    Statement s = null;
    ResultSet rs = null;
    try
    {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      
      formatter.clear();
      formatter.setView("Group_Folder_PermissionsQ");
      formatter.addStringWhereField(folderId, "PR_Folder_id", (short)1, (short)-1);
      formatter.addStringWhereField(memberId, "PR_Member_Id", (short)1, (short)-1);
      
      formatter.addBooleanWhereField(false, "PR_Deleted");
      formatter.addBooleanWhereField(false, "G_Deleted");
      formatter.addBooleanWhereField(false, "F_Deleted");
      formatter.addOrderByField("G_GroupName", (short)4);
      
      statementString = formatter.getStatement();
      
      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      // Only the first row in G_GroupName order is used; any further rows for the same folder and
      // member are ignored.
      if (rs.next())
      {
        group = new Group();
        groupPerm = new FolderGroupPermission();
        folder = new Folder();
        groupPermView = new FolderGroupPermissionView();
        loadDataFromView(rs, groupPerm, group, folder);
        
        groupPermView.setGroup(group);
        groupPermView.setGroupPerm(groupPerm);
        groupPermView.setFolder(folder);
        boolean isAdmin = JdbcUtility.getInt(rs, "PR_isAdmin") > 0;
        groupPermView.setAdmin(isAdmin);
      }
    }
    catch (Exception ex)
    {
      LogMgr.getLogger(FolderGroupPermissionMgrDB.class).logp(Level.SEVERE, null, "loadProjectFolderGroupPermission", statementString, ex);
      

      throw ex;
    }
    finally
    {
      try
      {
        if (rs != null) {
          rs.close();
        }
        if (s != null) {
          s.close();
        }
      }
      catch (Exception e) {}
    }
    return groupPermView;
  }

  /**
   * Batched form: the (folderId, memberId) pair is the request key, and the fetcher below is
   * expected to receive all pending pairs in one load call.
   */
  public FetchResult<FolderGroupPermissionView> loadProjectFolderGroupPermissionForMember(FetchHandler fh, AppContext ctx, String folderId, String memberId)
  {
    return fh.requestItem(ctx, new Pair<String, String>(folderId, memberId), new LoadProjectFolderGroupPermissionForMemberFetcher());
  }

  /**
   * Answers every queued (folder, member) pair with a single query and maps each pair to its view.
   */
  private class LoadProjectFolderGroupPermissionForMemberFetcher implements Fetcher<AppContext, Pair<String, String>, FolderGroupPermissionView>
  {
    @SuppressWarnings("synthetic-access")
    @Override
    public Map<Pair<String, String>, FolderGroupPermissionView> load(AppContext ctx, List<Pair<String, String>> ids) throws Exception
    {
      Map<Pair<String, String>, FolderGroupPermissionView> groupPermViewMap = new HashMap<>();
      // An empty request list returns an empty map without building or running a query.
      if(ids.size() == 0)
        return groupPermViewMap;
      
      String statementString = "";
      
      try
      {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        
        formatter.clear();
        formatter.setView("Group_Folder_PermissionsQ");
        // Matches rows whose folder ID and member ID together equal one of the requested pairs.
        formatter.addIdTupleSetWhereField(ids, "PR_Folder_id", "PR_Member_Id");
        
        formatter.addBooleanWhereField(false, "PR_Deleted");
        formatter.addBooleanWhereField(false, "G_Deleted");
        formatter.addBooleanWhereField(false, "F_Deleted");
        formatter.addOrderByField("G_GroupName", (short)4);
        
        statementString = formatter.getStatement();
        
        // try-with-resources closes the statement and result set even when reading a row throws.
        try(Statement s = ctx.getConnection().createStatement();
            ResultSet rs = s.executeQuery(statementString))
        {
          while (rs.next())
          {
            Group group = new Group();
            FolderGroupPermission groupPerm = new FolderGroupPermission();
            Folder folder = new Folder();
            FolderGroupPermissionView groupPermView = new FolderGroupPermissionView();
            loadDataFromView(rs, groupPerm, group, folder);
            
            groupPermView.setGroup(group);
            groupPermView.setGroupPerm(groupPerm);
            groupPermView.setFolder(folder);
            
            boolean isAdmin = JdbcUtility.getInt(rs, "PR_isAdmin") > 0;
            groupPermView.setAdmin(isAdmin);
            
            // Keep only the first row for each folder id and member id combination.
            Pair<String, String> key = new Pair<>(groupPerm.getFolderID(), groupPerm.getMemberID());
            if(!groupPermViewMap.containsKey(key))
              groupPermViewMap.put(key, groupPermView); 
          }
        }
        return groupPermViewMap;
      }
      catch (SQLException ex)
      {
        // Only SQL failures are logged here; other exceptions leave the method without a log
        // entry.
        FolderGroupPermissionMgrDB._logger.log(Level.SEVERE, "Failed to load in LoadProjectFolderGroupPermissionForMemberFetcher, statement: " + statementString, ex);
        throw ex;
      }
    }

    @Override
    public String getBulkIdentifier()
    {
      // Every instance returns the same class name, so fetchers created separately for each
      // request report the same identifier.
      return this.getClass().getName();
    }
  }
  
  /**
   * Collects one permission per folder of the project for groupID, skipping folders where
   * findFolderGroupPermission returns null. It runs one lookup per folder and returns an empty
   * list when the folder list cannot be loaded.
   */
  public Vector<FolderGroupPermission> loadAllFoldersEffectiveGroupPermissions(AppContext ctx, String projectID, String groupID)
    throws SQLException, Exception
  {
    Vector<FolderGroupPermission> list = new Vector<FolderGroupPermission>();
    FolderMgrDB folderDB = new FolderMgrDB();
    Vector<Folder> folderList = new Vector<Folder>();
    if (!folderDB.loadList(ctx, projectID, folderList)) {
      return list;
    }
    for (int i = 0; i < folderList.size(); i++)
    {
      Folder folder = folderList.get(i);
      String folderID = folder.getObjectID();
      FolderGroupPermission folderPerm = findFolderGroupPermission(ctx, groupID, folderID);
      if (folderPerm != null) {
        list.addElement(folderPerm);
      }
    }
    return list;
  }
}
