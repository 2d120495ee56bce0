/*
 * Maps approval to-do rows between the User_ToDo_List table, its UTD_-prefixed view, and UserToDo
 * objects, and builds the SQL used to find, mark and sort them. Table rows are read by loadData
 * after the base class has filled the common fields, and written back through setupData. View rows
 * are read by loadViewData or loadViewDataNoGroupId, which fill the common fields themselves.
 * Every query method takes the single SqlSelectFormatter held by the AppContext and clears it
 * first, so two queries cannot be built on it at once. getAssignedToUser only returns a four-part
 * UNION statement as text and does not run it.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.mywork.ApprovalMyWorkLoader;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Title: UserToDo Model Functions</p>
 * <p>Description: UserToDo is a list of objects that a given user may currently act on </p>
 */

public class UserToDoDB extends BaseObjectDB<UserToDo> implements IDestroy {

    /**
     * Used by each loader and finder to log an error before rethrowing it, so callers still see
     * the failure.
     */
    private static final Logger _logger = LogMgr.getLogger(UserToDoDB.class);
    
    /**
     * Passed to every base-class load, insert, update, delete and mark call in this class, so all
     * of them act on the same table.
     */
    public static final String TABLENAME = "User_ToDo_List";
	public static final String TODOINDIRECTASSIGNMENTSVIEWNAME = "Indirect_Role_AssignmentsQ";
    
    /**
     * Column Names.
     */
    public class Columns {
    	/**
    	 * Physical column names of User_ToDo_List. loadData reads them and setupData writes them,
    	 * so adding a column means changing both methods.
    	 */
    	public static final String VERSION_ID = "Doc_Version_ID";
        public static final String USER_ID = "User_ID";
        public static final String GROUP_ID = "Group_ID";
        public static final String APPROVER_ID = "Approver_ID";
        public static final String APPROVER_GROUP_ID = "Approver_Group_ID";
        public static final String PROJECT_ID = "Project_ID";
        public static final String APPROVED_DATE = "Approved_date";
        public static final String IS_APPROVAL_MADE = "Is_Approval_Made";
        public static final String STAGE_APPROVER_ID = "Stage_Approver_ID";
        public static final String FORWARDED_APPROVER_ID = "Forwarded_Approver_ID";
        
    }
    /**
     * View column names read by the two view loaders. IS_PROJECT_STATUS_ACTIVE and
     * IS_ASSIGNED_THROUGH_GROUP are declared here but neither loader reads them.
     */
    public class ViewColumns {
    	public static final String ID = "UTD_Id";
    	public static final String DELETED = "UTD_Deleted";
    	public static final String LAST_MODIFIED = "UTD_Last_Modified";
        public static final String VERSION_ID = "UTD_Doc_Version_Id";
        public static final String USER_ID = "UTD_User_Id";
        public static final String GROUP_ID = "UTD_Group_Id";
        public static final String APPROVER_ID = "UTD_Approver_Id";
        public static final String APPROVER_GROUP_ID = "UTD_Approver_Group_Id";
        public static final String PROJECT_ID = "UTD_Project_Id";
        public static final String APPROVED_DATE = "UTD_Approved_date";
        public static final String IS_APPROVAL_MADE = "UTD_Is_Approval_Made";
        public static final String IS_PROJECT_STATUS_ACTIVE = "UTD_Is_Project_status_active";
        public static final String STAGE_APPROVER_ID = "UTD_Stage_Approver_Id";
        public static final String FORWARDED_APPROVER_ID = "UTD_Forwarded_Approver_Id";
		public static final String IS_ASSIGNED_THROUGH_GROUP = "PUGR_Assigned_To_Group";
    }
    
    public class IndirectAssignmentsViewColumns{
    	public static final String INDIRECT_ASSIGNEE_USER_ID = "Indirect_Assignee_User_ID";
    }

    /**
     * Column names placed in ORDER BY by addUTDSortingSubStatement. Whatever query uses that
     * method must expose these columns under exactly these names.
     */
    public class SortOrder {
        public static final String byDocName = "D_DocName";
        public static final String byDocVersionCount = "V_Version_counter";
        public static final String byApprovalDueDate = "DVAI_Approval_Due_Date";
        public static final String byProjectName = "P_ProjectName";
    }

