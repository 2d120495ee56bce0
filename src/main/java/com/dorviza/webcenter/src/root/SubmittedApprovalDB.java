/*
 * Reads a user's submitted approvals from the Submitted_ApprovalsQ view and writes approval master
 * records to the Approval_Master table. It also looks up rejection reasons in
 * Submitted_Approval_Status. loadByUserID builds a SELECT with the context's formatter and appends
 * exactly one ORDER BY, chosen by addUTDSortingSubStatement. It turns each row into a
 * SubmittedApprovalView through loadDataFromView, which hands the same row to four other loaders.
 * Writes go through the base class, with setupData supplying the column values. The static
 * updateProjectIDByDocumentIDAndProjectID moves a document's approval rows from one project to
 * another in two UPDATEs run one after the other.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.SubmittedApprovalView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SubmittedApprovalDB
 */
public class SubmittedApprovalDB extends BaseObjectDB<ComplexApprovalMaster>
{

    /**
     * Column names that setupData writes into Approval_Master; USER_ID also filters the view in
     * loadByUserID, so the view must expose a column of that same name.
     */
    public class Columns
    {
        public static final String DOCVER_ID = "DocVersion_Id";
        public static final String USER_ID = "User_Id";
        public static final String GROUP_ID = "Group_Id";
        public static final String PROJECT_ID = "Project_Id";
        public static final String PMISMASTER = "PMIsMaster";
    }

    public class ViewColumns
    {
        public static final String DOCVER_ID = "DocVersion_Id";
        public static final String USER_ID = "User_Id";
        public static final String GROUP_ID = "Group_Id";
        public static final String PROJECT_ID = "Project_Id";
        public static final String PMISMASTER = "PMIsMaster";
    }

    /**
     * Columns of the view used for ORDER BY; each entry is picked through a SortCode value in
     * addUTDSortingSubStatement.
     */
    public class SortOrder
    {
        public static final String byDocName = "D_DocName";
        public static final String byDocVersionCount = "V_Version_counter";
        public static final String byApprovalSubmissionDate = "last_modified";
        public static final String byProjectName = "P_ProjectName";
        public static final String byCurrentApprovalStatus = "DVAI_ApprovalState";
        public static final String byMySubmittedApprovalStatusID = "Submitted_Approval_Status_ID";
        public static final String byMySubmittedApprovalComment = "Approval_Comment";
        public static final String byMySubmittedApprovalStage = "Stage_Name";

    }

    /**
     * Odd codes sort descending and even codes ascending, in pairs from 1 to 14; codes 15 and 16,
     * for the stage name, have no constant here but are matched by number in
     * addUTDSortingSubStatement.
     */
    public class SortCode
    {
        public static final short byDocNameDesc = 1;
        public static final short byDocNameAsc = 2;
        public static final short byDocVersionCountDesc = 3;
        public static final short byDocVersionCountAsc = 4;
        public static final short byApprovalSubmissionDateDateDesc = 5;
        public static final short byApprovalSubmissionDateAsc = 6;
        public static final short byProjectNameDesc = 7;
        public static final short byProjectNameAsc = 8;
        public static final short byCurrentApprovalStatusDesc = 9;
        public static final short byCurrentApprovalStatusAsc = 10;
        public static final short byMySubmittedApprovalStatusIDDesc = 11;
        public static final short byMySubmittedApprovalStatusIDAsc = 12;
        public static final short byMySubmittedApprovalCommentDesc = 13;
        public static final short byMySubmittedApprovalCommentAsc = 14;
    }

	/**
	 * View queried by loadByUserID; its rows must carry the columns read in loadDataFromView and
	 * the ones named in SortOrder.
	 */
	public static final String VIEWNAME = "Submitted_ApprovalsQ";