    /**
     * The base class loads the shared fields first. The to-do columns are read only when it
     * reports success, so a false result leaves them unset.
     */
    @Override
    protected boolean loadData(ResultSet rs, UserToDo userToDo) throws SQLException {
        boolean retval = false;
        retval = super.loadData(rs, userToDo);
        if (retval) {
            try {
                // Load properties.
                userToDo.setVersionID(com.dorviza.webcenter.src.util.JdbcUtility.getID(rs, Columns.VERSION_ID));
                userToDo.setUserID(com.dorviza.webcenter.src.util.JdbcUtility.getID(rs, Columns.USER_ID));
                userToDo.setGroupID(com.dorviza.webcenter.src.util.JdbcUtility.getID(rs, Columns.GROUP_ID));
                // Approver user and approver group are stored together through one setter. A row
                // holding only one of them still passes both values, with the other usually null.
                userToDo.setApproverID(com.dorviza.webcenter.src.util.JdbcUtility.getID(rs, Columns.APPROVER_ID), com.dorviza.webcenter.src.util.JdbcUtility.getID(rs, Columns.APPROVER_GROUP_ID));
                userToDo.setStageApprovalID(com.dorviza.webcenter.src.util.JdbcUtility.getID(rs, Columns.STAGE_APPROVER_ID));
                userToDo.setProjectID(com.dorviza.webcenter.src.util.JdbcUtility.getID(rs, Columns.PROJECT_ID));
                userToDo.setApprovedDate(rs.getTimestamp(Columns.APPROVED_DATE));
                userToDo.setIsApprovalMade(com.dorviza.webcenter.src.util.JdbcUtility.getBoolean(rs, Columns.IS_APPROVAL_MADE));
                // Only the forwarded approver ID is read from the table. The second argument of
                // the setter is always null here.
                userToDo.setForwardApprovalID(com.dorviza.webcenter.src.util.JdbcUtility.getID(rs, Columns.FORWARDED_APPROVER_ID), null);

                // A record with an empty group and the placeholder user ID has no real user.
                if(userToDo.getGroupID()!=null && userToDo.getGroupID().length()==0 &&  userToDo.getUserID().equalsIgnoreCase("00001_0000000001"))
                    userToDo.setUserID(null);
                
                retval = true;

            }
            catch (SQLException ex) {
                // Log the real error.
                _logger.log(Level.SEVERE, "UserToDoDB:loadData", ex);
                // The exception is logged and then rethrown rather than turned into a false
                // return. A false result therefore only ever comes from the base-class load.
                throw ex;
            }
            catch (RuntimeException ex) {
                _logger.log(Level.SEVERE, "UserToDoDB:loadData", ex);
                throw ex;
            }
        }

        return (retval);
    }

    /**
     * Fills every field, including ID, deleted flag and timestamp, straight from the view's UTD_
     * columns instead of calling the base loader, because the view names differ from the table
     * names. Only SQLException is logged; a runtime exception passes up without a log entry.
     */
    public boolean loadViewData(ResultSet rs, UserToDo obj) throws SQLException {
        boolean retval = false;
        try { 

            obj.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
            obj.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
            obj.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
            obj.setProjectID(JdbcUtility.getID(rs, ViewColumns.PROJECT_ID));
            obj.setUserID(JdbcUtility.getID(rs, ViewColumns.USER_ID));
            obj.setGroupID(JdbcUtility.getID(rs, ViewColumns.GROUP_ID));
            obj.setApproverID(JdbcUtility.getID(rs, ViewColumns.APPROVER_ID), JdbcUtility.getID(rs, ViewColumns.APPROVER_GROUP_ID));
            obj.setVersionID(JdbcUtility.getID(rs, ViewColumns.VERSION_ID));
            obj.setApprovedDate(rs.getTimestamp(ViewColumns.APPROVED_DATE));
            obj.setIsApprovalMade(JdbcUtility.getBoolean(rs, ViewColumns.IS_APPROVAL_MADE));
            obj.setForwardApprovalID(JdbcUtility.getID(rs, ViewColumns.FORWARDED_APPROVER_ID), null);
            obj.setStageApprovalID(JdbcUtility.getID(rs, ViewColumns.STAGE_APPROVER_ID));
            retval = true;
        }
        catch (SQLException ex) {
            // Log the real error.
            _logger.log(Level.SEVERE, "UserToDoDB:loadViewData", ex);
            throw ex;
        }
        return (retval);
    }

    /**
     * Same mapping as loadViewData but without the group and both approver columns. It suits
     * result sets that lack them, and those fields on obj keep whatever they held before. Any
     * Exception is logged and rethrown.
     */
    public boolean loadViewDataNoGroupId(ResultSet rs, UserToDo obj) throws Exception {
        boolean retval = false;
        try { 
            obj.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
            obj.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
            obj.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
            obj.setProjectID(JdbcUtility.getID(rs, ViewColumns.PROJECT_ID));
            obj.setUserID(JdbcUtility.getID(rs, ViewColumns.USER_ID));
            obj.setVersionID(JdbcUtility.getID(rs, ViewColumns.VERSION_ID));
            obj.setApprovedDate(rs.getTimestamp(ViewColumns.APPROVED_DATE));
            obj.setIsApprovalMade(JdbcUtility.getBoolean(rs, ViewColumns.IS_APPROVAL_MADE));
            obj.setStageApprovalID(JdbcUtility.getID(rs, ViewColumns.STAGE_APPROVER_ID));
            obj.setForwardApprovalID(JdbcUtility.getID(rs, ViewColumns.FORWARDED_APPROVER_ID), null);
            retval = true;
        }
        catch (Exception ex) {
            // Log the real error.
            _logger.log(Level.SEVERE, "UserToDoDB:loadViewDataNoGroupId", ex);
            throw ex;
        }
        return (retval);
    }

    public boolean load(AppContext ctx, String Id, UserToDo base) throws SQLException, Exception {
        return super.load(ctx, TABLENAME, Id, base);
    }

    /**
     * Reads just the version ID from a view row. The literal name equals ViewColumns.VERSION_ID.
     */
    public String loadUTDDocVersionViewId( ResultSet rs)  throws Exception
    {
        String docVersionID = null;        
        try
        {
              docVersionID =  com.dorviza.webcenter.src.util.JdbcUtility.getID(rs, "UTD_Doc_Version_Id");

        }
        catch (Exception ex)
        {                
            _logger.log(java.util.logging.Level.SEVERE, "UserToDoDB:loadUTDDocVersionViewId", ex);
            throw ex;
        }
        return docVersionID;
    }

    /**
     * @param ctx (AppContext)
     * @param projectId   (String)
     * @param docVersionId   (String)
     * @param userId   (String)
     * @param groupID   (String)
     * @param applyDeletedFlag (boolean)
     * @return  <code>UserToDo</code> return empty UserToDo object if there is nothing to return
     * @throws SQLException, Exception
     */
    public UserToDo findToDoRecord(AppContext ctx, String projectId, String docVersionId, String userId, String groupID, String approverID, String approverGroupID, String forwardApprovalID, boolean applyDeletedFlag) throws SQLException, Exception
    {
        // The formatter is shared through ctx, so clearing it drops criteria left over from an
        // earlier query.
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        // A null projectId adds no project condition, so rows from any project can match. This
        // differs from markAsDeleted, where a null project means Project_ID must be NULL.
        if (projectId != null)
        	formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);
        formatter.addIdWhereField(docVersionId, Columns.VERSION_ID, (short) 1);
		// When checkForValue accepts groupID, the match is by group only and userId is ignored.
		// Otherwise the user ID is matched.
		if(com.dorviza.util.StringUtils.checkForValue(groupID))
	        formatter.addIdWhereField(groupID, Columns.GROUP_ID, (short) 1);
		else	        
        formatter.addIdWhereField(userId, Columns.USER_ID, (short) 1);
		