	private static final Logger _logger = LogMgr.getLogger(SubmittedApprovalDB.class);

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	
		
	}

	/**
	 * Fills one SubmittedApprovalView from the row rs is currently on, so the caller must already
	 * have called next(); each part is a fresh object filled by its own DB class from that same
	 * row.
	 */
	public void loadDataFromView(ResultSet rs, SubmittedApprovalView object)
			throws SQLException {
		/**
		 * loading data from view
		 */
		PageListUserApprovalDB pageListUserApprovalDB= new PageListUserApprovalDB();
		// The approval is loaded first because its project ID is paired with P_ProjectName further
		// down in setProjectInfo.
		PageListUserApproval pageListUserApproval= new PageListUserApproval();
		pageListUserApprovalDB.loadData(rs, pageListUserApproval);
		
		DocVersionDB docVersionDB= new DocVersionDB();
		DocVersion docVersion= new DocVersion();
		docVersionDB.loadDataFromView(rs, docVersion);
		
		DocumentDB documentDB= new DocumentDB();
		Document document= new Document();
		documentDB.loadDataFromView(rs, document);
		
		DocVersionApprovalInfoDB docVersionApprovalInfoDB= new DocVersionApprovalInfoDB();
		DocVersionApprovalInfo docVersionApprovalInfo= new DocVersionApprovalInfo();
		docVersionApprovalInfoDB.loadViewData(rs, docVersionApprovalInfo);
		
		// Project and group names come straight from view columns, while the project ID stored
		// with them comes from the loaded approval.
		String projectName= JdbcUtility.getString(rs,"P_ProjectName");
		
		String groupName= JdbcUtility.getString(rs,"G_GroupName");
		
		//filling the SubmittedApprovalView
		object.setSubmittedApproval(pageListUserApproval);
		object.setDocVersion(docVersion);
		object.setDocument(document);
		//setting project name and ID
		object.setProjectInfo(projectName, pageListUserApproval.getProjectID());
		object.setDocVersionApprovalInfo(docVersionApprovalInfo);
		object.setGroupName(groupName);
		
	}
		
	/**
	 * Returns at most max_records views for userID; submittedSince, when not null, adds a
	 * condition on last_modified, and excludeArchivedProjects adds one on the project status. The
	 * vector is empty, not null, when no rows match, and any exception is logged and rethrown so
	 * nothing is returned.
	 */
	public Vector<SubmittedApprovalView> loadByUserID(AppContext ctx, String userID, Timestamp submittedSince, int max_records, short sortCode, boolean excludeArchivedProjects) throws SQLException
	{
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		Vector<SubmittedApprovalView> docs = null;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			
			// The user condition is always present; the two optional ones are appended after it.
			formatter.addIdWhereField (userID, 
										Columns.USER_ID, 
										(short) 1);

			if (submittedSince != null)
				formatter.addTimestampWhereField(	submittedSince,
													"last_modified",
													(short) 4);

			if(excludeArchivedProjects == true){
				// skip projects whose status is archived
				formatter.addIntWhereField(3, "P_Is_project_status_active",
						(short) 6, (short) -1);
			}
			
			// Sorting is added after all WHERE fields, and every sortCode, known or not, yields
			// exactly one ORDER BY column.
			addUTDSortingSubStatement(formatter, sortCode);
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			docs = new Vector<SubmittedApprovalView>();
			int counter = 0;
			// rs.next() runs before the limit check, so once counter reaches max_records one more
			// row is fetched but not loaded; max_records of 0 or less gives an empty vector.
			// Example: max_records 2 with 5 matching rows loads rows 1 and 2, advances to row 3
			// and stops.
			while(rs.next() && counter < max_records)
			{
				SubmittedApprovalView element = new SubmittedApprovalView();
				
				//load data from view
				loadDataFromView(rs, element);
			
				docs.add(element);
				counter++;				
			}
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, "loadByUserID", ex);
			throw ex;
		}
		catch(Exception ex)
		{
			_logger.log(Level.SEVERE, "loadByUserID", ex);
			throw ex;
		}
		finally
		{
			// Errors while closing are swallowed, so they never replace the returned vector or an
			// exception already on its way out; the result set is closed before its statement.
			try
			{
				if (rs != null)
					rs.close();

				if (s != null)
					s.close();
			}
			catch(SQLException ex)
			{
			}
		}
		
		return docs;

	}

	/**
	 * Puts the data of the approval master object into the Approval Master Table fields
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter,
			ComplexApprovalMaster object) {
		
		formatter.addIdField(Columns.USER_ID, object.getUserID());
		formatter.addIdField(Columns.DOCVER_ID, object.getDocVersionID());	
		formatter.addIdField(Columns.GROUP_ID, object.getGroupID());
		formatter.addIdField(Columns.PROJECT_ID, object.getProjectID());
		formatter.addBooleanField(Columns.PMISMASTER, object.getPMIsMaster());
		formatter.addBooleanField("Deleted", object.isDeleted());

	}

	/**
	 * Writes go to Approval_Master rather than the view; update, insert, markAsDeleted and destroy
	 * all pass that table name to the base class.
	 */
	@Override
	public void update(AppContext ctx, ComplexApprovalMaster base)
			throws SQLException, Exception {
		super.update(ctx, "Approval_Master", base);
	
	}

	@Override
	public void insert(AppContext ctx, String Id, ComplexApprovalMaster base)
			throws SQLException, Exception {
		
		super.insert(ctx, "Approval_Master", Id, base);
		
	}

	public void markAsDeleted (AppContext ctx, String Id) throws SQLException, Exception
	{
		markAsDeleted (ctx, Id, "Approval_Master", null, false);
	}
	
	public void destroy (AppContext ctx, String Id) throws SQLException, Exception
	{
		this.destroy(ctx, Id, "Approval_Master");
	}	
	
	@Override
	protected void saveSubitems(AppContext ctx, ComplexApprovalMaster object)
			throws SQLException, Exception {
		
	}
	
	/**
	 * Moves one document's approval records from oldProjectID to newProjectID, first in
	 * docVersion_approval_info and then in Submitted_Approval_Status; both match on document and
	 * old project and also set last_modified. If the first update throws, it is logged and
	 * rethrown and the second never runs. Rows that match nothing raise no error.
	 */
	public static void updateProjectIDByDocumentIDAndProjectID(AppContext ctx, String newProjectID, String docID, String oldProjectID) throws SQLException
	{
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();
		formatter.setView("docVersion_approval_info");
		formatter.addIdWhereField(docID, "Doc_ID");
		formatter.addIdWhereField(oldProjectID, "Project_ID");
		formatter.addIdField("Project_ID", newProjectID);
		formatter.addTimestampField("last_modified");
		String statementString = formatter.getUpdateStatement();
		try (Statement s = ctx.getConnection().createStatement()) {
			s.executeUpdate(statementString);
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "updateProjectIDByDocVersionID", e);
			throw e;
		}

		// A formatter is fetched from the context again and cleared before the second statement is
		// built.
		formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();
		formatter.setView("Submitted_Approval_Status");
		formatter.addIdWhereField(docID, "Doc_Id");
		formatter.addIdWhereField(oldProjectID, "Project_Id");
		formatter.addIdField("Project_Id", newProjectID);
		formatter.addTimestampField("last_modified");
		statementString = formatter.getUpdateStatement();
		try (Statement s = ctx.getConnection().createStatement()) {
			s.executeUpdate(statementString);
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "updateProjectIDByDocVersionID", e);
			throw e;
		}
	}
	
	/**
	 * Maps a sort code to one ORDER BY field. The third argument is 1 for every descending code
	 * and 0 for every ascending one. The second is 4 for the name, status, comment and stage
	 * columns and -1 for version count, submission date and status ID.
	 */
	private static void addUTDSortingSubStatement(SqlSelectFormatter formatter, short sortingCode) 
    {
		switch (sortingCode)
		{
			case SubmittedApprovalDB.SortCode.byDocNameDesc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byDocName,
												  (short) 4,
												  (short) 1); 
				break;
				
			case SubmittedApprovalDB.SortCode.byDocNameAsc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byDocName,
												  (short) 4,
												  (short) 0);
				break;		
			
			case SubmittedApprovalDB.SortCode.byDocVersionCountDesc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byDocVersionCount,
												  (short) -1,
												  (short) 1);
				break;
				
			case SubmittedApprovalDB.SortCode.byDocVersionCountAsc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byDocVersionCount,
												  (short) -1,
												  (short) 0);
				break;

			case SubmittedApprovalDB.SortCode.byApprovalSubmissionDateDateDesc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byApprovalSubmissionDate,
												  (short) -1,
												  (short) 1);
				break;	
				
			case SubmittedApprovalDB.SortCode.byApprovalSubmissionDateAsc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byApprovalSubmissionDate,
												  (short) -1,
												  (short) 0);
				break;
				
				
			case SubmittedApprovalDB.SortCode.byProjectNameDesc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byProjectName,
												  (short) 4,
												  (short) 1);
				break;
				
			case SubmittedApprovalDB.SortCode.byProjectNameAsc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byProjectName,
												  (short) 4,
												  (short) 0);
				break;
				
				

			case SubmittedApprovalDB.SortCode.byCurrentApprovalStatusDesc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byCurrentApprovalStatus,
												  (short) 4,
												  (short) 1);
				break;	
				
			case SubmittedApprovalDB.SortCode.byCurrentApprovalStatusAsc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byCurrentApprovalStatus,
												  (short) 4,
												  (short) 0);
				break;					
		
			case SubmittedApprovalDB.SortCode.byMySubmittedApprovalStatusIDDesc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byMySubmittedApprovalStatusID,
												  (short) -1,
												  (short) 1);
				break;	

			case SubmittedApprovalDB.SortCode.byMySubmittedApprovalStatusIDAsc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byMySubmittedApprovalStatusID,
												  (short) -1,
												  (short) 0);
				break;	
		
			case SubmittedApprovalDB.SortCode.byMySubmittedApprovalCommentDesc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byMySubmittedApprovalComment,
												  (short) 4,
												  (short) 1);
				break;	
				
			case SubmittedApprovalDB.SortCode.byMySubmittedApprovalCommentAsc :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byMySubmittedApprovalComment,
												  (short) 4,
												  (short) 0);
				break;
							
			// Codes 15 and 16 sort by Stage_Name, descending then ascending.
			case 15:
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byMySubmittedApprovalStage,
												  (short) 4,
												  (short) 1);
				break;	
				
			case 16:
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byMySubmittedApprovalStage,
												  (short) 4,
												  (short) 0);
				break;
				
			// Any other code, including 0, negatives and values above 16, gets the same order as
			// code 5: last_modified descending.
			default :
				formatter.addOrderByField(SubmittedApprovalDB.SortOrder.byApprovalSubmissionDate,
												  (short) -1,
												  (short) 1);
		}
    }

    /**
	 * loads all submitted approval statuses that are not deleted and have reasons for rejection
	 * @param ctx
	 * @param docVersionID
	 * @throws SQLException
	 * @return a vector of approval items (doc version ID, doc ID and reasons for rejection) that have Reason For rejection != null
	 */
	public Vector<PageListUserApproval> loadAllSubmittedApprovalStatusesWithReasonsForRejection(AppContext ctx, String docVersionID, String docID, List<String> docVersionIDs, List<String> docIDs) throws SQLException
	{
		return loadAllSubmittedApprovalStatusesWithReasonsForRejection(ctx, docVersionID, docID, docVersionIDs, docIDs, (short)-1);
	}

	/**
	 * Only the first usable argument becomes a condition, in the order docVersionID, docID,
	 * docVersionIDs, docIDs, and the rest are ignored. The two IDs count when
	 * StringUtils.checkForValue accepts them, and a list counts when it is non-null, even if
	 * empty. Example: with docVersionID and docID rejected, docIDs is used only if docVersionIDs
	 * is null. With none usable, IllegalArgumentException is thrown before any query runs.
	 */
	public Vector<PageListUserApproval> loadAllSubmittedApprovalStatusesWithReasonsForRejection(AppContext ctx, String docVersionID, String docID, List<String> docVersionIDs, List<String> docIDs, short stage) throws SQLException
	{
		Vector<PageListUserApproval> submittedApprovalList = new Vector<PageListUserApproval>();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		// A stage of -1, which the shorter overload passes, adds no Stage_Counter condition; any
		// other value keeps only rows of that stage.
		if(stage != -1)
			formatter.addShortWhereField(stage, "Stage_Counter", (short)
					1, (short)-1);
		formatter.setView("Submitted_Approval_Status");
		formatter.addResultField("DocVersion_Id");
		formatter.addResultField("Doc_Id");
		formatter.addResultField("ReasonsForRejection");

		formatter.addIsNotNullWhereField("ReasonsForRejection");

		if (StringUtils.checkForValue(docVersionID)) {
			formatter.addIdWhereField(docVersionID, "DocVersion_Id",
				(short) 1);
		} else if (StringUtils.checkForValue(docID)) {
			formatter.addIdWhereField(docID, "Doc_Id",
				(short) 1);
		} else if (docVersionIDs != null) {
			formatter.addIdSetWhereField(docVersionIDs, "DocVersion_Id");
		} else if (docIDs != null) {
			formatter.addIdSetWhereField(docIDs, "Doc_Id");
		} else {
			throw new IllegalArgumentException(
				"At least one of the parameters needs to be filled in!");
		}
			
		formatter.addBooleanWhereField(false, "Deleted");
		
		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement());) {
			
			// Each row gives a new item with only its version ID, document ID and rejection
			// reasons set, then marked by successfulUpdate(); no rows gives an empty vector.
			while (rs.next()) {
				PageListUserApproval submittedApprovalItem = new PageListUserApproval();
				
				submittedApprovalItem.setDocVersionID(JdbcUtility.getString(rs, "DocVersion_Id"));
				submittedApprovalItem.setDocID(JdbcUtility.getString(rs, "Doc_Id"));
				submittedApprovalItem.setReasonsForRejection(JdbcUtility.getString(rs, "ReasonsForRejection"));
				submittedApprovalItem.successfulUpdate();
				submittedApprovalList.add(submittedApprovalItem);
			}

			return submittedApprovalList;
			
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "", e);
			throw e;
		}
	}
}