	      // Each approver criterion is an exact match for a value in ID format, and IS NULL for
	      // anything else. For example, approverID null gives Approver_ID IS NULL, so only rows
	      // with no approver user are found.
	      if(IdGenerator.isIDFormat(approverID))
	            formatter.addIdWhereField(approverID, Columns.APPROVER_ID, (short) 1);
	        else
	            formatter.addIsNullWhereField(Columns.APPROVER_ID);

	        if(IdGenerator.isIDFormat(approverGroupID))
	            formatter.addIdWhereField(approverGroupID, Columns.APPROVER_GROUP_ID, (short) 1);
	        else
	            formatter.addIsNullWhereField(Columns.APPROVER_GROUP_ID);
	      
	        if(IdGenerator.isIDFormat(forwardApprovalID))
	            formatter.addIdWhereField(forwardApprovalID, Columns.FORWARDED_APPROVER_ID, (short) 1);
	        else
	            formatter.addIsNullWhereField(Columns.FORWARDED_APPROVER_ID);
        // With applyDeletedFlag false, deleted rows can be returned too.
        if (applyDeletedFlag)
            formatter.addBooleanWhereField(false, "Deleted");

        String statementString = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement(); 
        		 ResultSet rs = s.executeQuery(statementString)) {
                // The object is created before the row check, so a miss returns an unloaded
                // UserToDo instead of null. When several rows match, only the first one read is
                // used.
                UserToDo object = new UserToDo();
                if (rs.next())
                {
                    loadData(rs, object);
                    object.setLoaded(true);
                    object.setModified(false);
                }
            return  object;
        }
        catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }
    }
    
    /**
     * Checks whether the given user, directly or through a group, has an open,
     * not forwarded approval assignment on the given document version.
     * @param ctx (AppContext)
     * @param docVersionID (String)
     * @param userID (String)
     * @return boolean
     * @throws SQLException, Exception
     */
    public  static boolean existsToDoUserVersion(AppContext ctx, String docVersionID,  String userID) throws SQLException, Exception
    {        
        // The anonymous subclass narrows the loader's own assignment query to this document
        // version. It also keeps only rows whose approval is not yet made and that have no
        // forwarded approver.
        ApprovalMyWorkLoader loader = new ApprovalMyWorkLoader(false)
        {
            @Override
            protected void addExtraFilteringCriteria(SqlSelectFormatter formatter)
            {
                formatter.addIdWhereField(docVersionID, "Doc_Version.ID");
                formatter.addBooleanWhereField(false, "User_ToDo_List.Is_Approval_Made");   
                formatter.addIsNullWhereField("User_ToDo_List.Forwarded_Approver_ID");
            }
        };

        // True when the direct-or-group assignment lookup for userID returns a collection that
        // checkForValue accepts.
        return com.dorviza.util.CollectionUtils.checkForValue(loader.assignedToMeOrMyGroups(ctx, userID));
    }

    /**
     * @param ctx (AppContext)
     * @param stageApproverID   (String)
     * @return  <code>UserToDo</code> return a list of UserToDo object if there is anything to return
     * @throws SQLException, Exception
     */
    public List<UserToDo> findRelatedRecords(AppContext ctx, String stageApproverID) throws SQLException, Exception
    {
        // Returns every non-deleted row with this stage approver, each marked loaded and
        // unmodified. If none match, the list is empty, never null.
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addIdWhereField(stageApproverID, Columns.STAGE_APPROVER_ID, (short) 1);
        formatter.addBooleanWhereField(false, "Deleted");
        String statementString = formatter.getStatement();
        List<UserToDo> userTodoList = new ArrayList<>();
        try (Statement s = ctx.getConnection().createStatement();
        	ResultSet rs = s.executeQuery(statementString)) {
    	        while (rs.next())
    	        {
    	            UserToDo object = new UserToDo();
    	            loadData(rs, object);
    	            object.setLoaded(true);
    	            object.setModified(false);
    		        userTodoList.add(object);
    	        }
	            return userTodoList;
        }
        catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }
    }

    @Override
    public void update(AppContext ctx, UserToDo base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    @Override
    public void insert(AppContext ctx, String Id, UserToDo base) throws SQLException, Exception, NameConflictException {
        super.insert(ctx, TABLENAME, Id, base);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Writes the same columns loadData reads, plus the Deleted flag. An exception is logged and
     * not rethrown, so the caller continues with whichever fields were added before it.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, UserToDo userToDo) {
        try {
            formatter.addIdField(Columns.VERSION_ID, userToDo.getVersionID());
            formatter.addIdField(Columns.USER_ID, userToDo.getUserID());
            formatter.addIdField(Columns.GROUP_ID, userToDo.getGroupID());
            formatter.addIdField(Columns.APPROVER_ID, userToDo.getApproverID());
            formatter.addIdField(Columns.APPROVER_GROUP_ID, userToDo.getApproverGroupID());
            formatter.addIdField(Columns.PROJECT_ID, userToDo.getProjectID());
            formatter.addTimestampField(Columns.APPROVED_DATE, userToDo.getApprovedDate());
            formatter.addBooleanField(Columns.IS_APPROVAL_MADE, userToDo.isApprovalMade());
            formatter.addIdField(Columns.STAGE_APPROVER_ID, userToDo.getStageApproverID());
            formatter.addIdField(Columns.FORWARDED_APPROVER_ID, userToDo.getForwardApprovalID());
            formatter.addBooleanField("Deleted", userToDo.isDeleted());
        }
        catch (Exception ex) {
            // Log the real error.
            _logger.log(Level.SEVERE, "UserToDoDB:setupData", ex);
        }
    }

    /**
     * A to-do row has no child records, so there is nothing extra to save.
     */
    @Override
    protected void saveSubitems(AppContext ctx, UserToDo object) throws SQLException, Exception {
    }

    /**
     * Marks an object as deleted.  This is an
     * SQL-update-only operation, and will not make changes to any stored Java
     * objects that may be loaded into memory (and that may in fact represent
     * these objects).
     * @param ctx (AppContext)
     * @param Id   (String)
     * @exception SQLException, Exception
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
        super.markAsDeleted(ctx, Id, TABLENAME);
    }

    /**
     * Builds the filter from whichever keys are present. For example, projectId null, version "V"
     * and user "U" marks rows with Doc_Version_ID V, User_ID U and Project_ID NULL. A null or
     * empty version or user drops that condition and widens the match.
     */
    public void markAsDeleted(AppContext ctx, String projectId, String docVersionId, String userId) throws SQLException, Exception, SQLForeignKeyException
    {
        Hashtable<String,String> foreignKeyTable = getForeignKeysForMarkingAsDeleted(projectId, docVersionId, userId);
        Set<String> nullColumns = projectId == null ? new HashSet<>(Arrays.asList("Project_ID")) : null;
        markAsDeletedByForeignKey(ctx, foreignKeyTable, TABLENAME, null, nullColumns, false, false);
    }

	/**
	 * Same filter as markAsDeleted, but Forwarded_Approver_ID must also be NULL. Rows already
	 * forwarded to another approver therefore keep their state.
	 */
	public void markAsDeletedExcludeForwardedApprovals(AppContext ctx, String projectId, String docVersionId, String userId) throws SQLException, Exception, SQLForeignKeyException
	{
		Hashtable<String, String> foreignKeyTable = getForeignKeysForMarkingAsDeleted(projectId, docVersionId, userId);

		Set<String> nullColumns = new HashSet<>();
		nullColumns.add("Forwarded_Approver_ID");
		if (projectId == null)
		{
			nullColumns.add("Project_ID");
		}
		markAsDeletedByForeignKey(ctx, foreignKeyTable, TABLENAME, null, nullColumns, false, false);
	}

	/**
	 * The null checks are needed because Hashtable rejects null values. Version and user are also
	 * skipped when empty, while an empty projectId is still added as a key.
	 */
	private Hashtable<String, String> getForeignKeysForMarkingAsDeleted(String projectId, String docVersionId, String userId) 
	{
		Hashtable<String, String> foreignKeyTable = new Hashtable<>();
		if (projectId != null)
		{
			foreignKeyTable.put("Project_ID", projectId);
		}
		if (null != docVersionId && docVersionId.length() > 0)
		{
			foreignKeyTable.put("Doc_Version_ID", docVersionId);
		}
		if (null != userId && userId.length() > 0)
		{
			foreignKeyTable.put("User_ID", userId);
		}
		return foreignKeyTable;
	}


    /**
     * Destroys (i.e., permanently deletes) an object.  This is an
     * SQL-delete-only operation, and will not make changes to any stored Java
     * objects that may be loaded into memory (and that may in fact represent
     * these objects).
     * @param ctx (AppContext)
     * @param Id   (String)
     * @exception SQLException, Exception
     */
    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        // Deletes the row by ID from TABLENAME through the base-class helper.
        destroy(ctx, Id, TABLENAME);
    }


    /**
     * Maps a numeric sort code to ORDER BY. Codes 1 and 2 sort by document name descending and
     * ascending, 3 and 4 by project name, 9 and 10 by version counter. Code 5 and every other
     * code, including 7 and 8, sort by approval due date descending.
     */
    public static void addUTDSortingSubStatement(SqlSelectFormatter formatter, short sortingCode) {
        switch (sortingCode) {
            case 1: {
                formatter.addOrderByField(SortOrder.byDocName, (short) 4, SqlSelectFormatter.Order.DESCENDING);
                break;
            }
            case 2: {
                formatter.addOrderByField(SortOrder.byDocName, (short) 4, SqlSelectFormatter.Order.ASCENDING);
                break;
            }
            case 3: {
                formatter.addOrderByField(SortOrder.byProjectName, (short) 4, SqlSelectFormatter.Order.DESCENDING);
                break;
            }
            case 4: {
                formatter.addOrderByField(SortOrder.byProjectName, (short) 4, SqlSelectFormatter.Order.ASCENDING);
                break;
            }
            case 5:
                formatter.addOrderByField(SortOrder.byApprovalDueDate, (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            // The CASE term is added before the plain due-date term, so it is the primary key. The
            // due date then orders rows only within each CASE group.
            case 6:
                // Entries without a due date go last.
                formatter.addOrderByTimestampCase(SortOrder.byApprovalDueDate, new Timestamp(0));
                formatter.addOrderByField(SortOrder.byApprovalDueDate);
                break;
            case 9: {
                formatter.addOrderByField(SortOrder.byDocVersionCount, (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            }
            case 10: {
                formatter.addOrderByField(SortOrder.byDocVersionCount, (short) -1, SqlSelectFormatter.Order.ASCENDING);
                break;
            }
            default:
                formatter.addOrderByField(SortOrder.byApprovalDueDate, (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
        }

    }

    /**
     * Each of the four SELECTs projects the same caller columns followed by user, group and
     * project in that order, which the UNION needs to line up. Every branch restricts its
     * projected user column to userID. A row reached by several paths therefore yields identical
     * tuples, and UNION keeps only one of them.
     */
    public String getAssignedToUser(AppContext ctx, List<Pair<String, String>> columnList, String baseTable, String userColumn, String groupColumn, String projectColumn, String userID) 
    {
        StringBuilder query = new StringBuilder();

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

		// Column names are qualified with the base table because later branches join tables that
		// also have Deleted and ID-style columns.
		String baseUserColumn = baseTable + "." + userColumn;
        String baseGroupColumn = baseTable + "." + groupColumn;
        String baseProjectColumn = baseTable + "." + projectColumn;
        String baseDeleted = baseTable + ".Deleted";

        //Query 1: UTD
        addColumnsToQuery(formatter, baseTable, columnList, new Pair<>(baseUserColumn, userColumn), new Pair<>(baseGroupColumn, groupColumn), new Pair<>(baseProjectColumn, projectColumn));
        formatter.setView(baseTable);
        // Branch 1 uses unqualified names because only the base table is in its FROM clause.
        formatter.addIdWhereField(userID, userColumn, (short) 1);
        formatter.addBooleanWhereField(false, "Deleted");

        // The statement is captured before clear, and the trailing UNION joins it to the next
        // branch. The last branch adds none.
        query.append(formatter.getStatement()).append(" UNION ");
        formatter.clear();

		//Query 2: Users In Group
		String uig = "uig";
        // Branch 2 projects the group member's user ID as the user column, so the result shows the
        // member rather than the base row's own user.
        String uigUserColumn =  uig + ".User_Id";
        addColumnsToQuery(formatter, baseTable, columnList, new Pair<>(uigUserColumn, userColumn), new Pair<>(baseGroupColumn, groupColumn), new Pair<>(baseProjectColumn, projectColumn));
        formatter.setView(baseTable);
        // Links the row's group column to the groups the user belongs to, covering to-dos assigned
        // to a group.
        formatter.addJoin("Users_In_Group", uig, baseGroupColumn, 
                		uig + ".Group_Id", JoinField.JOIN_INNER);
        formatter.addIdWhereField(userID, uigUserColumn, (short) 1);
        formatter.addBooleanWhereField(false,  baseDeleted);
        formatter.addBooleanWhereField(false, uig + ".Deleted");        

        query.append(formatter.getStatement()).append(" UNION ");
        formatter.clear();

		////Query 3: Project Role Members
		String pum = "pum";
        String pumUserColumn = pum + ".User_ID";
        addColumnsToQuery(formatter, baseTable, columnList, new Pair<>(pumUserColumn, userColumn), new Pair<>(baseGroupColumn, groupColumn), new Pair<>(baseProjectColumn, projectColumn));
        formatter.setView(baseTable);
        // Here the group column is matched as a project role: both the project and the role ID
        // must agree. For example, a row with project P and group R matches a member listed under
        // P with role R.
        formatter.addJoin("Project_User_Members", pum, JoinField.JOIN_INNER,
                Arrays.asList(
                        new Pair<>(baseTable + "." + projectColumn, pum + ".Project_Id"),
                        new Pair<>(baseTable + "." + groupColumn, pum + ".Role_ID")
                ));
        formatter.addIdWhereField(userID, pumUserColumn, (short) 1);
        formatter.addBooleanWhereField(false, baseDeleted);
        formatter.addBooleanWhereField(false, pum + ".Deleted");
        query.append(formatter.getStatement()).append(" UNION ");
        formatter.clear();


        ////Query 4: Project Role Group Members
        String pgm = "pgm";
        // Branch 4 reuses the uig alias and user column. It goes from the row through the
        // project's role group membership (project plus role) and then from that group to its
        // users.
        addColumnsToQuery(formatter, baseTable, columnList, new Pair<>(uigUserColumn, userColumn), new Pair<>(baseGroupColumn, groupColumn), new Pair<>(baseProjectColumn, projectColumn));
        formatter.setView(baseTable);
        formatter.addJoin(
                "Project_Group_Members", pgm, JoinField.JOIN_INNER,
                Arrays.asList(
                        new Pair<>(baseTable + "." + projectColumn, pgm + ".Project_Id"),
                        new Pair<>(baseTable + "." + groupColumn, pgm + ".Role_ID")
                )
        );

        formatter.addJoin(
                "Users_In_Group", uig, uig + ".Group_Id",
                pgm + ".Group_ID", JoinField.JOIN_INNER
        );

        formatter.addIdWhereField(userID, uigUserColumn, (short) 1);
        formatter.addBooleanWhereField(false, baseDeleted);
        formatter.addBooleanWhereField(false, uig + ".Deleted");
        formatter.addBooleanWhereField(false, pgm + ".Deleted");
        // Final branch; its statement is appended with no trailing UNION, closing the query.
        query.append(formatter.getStatement());

        return query.toString();
    }

    /**
     * Each columnList pair is a base-table column name and its alias; the column is qualified with
     * baseTable here. The three fixed pairs arrive already qualified and are added last in the
     * same order for every branch.
     */
    public void addColumnsToQuery(SqlSelectFormatter formatter, String baseTable, List<Pair<String,String>> columnList, Pair<String,String> userColumn, Pair<String,String> groupColumn, Pair<String,String> projectColumn)
    {
        columnList.forEach(column -> formatter.addResultField(baseTable + "." + column.getLeft(), column.getRight()));
        formatter.addResultField(userColumn.getLeft(), userColumn.getRight());
        formatter.addResultField(groupColumn.getLeft(), groupColumn.getRight());
        formatter.addResultField(projectColumn.getLeft(), projectColumn.getRight());
    }
}
