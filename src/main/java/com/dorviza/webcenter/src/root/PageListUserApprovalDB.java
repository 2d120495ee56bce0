/*
 * Reads and writes PageListUserApproval records. Writes go to the Submitted_Approval_Status table
 * through the base class, with setupData choosing the column values. Each query built here selects
 * from the view and turns every row into an object through loadData. Each query method clears the
 * SqlSelectFormatter taken from the AppContext, adds its conditions, renders the SQL and runs it
 * on the context's connection. The inner Fetcher classes answer a whole list of keys with one
 * query and pass the results back through a FetchHandler. Status codes are translated on the way
 * in and on the way out, so a comment or a copy source can change which code is stored or
 * reported.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.forwardaction.ForwardAction;
import com.dorviza.webcenter.forwardaction.ForwardActionDB;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PageListUserApprovalDB extends BaseObjectDB<PageListUserApproval>
{
	private static final Logger _logger = LogMgr.getLogger(PageListUserApprovalDB.class);
	
	//Table name.
	public static final String TABLENAME = "Submitted_Approval_Status";
	/**
	 * Reads come from this view and writes go to TABLENAME. Appending "Q" gives the view name
	 * "Submitted_Approval_StatusQ".
	 */
	public static final String VIEWNAME = TABLENAME + "Q";

    //----------------------------Table Columns and View Columns----------------------------

    //Table columns
    public class Columns
    {
        /**
         * Names used as write columns in setupData. For the shared fields they equal the
         * ViewColumns names, so loadData can read DocVersion_Id and Project_Id with either class.
         */
        public final static String DOCVERSIONID = "DocVersion_Id";
        public final static String DOCID = "Doc_Id";
        public final static String PROJECTID = "Project_Id";
        public final static String APPROVERSTATUS = "Approval_Status";
        public final static String APPROVALCOMMENT = "Approval_Comment";
        public final static String STAGEID = "Stage_ID";
        public final static String STAGENAME = "Stage_Name";
        public final static String STAGECOUNTER = "Stage_Counter";
        public final static String COPIEDFROM = "CopiedFrom";
    	public final static String REASONSFORREJECTION = "ReasonsForRejection";
        public final static String SUBMITTEDDATE = "Submitted_Date";
    }

    //Database view columns, used within SQL queries.
    public class ViewColumns
    {
        /**
         * Names read from VIEWNAME. They include columns the table writes do not touch, such as
         * VersionPageIndex, User_ID, Group_ID and the approver, forwarded approver and copied-from
         * fields.
         */
        public final static String ID = "ID";
        public final static String DELETED = "Deleted";
        public final static String LEST_MODIFIED = "Last_Modified";
        public final static String DOCVERSIONID = "DocVersion_Id";
        public final static String DOCID = "Doc_Id";
        public final static String PROJECTID = "Project_Id";
        public final static String VERSIONPAGEINDEX = "VersionPageIndex";
        public final static String USERID = "User_ID";
        public final static String DELEGATEID = "Delegate_ID";
        public final static String GROUPID = "Group_ID";
        public final static String APPROVERGROUPID = "Approver_Group_ID";
        public final static String APPROVERID = "Approver_ID";
        public final static String FORWARDEDAPPROVERID = "Forwarded_Approver_ID";
        public final static String APPROVERSTATUS = "Approval_Status";
        public final static String APPROVALCOMMENT = "Approval_Comment";
        public final static String SUBMITTEDAPPROWID = "Submitted_Approval_Status_ID";
        public final static String SIGNEDAPPROVAL = "Signed_Approval";
        public final static String STAGEID = "Stage_ID";
        public final static String STAGENAME = "Stage_Name";
        public final static String STAGECOUNTER = "Stage_Counter";
        public final static String COPIEDFROM = "CopiedFrom";
        /**
         * Read into copiedFromVersion and copiedFromSubmittedDate. No write path in this class
         * sets them.
         */
        public final static String COPIEDFROMVERSION = "CopiedFrom_counter";
        public final static String COPIEDFROMSUBMITTEDDATE = "CopiedFrom_SubmittedDate";
    	public final static String REASONSFORREJECTION = "ReasonsForRejection";
        public final static String SUBMITTEDDATE = "Submitted_Date";
    }
    
    //----------------------------Data loading methods----------------------------

    /**
    	 * Populates an object with data from a result set. The base method sets the Deleted,
    	 * Id, and LastModified flags. Derived methods should call super.loadData to load these values on BaseObject.
    	 * @param rs ResultSet containing the data.
    	 * @param userApproval PageListUserApproval object to fill.
    	 * @throws SQLException Throws on SQL error.
    	 */
     @Override
    protected boolean loadData(ResultSet rs, PageListUserApproval userApproval) throws SQLException
    {
        // The result starts false so that a row rejected by the base class passes false straight
        // back. The fetchers below rely on that return value to skip a row.
        boolean retval = false;
       
        // The base class fills Deleted, Id and LastModified and decides whether the row is usable.
        // Only when it returns true are the view columns below read.
        retval = super.loadData(rs, userApproval);
    	
        if(retval)
        	try{
        
	        	userApproval.setDocVersionID(JdbcUtility.getString(rs,Columns.DOCVERSIONID));
	        	// VersionPageIndex and User_ID exist only in the view, so an object loaded from
	        	// some other query must still expose these columns by name.
	        	userApproval.setVersionPageIndex(JdbcUtility.getInt(rs,ViewColumns.VERSIONPAGEINDEX));
	        	userApproval.setProjectID(JdbcUtility.getString(rs,Columns.PROJECTID));
	        	userApproval.setUserID(JdbcUtility.getString(rs,ViewColumns.USERID));
	        	userApproval.setDelegateID(JdbcUtility.getID(rs,ViewColumns.DELEGATEID));
	        	userApproval.setGroupID(JdbcUtility.getString(rs,ViewColumns.GROUPID));
	        	userApproval.setApprovalStatus(JdbcUtility.getString(rs,ViewColumns.APPROVERSTATUS));
	        	userApproval.setApprovalComment(JdbcUtility.getString(rs,ViewColumns.APPROVALCOMMENT));
	        	userApproval.setApprovalRowID(JdbcUtility.getString(rs, ViewColumns.SUBMITTEDAPPROWID));
	        	userApproval.setSignedApproval(JdbcUtility.getBoolean(rs, ViewColumns.SIGNEDAPPROVAL));
	        	// The approver, approver group and forwarded approver IDs are passed in one call.
	        	// LoadApprovalStatusByStageApprover rebuilds its map keys from
	        	// getApprovalIdentity, getApprovalIdentityGroup and getForwardedApprovalID, so
	        	// what this call stores decides which key a row lands under.
	        	userApproval.setApprovalIdentity(JdbcUtility.getString(rs, ViewColumns.APPROVERID), JdbcUtility.getString(rs, ViewColumns.APPROVERGROUPID), JdbcUtility.getID(rs, ViewColumns.FORWARDEDAPPROVERID));
	        	userApproval.setStageID(JdbcUtility.getString(rs,ViewColumns.STAGEID));
	        	userApproval.setStageName(JdbcUtility.getString(rs,ViewColumns.STAGENAME));
	        	userApproval.setStageCounter(JdbcUtility.getInt(rs,ViewColumns.STAGECOUNTER));
	        	userApproval.setCopiedFrom(JdbcUtility.getString(rs,ViewColumns.COPIEDFROM));
	        	userApproval.setCopiedFromVersion(JdbcUtility.getInt(rs, ViewColumns.COPIEDFROMVERSION));
	        	userApproval.setCopiedFromSubmittedDate(JdbcUtility.getTimestamp(rs, ViewColumns.COPIEDFROMSUBMITTEDDATE));
	        	userApproval.setReasonsForRejection(JdbcUtility.getString(rs,ViewColumns.REASONSFORREJECTION));
	        	// Read with plain JDBC rather than JdbcUtility, so a SQL NULL becomes a null
	        	// Timestamp.
	        	userApproval.setSubmittedDate(rs.getTimestamp(ViewColumns.SUBMITTEDDATE));
	        	
	        	// a copied approval stored with status 00001_0000000006 is reported as 00001_0000000003
	        	if(userApproval.getApprovalStatus().equalsIgnoreCase("00001_0000000006"))
	        	{
	        		if(userApproval.getCopiedFrom() != null && userApproval.getCopiedFrom().length() > 0)
	        			userApproval.setApprovalStatus("00001_0000000003");
	        	}
	        	
	        	// This is the only place in the class that marks an object as loaded. Loaders that
	        	// return a fresh object when no row matches therefore hand back one that this line
	        	// never touched.
	        	userApproval.setLoaded(true);
	            retval = true;
        	
        	}
        	catch (RuntimeException ex)
        	{
        		// Both handlers log and rethrow, so the caller sees the original exception.
        		// Several loaders below then catch and swallow it.
        		_logger.log(Level.SEVERE, ex.getMessage(), ex);
        		throw ex;
        	}
        	catch (SQLException ex)
        	{
        		_logger.log(Level.SEVERE, ex.getMessage(), ex);
        		throw ex;
        	}
        
        return retval;
        
    }
    
    //----------------------------Specific load functions----------------------------

	public Vector<PageListUserApproval> loadByDocVersionIDPageNrStageIDForwardedApproval(AppContext ctx, String forwardedApproverID, String docVersionID, int PageNr, String stageID, boolean excludePending) throws SQLException
	{
		// Finds the approvals for one page that were forwarded to forwardedApproverID within a
		// stage. The result is empty when no row matches, and the method throws after logging the
		// SQL text on failure.
		Vector<PageListUserApproval> approvals = new Vector<PageListUserApproval>();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(VIEWNAME);
		formatter.addIdWhereField(docVersionID, ViewColumns.DOCVERSIONID, (short)1);
		formatter.addIdWhereField(forwardedApproverID, ViewColumns.FORWARDEDAPPROVERID, (short)1);
		formatter.addIdWhereField(stageID, ViewColumns.STAGEID, (short)1);
		// The status condition is added only on request, so with excludePending false every status
		// is returned.
		if (excludePending)
			formatter.addIdWhereField("00001_0000000002", ViewColumns.APPROVERSTATUS, (short)11);
		formatter.addIntWhereField(PageNr, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);

		String statementString = formatter.getStatement();

        // Try-with-resources closes the result set and then the statement, even when loadData
        // throws.
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statementString)) {
			while(rs.next())
			{
				PageListUserApproval pageListUserApproval = new PageListUserApproval();
				loadData(rs, pageListUserApproval);
				// Each loaded object is passed to successfulUpdate before it is handed out, the
				// same step every loader in this class takes after loadData.
				pageListUserApproval.successfulUpdate();
	    		approvals.add(pageListUserApproval);				
			}
        }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, statementString, ex);
        	throw ex;
        }
        return approvals;
	} 

    /**
     * Returns the first matching row, or null when nothing matches or any exception occurs,
     * because errors are only logged. Without an ORDER BY, which row comes first among several is
     * up to the database.
     */
    public PageListUserApproval loadByDocVersionIDandPageNrandStageID(AppContext ctx, String userID, String approverID, String approverGroupID, String docVersionID, int PageNr, String stageID)
    {
    	Statement s = null;
        ResultSet rs = null;
        PageListUserApproval pageListUserApproval = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            formatter.addIdWhereField(docVersionID, ViewColumns.DOCVERSIONID, (short)1);
            formatter.addIdWhereField(userID, ViewColumns.USERID, (short)1);
            formatter.addIdWhereField(stageID, ViewColumns.STAGEID, (short)1);
            formatter.addIntWhereField(PageNr, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
            // Requiring a null forwarded approver keeps forwarded copies out, and the Deleted
            // condition skips removed rows.
            formatter.addIsNullWhereField(ViewColumns.FORWARDEDAPPROVERID);
            formatter.addBooleanWhereField(false, ViewColumns.DELETED);
            //if approver or approver group ID is not valid, we're making sure that the value is null in the DB
            if(IdGenerator.isIDFormat(approverID))
            	formatter.addIdWhereField(approverID, ViewColumns.APPROVERID, (short)1);
            else
            	formatter.addIsNullWhereField(ViewColumns.APPROVERID);
            
            if(IdGenerator.isIDFormat(approverGroupID))
            	formatter.addIdWhereField(approverGroupID, ViewColumns.APPROVERGROUPID, (short)1);
            else
            	formatter.addIsNullWhereField(ViewColumns.APPROVERGROUPID);
            
            // Every call adds this status condition, so rows with that code never come back from
            // this method.
            formatter.addIdWhereField("00001_0000000002", ViewColumns.APPROVERSTATUS, (short)11);
            
            String statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next())
            {
            	pageListUserApproval = new PageListUserApproval();

                loadData(rs, pageListUserApproval);
                pageListUserApproval.successfulUpdate();
            }
        }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        catch (Exception ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        finally
        {
            // Close errors are discarded. The caller still receives whatever was loaded before the
            // close.
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if(s!= null)
                {
                    s.close();
                }
            }
            catch (SQLException e)
            {
            }
        }
        return pageListUserApproval;
    }

	/**
	 * Looks up the approval copied from copiedFromID in a given version and stage. There is no
	 * page-index condition, so a row for any page can match. The method returns null when nothing
	 * matches and rethrows SQL errors after logging.
	 */
	public PageListUserApproval loadByCopiedFrom(AppContext ctx, String copiedFromID, String docVersionID, String stageID) throws SQLException
	{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(VIEWNAME);
		formatter.addIdWhereField(docVersionID, ViewColumns.DOCVERSIONID, (short)1);
		formatter.addIdWhereField(copiedFromID, ViewColumns.COPIEDFROM, (short)1);
		formatter.addIdWhereField(stageID, ViewColumns.STAGEID, (short)1);
		formatter.addBooleanWhereField(false, ViewColumns.DELETED);
		
		String statement = formatter.getStatement();
		
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statement)) {
			PageListUserApproval pageListUserApproval = null;
            if (rs.next())
            {
            	pageListUserApproval = new PageListUserApproval();
                loadData(rs, pageListUserApproval);
                pageListUserApproval.successfulUpdate();
            }
            return pageListUserApproval;
        }
        catch (SQLException e)
        {
        	_logger.log(Level.SEVERE, "PageListUserApprovalDB: loadByCopiedFrom", e);
        	throw e;
        }
	}

    /**
     * Matches on version, user and page only, so rows from any stage qualify and the first one
     * returned wins. Errors are logged and give null.
     */
    public PageListUserApproval loadByDocVersionIDandPageNr(AppContext ctx, String userID, String docVersionID, int PageNr)
    {
    	String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        PageListUserApproval pageListUserApproval = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            formatter.addIdWhereField(docVersionID, ViewColumns.DOCVERSIONID, (short)1);
            formatter.addIdWhereField(userID, ViewColumns.USERID, (short)1);
            formatter.addIntWhereField(PageNr, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
            formatter.addBooleanWhereField(false, ViewColumns.DELETED);
            formatter.addIdWhereField("00001_0000000002", ViewColumns.APPROVERSTATUS, (short)11);
            
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next())
            {
            	pageListUserApproval = new PageListUserApproval();

                loadData(rs, pageListUserApproval);
                pageListUserApproval.successfulUpdate();
            }
        }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        catch (Exception ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if(s!= null)
                {
                    s.close();
                }
            }
            catch (SQLException e)
            {
            }
        }
        return pageListUserApproval;
    }
    
    /**
     * Finds a group's approval on one page. The row must have no approver group and no forwarded
     * approver, and originalApproverID either matches or, when it is not in ID format, must be
     * NULL.
     */
    public PageListUserApproval loadGroupApprovalByDocVersionIDandPageNrandStageID(AppContext ctx, String groupID, String originalApproverID, String docVersionID, int PageNr, String stageID)
    {
    	Statement s = null;
        ResultSet rs = null;
        PageListUserApproval pageListUserApproval = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            formatter.addIdWhereField(docVersionID, ViewColumns.DOCVERSIONID, (short)1);
            formatter.addIdWhereField(stageID, ViewColumns.STAGEID, (short)1);
            formatter.addIdWhereField(groupID, ViewColumns.GROUPID, (short)1);
            formatter.addIntWhereField(PageNr, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
            if (IdGenerator.isIDFormat(originalApproverID))
            	formatter.addIdWhereField(originalApproverID, ViewColumns.APPROVERID, (short)1);
            else
            	formatter.addIsNullWhereField(ViewColumns.APPROVERID);
            formatter.addIsNullWhereField(ViewColumns.APPROVERGROUPID);
            formatter.addIsNullWhereField(ViewColumns.FORWARDEDAPPROVERID);
            formatter.addBooleanWhereField(false, ViewColumns.DELETED);
            formatter.addIdWhereField("00001_0000000002", ViewColumns.APPROVERSTATUS, (short)11);

            String statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next())
            {
            	pageListUserApproval = new PageListUserApproval();

                loadData(rs, pageListUserApproval);
                pageListUserApproval.successfulUpdate();
            }
        }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        catch (Exception ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if(s!= null)
                {
                    s.close();
                }
            }
            catch (SQLException e)
            {
            }
        }
        return pageListUserApproval;
    }
    
    /**
     * Keeps forwarded approvals in the result by passing false for excludeForwardedApprovals.
     */
    public Vector<PageListUserApproval> loadListByDocVersionIDPageNrStageID(AppContext ctx, String userID, String approverID, String approverGroupID, String docVersionID, int PageNr, String stageID, boolean includeGroups)
    {
    	return loadListByDocVersionIDPageNrStageID(ctx, userID, approverID, approverGroupID, docVersionID, PageNr, stageID, includeGroups, false);
    }

    /**
     * Lists approvals for a version page. Errors are logged, not thrown, so the returned vector
     * may hold only the rows read before a failure.
     */
    public Vector<PageListUserApproval> loadListByDocVersionIDPageNrStageID(AppContext ctx, String userID, String approverID, String approverGroupID, String docVersionID, int PageNr, String stageID, boolean includeGroups, boolean excludeForwardedApprovals)
    {
        Vector<PageListUserApproval> list = new Vector<PageListUserApproval>();

    	String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        PageListUserApproval pageListUserApproval = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            formatter.addIdWhereField(docVersionID, ViewColumns.DOCVERSIONID, (short)1);
            // StageID and userID narrow the query only when they are in ID format; otherwise there
            // is no condition on them at all. Approver IDs behave differently: an invalid
            // approverID adds an IS NULL condition and so narrows the result.
            if(IdGenerator.isIDFormat(stageID))
            	formatter.addIdWhereField(stageID, ViewColumns.STAGEID, (short)1);
            if(IdGenerator.isIDFormat(userID))
            	formatter.addIdWhereField(userID, ViewColumns.USERID, (short)1);
            if(IdGenerator.isIDFormat(approverID))
            	formatter.addIdWhereField(approverID, ViewColumns.APPROVERID, (short)1);
            else
            	formatter.addIsNullWhereField(ViewColumns.APPROVERID);
            if(IdGenerator.isIDFormat(approverGroupID))
            	formatter.addIdWhereField(approverGroupID, ViewColumns.APPROVERGROUPID, (short)1);
            else
            	formatter.addIsNullWhereField(ViewColumns.APPROVERGROUPID);
            
            // Forwarded rows are filtered out only when requested, so the short overload returns
            // them too.
            if (excludeForwardedApprovals)
            	formatter.addIsNullWhereField(ViewColumns.FORWARDEDAPPROVERID);
            
            formatter.addIntWhereField(PageNr, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
            formatter.addBooleanWhereField(false, ViewColumns.DELETED);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next())
            {
            	pageListUserApproval = new PageListUserApproval();
                loadData(rs, pageListUserApproval);
                // Group filtering happens in Java after the query. With includeGroups false, a row
                // whose groupID is "G1" is skipped, while one with null or "" is kept.
                if(!includeGroups)
                {
	                String groupID = pageListUserApproval.getGroupID();
	            	boolean groupApp = false;
	                if(groupID != null && groupID.length() > 0)
	                	groupApp = true;
	                if(!groupApp)
	                	list.add(pageListUserApproval);                
                }
                else
                	list.add(pageListUserApproval);                
                
                // successfulUpdate also runs for rows that were skipped above; those objects are
                // then dropped.
                pageListUserApproval.successfulUpdate();
            }
        }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        catch (RuntimeException ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        finally
        {
            // Each close has its own try, so a failure closing the result set still lets the
            // statement close.
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
            }
            catch (SQLException e2)
            {
            }
            try
            {
                if (s != null)
                {
                    s.close();
                }
            }
            catch (SQLException e2)
            {
            }
      }
      return list;
    }
    
    /**
     * Filters by document ID rather than version ID, so matching rows from every version of the
     * document come back. Stage and user conditions are added when those values are non-empty,
     * with no ID-format check.
     */
    public Vector<PageListUserApproval> loadListByDocIDPageNrStageID(AppContext ctx, String userID, String docID, int PageNr, String stageID, boolean includeGroups)
    {
        Vector<PageListUserApproval> list = new Vector<PageListUserApproval>();

    	String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        PageListUserApproval pageListUserApproval = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            formatter.addIdWhereField(docID, ViewColumns.DOCID, (short)1);
            if(stageID != null && stageID.length() > 0)
            	formatter.addIdWhereField(stageID, ViewColumns.STAGEID, (short)1);
            if(userID != null && userID.length() > 0)
            	formatter.addIdWhereField(userID, ViewColumns.USERID, (short)1);
            formatter.addIntWhereField(PageNr, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
            formatter.addBooleanWhereField(false, ViewColumns.DELETED);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next())
            {
            	pageListUserApproval = new PageListUserApproval();
                loadData(rs, pageListUserApproval);
                if(!includeGroups)
                {
	                String groupID = pageListUserApproval.getGroupID();
	            	boolean groupApp = false;
	                if(groupID != null && groupID.length() > 0)
	                	groupApp = true;
	                if(!groupApp)
	                	list.add(pageListUserApproval);                
                }
                else
                	list.add(pageListUserApproval);                
                
                pageListUserApproval.successfulUpdate();
            }
        }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        catch (RuntimeException ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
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
            catch (SQLException e2)
            {
            }
            try
            {
                if (s != null)
                {
                    s.close();
                }
            }
            catch (SQLException e2)
            {
            }
      }
      return list;
    }
    
    /**
     * Parameter order differs from the other list loaders: PageNr comes before docVersionID, and
     * the original approver IDs come last. Callers swapping arguments will get silently wrong
     * filters rather than a compile error when the types line up.
     */
    public Vector<PageListUserApproval> loadListByPageNrStageID(AppContext ctx, String userID, int PageNr, String docVersionID, String stageID, boolean includeGroups, String originalApproverID, String originalApproverGroupID)
    {
    	Vector<PageListUserApproval> list = new Vector<PageListUserApproval>();
		
    	String statementString = "";
    	Statement s = null;
    	ResultSet rs = null;
    	PageListUserApproval pageListUserApproval = null;

    	try
    	{
    		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    		formatter.clear();
    		formatter.setView(VIEWNAME);
    		formatter.addIdWhereField(stageID, ViewColumns.STAGEID, (short)1);
    		formatter.addIdWhereField(userID, ViewColumns.USERID, (short)1);
    		formatter.addIntWhereField(PageNr, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
    		// Forwarded rows are excluded unconditionally. An original approver or group that is
    		// not in ID format must be NULL in the row.
    		formatter.addIsNullWhereField(ViewColumns.FORWARDEDAPPROVERID);
    		if(IdGenerator.isIDFormat(originalApproverID))
    			formatter.addIdWhereField(originalApproverID, ViewColumns.APPROVERID, (short)1);
    		else
    			formatter.addIsNullWhereField(ViewColumns.APPROVERID);
    		if(IdGenerator.isIDFormat(originalApproverGroupID))
    			formatter.addIdWhereField(originalApproverGroupID, ViewColumns.APPROVERGROUPID, (short)1);
    		else
    			formatter.addIsNullWhereField(ViewColumns.APPROVERGROUPID);
    		formatter.addBooleanWhereField(false, ViewColumns.DELETED);
    		formatter.addIdWhereField(docVersionID, ViewColumns.DOCVERSIONID, (short)1);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next())
            {
            	pageListUserApproval = new PageListUserApproval();
                loadData(rs, pageListUserApproval);
                if(!includeGroups)
                {
	                String groupID = pageListUserApproval.getGroupID();
	            	boolean groupApp = false;
	                if(groupID != null && groupID.length() > 0)
	                	groupApp = true;
	                if(!groupApp)
	                	list.add(pageListUserApproval);                
                }
                else
                	list.add(pageListUserApproval);                
                
                pageListUserApproval.successfulUpdate();
            }
        }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        catch (Exception ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if(s!= null)
                {
                    s.close();
                }
            }
            catch (SQLException e)
            {
            }
        }
        return list;
    }
    
    /**
     * Never returns null. When no row matches, the caller gets a new object that loadData never
     * filled, so isLoaded reflects only what the object's constructor set.
     */
    public PageListUserApproval loadNonPendingNonForcedByStageNameDocId(AppContext ctx, int PageNr, String stageName, String docID, String userApproverID, String groupApproverID, String originalApproverID, String originalApproverGroupID, String forwardedApproverID) throws SQLException
	{	
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(VIEWNAME);
		// A limit of 1 combined with last_modified descending returns the most recently modified
		// matching row.
		formatter.specifyResultCountLimit(1);
		// These four status conditions share comparison code 11. The last three are the same codes
		// that getForcedSubmittedStatusList returns.
		formatter.addIdWhereField("00001_0000000002", ViewColumns.APPROVERSTATUS, (short)11);
		formatter.addIdWhereField("00001_0000000005", ViewColumns.APPROVERSTATUS, (short)11);
		formatter.addIdWhereField("00001_0000000007", ViewColumns.APPROVERSTATUS, (short)11);
		formatter.addIdWhereField("00001_0000000004", ViewColumns.APPROVERSTATUS, (short)11);
		formatter.addIdWhereField(docID, ViewColumns.DOCID, (short)1);
		// When stageName has no value, two conditions are placed on the stage-name column, one
		// with the empty string and one IS NULL, each with extra grouping arguments. A given name
		// instead uses comparison code 4.
		if(!StringUtils.checkForValue(stageName))
		{
			formatter.addStringWhereField("", ViewColumns.STAGENAME, (short)1, (short)-1, 2, (short)1);
			formatter.addIsNullWhereField(ViewColumns.STAGENAME, 1, (short)2);
		}
		else
			formatter.addStringWhereField(stageName, ViewColumns.STAGENAME, (short)1, (short)4);
		formatter.addIntWhereField(PageNr, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
		// A group approver in ID format selects by group ID. Otherwise the query selects by user
		// ID and requires the group to be NULL, so group rows never match a user lookup.
		if(IdGenerator.isIDFormat(groupApproverID))
			formatter.addIdWhereField(groupApproverID, ViewColumns.GROUPID, (short)1);
		else{
			formatter.addIdWhereField(userApproverID, ViewColumns.USERID, (short)1);
			formatter.addIsNullWhereField(ViewColumns.GROUPID);
		}
		if(IdGenerator.isIDFormat(originalApproverID))
			formatter.addIdWhereField(originalApproverID, ViewColumns.APPROVERID, (short)1);
		else
			formatter.addIsNullWhereField(ViewColumns.APPROVERID);
		
		if(IdGenerator.isIDFormat(originalApproverGroupID))
			formatter.addIdWhereField(originalApproverGroupID, ViewColumns.APPROVERGROUPID, (short)1);
		else
			formatter.addIsNullWhereField(ViewColumns.APPROVERGROUPID);
		
		// A forwarded approver in ID format must match; otherwise the row must not be forwarded at
		// all.
		if(IdGenerator.isIDFormat(forwardedApproverID))
			formatter.addIdWhereField(forwardedApproverID, ViewColumns.FORWARDEDAPPROVERID, (short)1);
		else
			formatter.addIsNullWhereField(ViewColumns.FORWARDEDAPPROVERID);
		// Copied approvals are excluded, as are deleted rows.
		formatter.addIsNullWhereField(ViewColumns.COPIEDFROM);
		formatter.addBooleanWhereField(false, ViewColumns.DELETED);
		formatter.addOrderByField("last_modified", (short)-1, SqlSelectFormatter.Order.DESCENDING);
		
		String statement = formatter.getStatement();
		
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statement)) {
			// The object is created before rs.next(), which is why an empty result still yields a
			// non-null value.
			PageListUserApproval pageListUserApproval = new PageListUserApproval();
            if (rs.next())
            {
                loadData(rs, pageListUserApproval);
                pageListUserApproval.successfulUpdate();
            }
            return pageListUserApproval;
		}
        catch (SQLException e)
        {
        	_logger.log(Level.SEVERE, "PageListUserApprovalDB: loadNonPendingByStageNameDocId", e);
        	throw e;
        }
	}
    
    /**
     * Pairs each matching forwarded approval with the ForwardAction it points to, one pair per
     * row. SQL errors are rethrown after logging.
     */
    public List<Pair<PageListUserApproval, ForwardAction>> loadForwardedApprovalByStageNameDocId(AppContext ctx, int PageNr, String stageName, String docID, String userApproverID) throws SQLException
    {
    	List<Pair<PageListUserApproval, ForwardAction>> submittedApprovals = new ArrayList<Pair<PageListUserApproval, ForwardAction>>();
    	
    	ForwardActionDB forwardActionDB = new ForwardActionDB();
    	
    	// This alias names the joined table in the join, in the result fields and as the column
    	// prefix that loadDataWithPrefix reads.
    	String FORWARD_ACTIONS = "FA";
    	
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(VIEWNAME);
		List<Pair<String, String>> joinFields = new ArrayList<Pair<String, String>>();
	    // Rows join on the forward action whose ID equals the view's forwarded approver ID and
	    // whose Deleted value is 0. An approval pointing to a deleted action therefore drops out.
	    joinFields.add(new Pair<String, String>(FORWARD_ACTIONS + ".ID", VIEWNAME + "." + ViewColumns.FORWARDEDAPPROVERID));
	    joinFields.add(new Pair<String, String>(FORWARD_ACTIONS + ".Deleted", "0"));
	    formatter.addJoin("Forwarded_Actions", FORWARD_ACTIONS, JoinField.JOIN_INNER, joinFields);
	    // Selecting the view's columns with "*" keeps their plain names, so loadData can read them
	    // while the joined action's fields are added by setupInfoQuery under the FA alias.
	    formatter.addResultField(VIEWNAME + ".*");
		
		forwardActionDB.setupInfoQuery(formatter, FORWARD_ACTIONS, FORWARD_ACTIONS);
		formatter.addIdWhereField("00001_0000000002", ViewColumns.APPROVERSTATUS, (short)11);
		formatter.addIdWhereField("00001_0000000005", ViewColumns.APPROVERSTATUS, (short)11);
		formatter.addIdWhereField("00001_0000000007", ViewColumns.APPROVERSTATUS, (short)11);
		formatter.addIdWhereField("00001_0000000004", ViewColumns.APPROVERSTATUS, (short)11);
		formatter.addIdWhereField(docID, ViewColumns.DOCID, (short)1);
		formatter.addStringWhereField(stageName, ViewColumns.STAGENAME, (short)1, (short)4);
		formatter.addIntWhereField(PageNr, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
		formatter.addIdWhereField(userApproverID, ViewColumns.USERID, (short)1);
		formatter.addIsNullWhereField(ViewColumns.GROUPID);
		formatter.addIsNullWhereField(ViewColumns.APPROVERID);
		formatter.addIsNullWhereField(ViewColumns.APPROVERGROUPID);
		// Only forwarded rows qualify here, which is the reverse of the IS NULL condition used by
		// loadNonPendingNonForcedByStageNameDocId.
		formatter.addIsNotNullWhereField(ViewColumns.FORWARDEDAPPROVERID);
		formatter.addIsNullWhereField(ViewColumns.COPIEDFROM);
		
		String statement = formatter.getStatement();
		
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statement)) {
			while(rs.next())
			{
				PageListUserApproval pageListUserApproval = new PageListUserApproval();
				loadData(rs, pageListUserApproval);
				
				ForwardAction forwardAction = new ForwardAction();
				// The approval and its action come from the same result-set row.
				forwardActionDB.loadDataWithPrefix(rs, forwardAction, FORWARD_ACTIONS);

	    		pageListUserApproval.successfulUpdate();
	    		Pair<PageListUserApproval, ForwardAction> forwardApp = new Pair<PageListUserApproval, ForwardAction>(pageListUserApproval, forwardAction);
	    		submittedApprovals.add(forwardApp);
			}
        }
        catch (SQLException e)
        {
        	_logger.log(Level.SEVERE, "PageListUserApprovalDB: loadForwardedApprovalByStageNameDocId", e);
        	throw e;
        }
        
        return submittedApprovals;
    }
    
    /**
     * Maps each forwarded approval ID to the approval row that points to it, looking only at rows
     * with page index -1.
     */
    public Map<String, PageListUserApproval> loadSubmittedApprovalStageIDForwardIDs(AppContext ctx, List<String> forwardApprovalID) throws SQLException, Exception
    {
    	Map<String, PageListUserApproval> results = new HashMap<String, PageListUserApproval>();
    	
    	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    	formatter.clear();
		formatter.setView(VIEWNAME);
		formatter.addIntWhereField(-1, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
		formatter.addIdSetWhereField(forwardApprovalID, ViewColumns.FORWARDEDAPPROVERID);
		formatter.addIdWhereField("00001_0000000002", ViewColumns.APPROVERSTATUS, (short)11);
		formatter.addBooleanWhereField(false, ViewColumns.DELETED);
		
		String statementString = formatter.getStatement();

        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statementString)) {
			while(rs.next())
			{
				PageListUserApproval pageListUserApproval = new PageListUserApproval();
				loadData(rs, pageListUserApproval);
	    		pageListUserApproval.successfulUpdate();
	    		// Keys come from the loaded row. If two rows share a forwarded ID, the later row
	    		// replaces the earlier one in the map.
	    		results.put(pageListUserApproval.getForwardedApprovalID(), pageListUserApproval);				
			}
        }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, statementString, ex);
        	throw ex;
        }
		
		return results;
    }

    /**
     * Lists a group's approvals on one version page. Stage is optional through checkForValue,
     * approver group must be NULL, and an invalid approverID must be NULL in the row. Errors are
     * logged and a partial list returned.
     */
    public Vector<PageListUserApproval> loadGroupApprovalListByDocVersionIDPageNrStageID(AppContext ctx, String groupID, String approverID, String docVersionID, int PageNr, String stageID)
    {
        Vector<PageListUserApproval> list = new Vector<PageListUserApproval>();

        Statement s = null;
        ResultSet rs = null;
        PageListUserApproval pageListUserApproval = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            formatter.addIdWhereField(docVersionID, ViewColumns.DOCVERSIONID, (short)1);
            formatter.addIdWhereField(groupID, ViewColumns.GROUPID, (short)1);
            formatter.addIntWhereField(PageNr, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
            formatter.addBooleanWhereField(false, ViewColumns.DELETED);
            if(StringUtils.checkForValue(stageID))
            	formatter.addIdWhereField(stageID, ViewColumns.STAGEID, (short)1);
            if(IdGenerator.isIDFormat(approverID))
            	formatter.addIdWhereField(approverID, ViewColumns.APPROVERID, (short)1);
            else
            	formatter.addIsNullWhereField(ViewColumns.APPROVERID);
            formatter.addIsNullWhereField(ViewColumns.APPROVERGROUPID);

            String statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next())
            {
            	pageListUserApproval = new PageListUserApproval();
                loadData(rs, pageListUserApproval);
                list.add(pageListUserApproval);
                pageListUserApproval.successfulUpdate();
            }
        }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        catch (Exception ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if(s!= null)
                {
                    s.close();
                }
            }
            catch (SQLException e)
            {
            }
        }
        return list;
    }
    
    /**
     * PageNr comes before docVersionID here as well. Unlike the method above, a valid
     * approverGroupID is matched instead of being forced to NULL.
     */
    public Vector<PageListUserApproval> loadGroupApprovalListByPageNrStageID(AppContext ctx, String groupID, String approverID, String approverGroupID, int PageNr, String docVersionID, String stageID)
    {
    	Vector<PageListUserApproval> list = new Vector<PageListUserApproval>();
		
    	String statementString = "";
    	Statement s = null;
    	ResultSet rs = null;
    	PageListUserApproval pageListUserApproval = null;

    	try
    	{
    		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    		formatter.clear();
    		formatter.setView(VIEWNAME);
    		formatter.addIdWhereField(groupID, ViewColumns.GROUPID, (short)1);
    		formatter.addIntWhereField(PageNr, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
    		formatter.addBooleanWhereField(false, ViewColumns.DELETED);
    		formatter.addIdWhereField(docVersionID, ViewColumns.DOCVERSIONID, (short)1);
    		formatter.addIdWhereField(stageID, ViewColumns.STAGEID, (short)1);
    		if(IdGenerator.isIDFormat(approverID))
    			formatter.addIdWhereField(approverID, ViewColumns.APPROVERID, (short)1);
    		else
    			formatter.addIsNullWhereField(ViewColumns.APPROVERID);
    		if(IdGenerator.isIDFormat(approverGroupID)){
    			formatter.addIdWhereField(approverGroupID, ViewColumns.APPROVERGROUPID, (short)1);
    		}
    		else
    			formatter.addIsNullWhereField(ViewColumns.APPROVERGROUPID);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next())
            {
            	pageListUserApproval = new PageListUserApproval();
                loadData(rs, pageListUserApproval);
                list.add(pageListUserApproval);                
                pageListUserApproval.successfulUpdate();
            }
        }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        catch (Exception ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if(s!= null)
                {
                    s.close();
                }
            }
            catch (SQLException e)
            {
            }
        }
        return list;
    }

    //----------------------------Save, Update, Insert and Delete functions----------------------------

	public boolean load (AppContext ctx, String Id, PageListUserApproval base) throws SQLException, Exception
	{
		// Delegates with the table name. Subclass-specific columns are read by the overridden
		// loadData.
		return super.load (ctx, TABLENAME, Id, base);
	}

    /**
     * Lists approvals of one version page. A null stageID drops the stage condition, and
     * include_pending false adds the status condition. Despite the throws clause, every exception
     * is logged and swallowed, so failures show up only as a shorter or empty list.
     */
    public Vector<PageListUserApproval> loadApprovalStatuses(AppContext ctx, String docVersionID, String stageID, int pageNr, boolean include_pending)
    throws SQLException, Exception
    {
    	String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        PageListUserApproval pageListUserApproval = null;
        Vector<PageListUserApproval> pageListUserApprovalList = new Vector<PageListUserApproval>();

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            formatter.addIdWhereField(docVersionID, ViewColumns.DOCVERSIONID, (short)1);
            if (stageID != null)
                formatter.addIdWhereField(stageID, ViewColumns.STAGEID, (short)1);
            formatter.addIntWhereField(pageNr, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
            formatter.addBooleanWhereField(false, ViewColumns.DELETED);
            if (!include_pending) {
            	formatter.addIdWhereField("00001_0000000002", ViewColumns.APPROVERSTATUS, (short)11);
            }
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next())
            {
                pageListUserApproval = new PageListUserApproval();
                loadData(rs, pageListUserApproval);
                pageListUserApproval.successfulUpdate();
                pageListUserApprovalList.add(pageListUserApproval);
            }
        }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        catch (Exception ex)
        {
        	_logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if(s!= null)
                {
                    s.close();
                }
            }
            catch (SQLException e)
            {
            }
        }
        return pageListUserApprovalList;
    }
    
    public FetchResult<List<PageListUserApproval>> loadApprovalStatuses(FetchHandler fh, AppContext ctx, String docVersionID, String stageID)
	{
    	// The (docVersionID, stageID) pair is the key. Unlike the overload above, the fetcher
    	// fixes the page index at -1 and always adds the status condition.
    	return fh.requestItem(ctx, new Pair<String, String>(docVersionID, stageID), new LoadApprovalStatuses());
	}
    
    /**
     * Loads approvals for many (docVersionID, stageID) pairs with one query and splits the rows
     * back by pair.
     */
    public class LoadApprovalStatuses implements
	Fetcher<AppContext, Pair<String, String>, List<PageListUserApproval>> {

		/** All databases using the same fetcher implementation must have the same identifier
		 * indicating that their bulk database loading and index handling should be handled equivalently.
		 */
		@Override
		public String getBulkIdentifier() {
			// Every instance reports the same identifier because this fetcher takes no settings
			// that change its SQL.
			return this.getClass().getName();
		}
		
		/** Loads a list of objects identified by document version ID and stage ID
		 */
		@Override
		public Map<Pair<String, String>, List<PageListUserApproval>> load(AppContext ctx, List<Pair<String, String>> ids) throws Exception {
			Map<Pair<String, String>, List<PageListUserApproval>> result = new HashMap<Pair<String, String>, List<PageListUserApproval>>();

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			// One tuple-set condition covers all requested pairs by matching the two columns
			// together.
			formatter.addIdTupleSetWhereField(ids, ViewColumns.DOCVERSIONID, ViewColumns.STAGEID);
			formatter.addBooleanWhereField(false, ViewColumns.DELETED);
            formatter.addIntWhereField(-1, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
            formatter.addIdWhereField("00001_0000000002", ViewColumns.APPROVERSTATUS, (short)11);
			// This call adds nothing, because setupResultFields is empty in this class.
			setupResultFields(formatter);

			// Each requested pair gets an empty list up front, so a pair with no rows maps to an
			// empty list instead of being missing.
			for(Pair<String, String> id : ids) {
				result.put(id, new LinkedList<PageListUserApproval>());
			}
	    	
			String statementString = formatter.getStatement();

	        try (Statement s = ctx.getConnection().createStatement();
			     ResultSet rs = s.executeQuery(statementString)) {
				while(rs.next())
				{
					PageListUserApproval approval = new PageListUserApproval();
	    			// The row is filed under a pair rebuilt from its own version and stage IDs. A
	    			// row rejected by loadData is skipped. These objects are not passed to
	    			// successfulUpdate.
	    			if (loadData(rs, approval))
	    				result.get(new Pair<String, String>(approval.getDocVersionID(), approval.getStageID())).add(approval);	
				}
	        }
	        catch (SQLException ex)
	        {
	        	_logger.log(Level.SEVERE, statementString, ex);
	        	throw ex;
	        }
			
			return result;
		}
	}
    
    /**
     * The fetcher flags use the same isIDFormat tests as StageApproverID's constructor, so each
     * flag agrees with whether the key's field is null. For example, userID "bad" gives
     * filterOnUserID false and a key whose userID is null.
     */
    public FetchResult<Vector<PageListUserApproval>> loadApprovalStatusByStageApprover(FetchHandler fh, AppContext ctx, String stageID, String originalApprover, String originalApproverGroup, String userID, String groupID, String forwardedApproverID)
	{
    	return fh.requestItem(ctx, new StageApproverID(stageID, originalApprover, originalApproverGroup, userID, groupID, forwardedApproverID),
				new LoadApprovalStatusByStageApprover(IdGenerator.isIDFormat(userID), IdGenerator.isIDFormat(forwardedApproverID), !IdGenerator.isIDFormat(originalApprover), !IdGenerator.isIDFormat(originalApproverGroup), !IdGenerator.isIDFormat(groupID)));
	}
    
    /**
     * Map key for LoadApprovalStatusByStageApprover. Request keys and keys rebuilt from rows must
     * be equal for a row to reach its request, which is why every field is normalised the same
     * way.
     */
    private class StageApproverID {
    	private final String stageID;
    	private final String originalApprover;
    	private final String originalApproverGroup;
    	private final String userID;
    	private final String groupID;
    	private final String fwApproverID;
    	
		/**
		 * 	The logic of methods hashCode() and equals(Object) has to consider null for all fields on request that can be null; they must be synchronized
		 */
		public StageApproverID(String stageID, String originalApprover, String originalApproverGroup, String userID, String groupID, String fwApproverID) {
			// StageID is stored as given, without the ID-format check applied to the other fields.
			this.stageID = stageID;
			// Any value not in ID format, including null and "", is stored as null. Two requests
			// that differ only in such values therefore produce equal keys.
			if (IdGenerator.isIDFormat(originalApprover))
				this.originalApprover = originalApprover;
			else
				this.originalApprover = null;
			if (IdGenerator.isIDFormat(originalApproverGroup))
				this.originalApproverGroup = originalApproverGroup;
			else
				this.originalApproverGroup = null;
			if (IdGenerator.isIDFormat(userID))
				this.userID = userID;
			else
				this.userID = null;
			if (IdGenerator.isIDFormat(groupID))
				this.groupID = groupID;
			else
				this.groupID = null;
			if (IdGenerator.isIDFormat(fwApproverID))
				this.fwApproverID = fwApproverID;
			else
				this.fwApproverID = null;
		}

		/**
		 * Combines all six fields with the factor 31, treating null as 0. It must cover the same
		 * fields as equals so that HashMap lookups succeed.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((groupID == null) ? 0 : groupID.hashCode());
			result = prime * result
					+ ((originalApprover == null) ? 0 : originalApprover.hashCode());
			result = prime * result
					+ ((originalApproverGroup == null) ? 0 : originalApproverGroup.hashCode());
			result = prime * result + ((stageID == null) ? 0 : stageID.hashCode());
			result = prime * result + ((userID == null) ? 0 : userID.hashCode());
			result = prime * result + ((fwApproverID == null) ? 0 : fwApproverID.hashCode());
			
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			// Fields are compared one by one, and two nulls count as equal.
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Comparing exact classes means a subclass instance never equals a StageApproverID.
			if (getClass() != obj.getClass())
				return false;
			StageApproverID other = (StageApproverID) obj;
			if (groupID == null) {
				if (other.groupID != null)
					return false;
			} else if (!groupID.equals(other.groupID))
				return false;
			if (originalApprover == null) {
				if (other.originalApprover != null)
					return false;
			} else if (!originalApprover.equals(other.originalApprover))
				return false;
			if (originalApproverGroup == null) {
				if (other.originalApproverGroup != null)
					return false;
			} else if (!originalApproverGroup.equals(other.originalApproverGroup))
				return false;
			if (stageID == null) {
				if (other.stageID != null)
					return false;
			} else if (!stageID.equals(other.stageID))
				return false;
			if (userID == null) {
				if (other.userID != null)
					return false;
			} else if (!userID.equals(other.userID))
				return false;
			if (fwApproverID == null) {
				if (other.fwApproverID != null)
					return false;
			} else if (!fwApproverID.equals(other.fwApproverID))
				return false;
			return true;
		}

    	
    }
    
    /**
     * Loads approvals for many stage-approver keys with one query. The constructor flags decide
     * which key fields become tuple columns and which columns must instead be null.
     */
    public class LoadApprovalStatusByStageApprover implements
	Fetcher<AppContext, StageApproverID, Vector<PageListUserApproval>> {
		/**
		 * These flags are fixed per instance. Keys whose null pattern differs need different SQL,
		 * so they need a different fetcher.
		 */
		private boolean filterOnUserID;
		private boolean filterOnFwUserID;
		private boolean isOriginalApproverNull;
		private boolean isOriginalApproverGroupNull;
		private boolean isGroupIDNull;
		public LoadApprovalStatusByStageApprover(boolean filterOnUserID, boolean filterOnFwUserID, boolean isOriginalApproverNull, boolean isOriginalApproverGroupNull, boolean isGroupIDNull) {
			this.filterOnUserID = filterOnUserID;
			this.filterOnFwUserID = filterOnFwUserID;
			this.isOriginalApproverNull = isOriginalApproverNull;
			this.isOriginalApproverGroupNull = isOriginalApproverGroupNull;
			this.isGroupIDNull = isGroupIDNull;
		}

		/** All databases using the same fetcher implementation must have the same identifier
		 * indicating that their bulk database loading and index handling should be handled equivalently.
		 */
		@Override
		public String getBulkIdentifier() {
			// The identifier carries the flags so fetchers with different SQL shapes are never
			// treated alike. Flags true, false, false, true, true add the suffix "10100".
			return this.getClass().getName() + (filterOnUserID?"1":"0") + (filterOnFwUserID?"1":"0") + (isOriginalApproverNull?"0":"1") + (isOriginalApproverGroupNull?"0":"1")+ (isGroupIDNull?"0":"1");
		}
		
		/** Loads a list of objects identified by StageApproverID
		 */
		@Override
		public Map<StageApproverID, Vector<PageListUserApproval>> load(AppContext ctx, List<StageApproverID> stageApproverIds) throws Exception {
			Map<StageApproverID, Vector<PageListUserApproval>> result = new HashMap<StageApproverID, Vector<PageListUserApproval>>();
			// Every requested key starts with an empty vector, so keys without rows still appear
			// in the result.
			for(StageApproverID stageApproverId : stageApproverIds)
				result.put(stageApproverId, new Vector<PageListUserApproval>());

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			setupResultFields(formatter);
	    	
			// Field names and tuple values are appended in the same order under the same flags, so
			// each tuple lines up with the columns. StageID is always the first column.
			List<String> fieldNames = new ArrayList<String>();
			fieldNames.add(ViewColumns.STAGEID);
			if (!isOriginalApproverNull) fieldNames.add(ViewColumns.APPROVERID);
			if (!isOriginalApproverGroupNull) fieldNames.add(ViewColumns.APPROVERGROUPID);
			if(filterOnUserID) fieldNames.add(ViewColumns.USERID);
			if(filterOnFwUserID) fieldNames.add(ViewColumns.FORWARDEDAPPROVERID);
			if(!isGroupIDNull) fieldNames.add(ViewColumns.GROUPID);
			List<List<String>> items = new ArrayList<List<String>>();
			for(StageApproverID stageApproverID : stageApproverIds) {
				List<String> item = new ArrayList<String>();
				item.add(stageApproverID.stageID);
				if (!isOriginalApproverNull) item.add(stageApproverID.originalApprover);
				if (!isOriginalApproverGroupNull) item.add(stageApproverID.originalApproverGroup);
				if(filterOnUserID) item.add(stageApproverID.userID);
				if(filterOnFwUserID) item.add(stageApproverID.fwApproverID);
				if(!isGroupIDNull) item.add(stageApproverID.groupID);
				items.add(item);
			}
			formatter.addIdTupleSetWhereField(items, fieldNames);
			formatter.addBooleanWhereField(false, ViewColumns.DELETED);
            formatter.addIntWhereField(-1, ViewColumns.VERSIONPAGEINDEX, (short)1, (short)-1);
            // For each field known to be absent, null is passed as the condition value on that
            // column rather than a tuple entry.
            if (isOriginalApproverNull) formatter.addIdWhereField(null, ViewColumns.APPROVERID, (short)1);
            if (isOriginalApproverGroupNull) formatter.addIdWhereField(null, ViewColumns.APPROVERGROUPID, (short)1);
            if(isGroupIDNull) formatter.addIdWhereField(null, ViewColumns.GROUPID, (short)1);
			
			String statementString = formatter.getStatement();

	        try (Statement s = ctx.getConnection().createStatement();
			     ResultSet rs = s.executeQuery(statementString)) {
				while(rs.next())
				{
					PageListUserApproval pageListUserApproval = new PageListUserApproval();
	    			if (loadData(rs, pageListUserApproval)) {
	    				// The userID is kept only when the fetcher filters on it, matching the
	    				// null that request keys hold otherwise. GroupID and forwarded ID are
	    				// taken from the row unconditionally, so a forwarded row requested without
	    				// a valid forwarded approver ID builds a different key and is dropped.
	    				StageApproverID stageApproverId = new StageApproverID(pageListUserApproval.getStageID(), 
	    						pageListUserApproval.getApprovalIdentity(), pageListUserApproval.getApprovalIdentityGroup(), 
	    						filterOnUserID?pageListUserApproval.getUserID():null, pageListUserApproval.getGroupID(), 
	    						pageListUserApproval.getForwardedApprovalID());

	    				Vector<PageListUserApproval> approvals = result.get(stageApproverId);
	    				// Rows whose rebuilt key matches no request are logged and left out rather
	    				// than added under a new key.
	    				if (null != approvals)
	    					approvals.addElement(pageListUserApproval);
	    				else 
	    					_logger.log(Level.WARNING, "LoadApprovalStatusByStageApprover: dropping row with unexpected key: StageApproverID={0}, stageID={1}, approvalIdentity={2}, approvalIdentityGroup={3}, userID={4}, groupID={5}, forwardedApprovalID={6}", 
	    							new Object[] {stageApproverId, pageListUserApproval.getStageID(), 
	    										pageListUserApproval.getApprovalIdentity(), pageListUserApproval.getApprovalIdentityGroup(), 
	    										pageListUserApproval.getUserID(), pageListUserApproval.getGroupID(), 
	    										pageListUserApproval.getForwardedApprovalID()});
	    			}
				}
	        }
	        catch (SQLException ex)
	        {
	        	_logger.log(Level.SEVERE, statementString, ex);
	        	throw ex;
	        }
			
			return result;
		}
	}
    
    /**
     * Loads the forced-status approval for a stage through a FetchHandler, using the stage ID as
     * the key.
     */
    public FetchResult<Vector<PageListUserApproval>> loadForceApprovalStatusByStageId(FetchHandler fh, AppContext ctx, String stageID)
	{
    	return fh.requestItem(ctx, stageID, new LoadForceApprovalStatusByStageId());
	}
    
    public class LoadForceApprovalStatusByStageId implements
	Fetcher<AppContext, String, Vector<PageListUserApproval>> {

		/** All databases using the same fetcher implementation must have the same identifier
		 * indicating that their bulk database loading and index handling should be handled equivalently.
		 */
		@Override
		public String getBulkIdentifier() {
			return this.getClass().getName();
		}
		
		/** Loads a list of objects identified by stage ID
		 */
		@Override
		public Map<String, Vector<PageListUserApproval>> load(AppContext ctx, List<String> stageIds) throws Exception {
			// Unlike the other fetchers, this map is not pre-filled, so a stage with no matching
			// row is absent from the result.
			Map<String, Vector<PageListUserApproval>> result = new HashMap<String, Vector<PageListUserApproval>>();

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			setupResultFields(formatter);
	    	formatter.addIdSetWhereField(stageIds, ViewColumns.STAGEID);
	    	List<String> forceSubmittedStatus = getForcedSubmittedStatusList();
	    	// Only rows whose status is one of the three codes from getForcedSubmittedStatusList
	    	// are selected.
	    	formatter.addIdSetWhereField(forceSubmittedStatus, ViewColumns.APPROVERSTATUS);
	    	formatter.addBooleanWhereField(false, ViewColumns.DELETED);
	    	String statementString = formatter.getStatement();

	        try (Statement s = ctx.getConnection().createStatement();
			     ResultSet rs = s.executeQuery(statementString)) {
				while(rs.next())
				{
					PageListUserApproval approval = new PageListUserApproval();
	    			if (loadData(rs, approval))
	    			{
	            		// Each stage holds a one-element vector that a later row for the same
	            		// stage replaces, so the last row read wins.
	            		Vector<PageListUserApproval> userApprovals = new Vector<PageListUserApproval>(1);
	            		userApprovals.add(approval);
	    				result.put(approval.getStageID(), userApprovals);									
	    			}
				}
	        }
	        catch (SQLException ex)
	        {
	        	_logger.log(Level.SEVERE, statementString, ex);
	        	throw ex;
	        }
			
			return result;
		}
	}

	/**
	 * Returns distinct stage IDs that have a forced-status approval, optionally limited by
	 * last-modified time.
	 */
	public Collection<String> listIDsForIndexRebuildForForceSubmittedApprovals(AppContext ctx, boolean descending, long modifiedStart, long modifiedEnd, boolean modifiedIncludeDeleted) throws SQLException
	{
		ArrayList<String> out = new ArrayList<String>();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(VIEWNAME);
		formatter.addResultField(ViewColumns.STAGEID);


		formatter.addIdSetWhereField(getForcedSubmittedStatusList(), ViewColumns.APPROVERSTATUS);
		// Long.MIN_VALUE and Long.MAX_VALUE mean no lower and no upper bound; any other value adds
		// a last_modified condition with code 4 or 5.
		if(modifiedStart != Long.MIN_VALUE)
			formatter.addTimestampWhereField(new Timestamp(modifiedStart), "last_modified", (short)4);
		if(modifiedEnd != Long.MAX_VALUE)
			formatter.addTimestampWhereField(new Timestamp(modifiedEnd), "last_modified", (short)5);
		if(!modifiedIncludeDeleted)
			formatter.addBooleanWhereField(false, ViewColumns.DELETED);

		
		// DISTINCT collapses several approvals in one stage into a single stage ID, and the order
		// follows the descending flag.
		formatter.setDistinct(true);
		formatter.addOrderByField(ViewColumns.STAGEID, (short)-1, descending ? SqlSelectFormatter.Order.DESCENDING : SqlSelectFormatter.Order.ASCENDING);

		String statementString = formatter.getStatement();

        try (Statement s = ctx.getConnection().createStatement();
		     ResultSet rs = s.executeQuery(statementString)) {
			while(rs.next())
				out.add(rs.getString(ViewColumns.STAGEID));
        }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, statementString, ex);
        	throw ex;
        }
		catch (RuntimeException ex)
        {
        	_logger.log(Level.SEVERE, statementString, ex);
        	throw ex;
        }

		// The count is logged under tableName(), which comes from the base class.
		_logger.log(Level.INFO, "Will return " + out.size() + " ids for " + tableName() + ".");
		return out;
	}
	
	/**
	 * Returns distinct stage IDs of non-deleted forced-status approvals, sorted as requested. SQL
	 * and runtime errors are rethrown after logging.
	 */
	public Collection<String> listNonDeletedIDsForForceSubmittedApprovals(AppContext ctx, boolean descending) throws SQLException {
		ArrayList<String> out = new ArrayList<String>();

    	String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            formatter.addResultField(ViewColumns.STAGEID);
   			formatter.addBooleanWhereField(false, ViewColumns.DELETED);

   			formatter.addIdSetWhereField(getForcedSubmittedStatusList(), ViewColumns.APPROVERSTATUS);
   			formatter.setDistinct(true);
            formatter.addOrderByField(ViewColumns.STAGEID, (short)-1, descending ? SqlSelectFormatter.Order.DESCENDING : SqlSelectFormatter.Order.ASCENDING);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next())
                out.add(rs.getString(ViewColumns.STAGEID));
        }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, statementString, ex);
        	throw ex;
        }
		catch (RuntimeException ex)
        {
        	_logger.log(Level.SEVERE, statementString, ex);
        	throw ex;
        }
		finally
		{
			// Close errors are logged rather than thrown, so they do not replace an exception
			// already in flight.
			try
			{
				if(rs != null)
					rs.close();
		    	if(s != null)
		    		s.close();
			}
			catch(SQLException x)
			{
				_logger.log(Level.SEVERE, statementString, x);
			}
    	}

        _logger.log(Level.INFO, "Will return " + out.size() + " ids for " + VIEWNAME + ".");
		return out;
	}
	
	/**
	 * Returns distinct stage IDs where the user has a forced-status approval. There is no ORDER
	 * BY, so the order is whatever the database returns.
	 */
	public Collection<String> listForceSubmittedApprovalsForUser(AppContext ctx, String userID, boolean loadDeleted) throws SQLException
	{
		ArrayList<String> out = new ArrayList<String>();
		
    	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    	formatter.clear();
		formatter.setView(VIEWNAME);
		formatter.addResultField(ViewColumns.STAGEID);
        formatter.addIdWhereField(userID, ViewColumns.USERID, (short)1);
		formatter.addIdSetWhereField(getForcedSubmittedStatusList(), ViewColumns.APPROVERSTATUS);
		formatter.setDistinct(true);
		if(!loadDeleted)
			formatter.addBooleanWhereField(false, ViewColumns.DELETED);
		
		String statementString = formatter.getStatement();
		
        try (Statement s = ctx.getConnection().createStatement();
		     ResultSet rs = s.executeQuery(statementString)) {
			while(rs.next())
				out.add(rs.getString(ViewColumns.STAGEID));
       }
        catch (SQLException ex)
        {
        	_logger.log(Level.SEVERE, statementString, ex);
        	throw ex;
        }
		catch (RuntimeException ex)
        {
        	_logger.log(Level.SEVERE, statementString, ex);
        	throw ex;
        }
		
		return out;
	}
	
	@Override
	public void update (AppContext ctx, PageListUserApproval base) throws SQLException, Exception
	{
		// Writes go to TABLENAME, with the values chosen by setupData.
		super.update (ctx, TABLENAME, base);
	}

	@Override
	public void insert (AppContext ctx, String Id, PageListUserApproval base) throws SQLException, Exception, NameConflictException
	{
		// Inserts under the given Id into TABLENAME, again using setupData.
		super.insert (ctx, TABLENAME, Id, base);
	}

    /**
     * Adds no result fields, so the fetchers' queries run with whatever columns the formatter
     * selects by default.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter)
    {
    }

	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception
	{
		// Flags the row in TABLENAME as deleted, passing null and false for the base method's
		// remaining arguments.
		markAsDeleted(ctx, Id, TABLENAME, null, false);
	}

	/**
	 * Chooses the column values written for an insert or update. Approval status and rejection
	 * reasons are adjusted here, so the stored status may differ from getApprovalStatus().
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, PageListUserApproval object)
	{
		formatter.addStringField(Columns.DOCVERSIONID, object.getDocVersionID(), false);
		formatter.addStringField(Columns.DOCID, object.getDocID(), false);
		formatter.addStringField(Columns.PROJECTID, object.getProjectID(), false);
		// statuses 00001_0000000003 and 00001_0000000005 are stored as their commented
		// variants (00001_0000000006 and 00001_0000000007) when a comment is present
		
		String appStatus = object.getApprovalStatus();
		String comments = object.getApprovalComment();

		// A blank comment does not count. Status 00001_0000000003 with comment "ok" is stored as
		// 00001_0000000006, while the same status with "   " stays 00001_0000000003. loadData
		// reverses the first mapping only when copiedFrom is set.
		if(appStatus.equalsIgnoreCase("00001_0000000003")
				&& comments != null && comments.trim().length() != 0)
			appStatus = "00001_0000000006";		

		if(appStatus.equalsIgnoreCase("00001_0000000005")
				&& comments != null && comments.trim().length() != 0)
			appStatus = "00001_0000000007";	

		// appStatus must be non-null, because equalsIgnoreCase is called on it above.
		formatter.addStringField(Columns.APPROVERSTATUS, appStatus, false);
		formatter.addStringField(Columns.APPROVALCOMMENT, object.getApprovalComment(), false);
		formatter.addStringField(Columns.STAGEID, object.getStageID(), false);
		formatter.addStringField(Columns.STAGENAME, object.getStageName(), false);
		formatter.addIntField (Columns.STAGECOUNTER, object.getStageCounter());
		formatter.addStringField(Columns.COPIEDFROM, object.getCopiedFrom(), false);
		
		// This check uses the status after remapping. Reasons are written only for statuses
		// 00001_0000000001 and 00001_0000000004 and only when a value is present; otherwise the
		// column is not included in the write.
		boolean statusIsRejected = appStatus.equals("00001_0000000001") || appStatus.equals("00001_0000000004");
		if (StringUtils.checkForValue(object.getReasonsForRejection()) && statusIsRejected)
			formatter.addStringField(Columns.REASONSFORREJECTION, object.getReasonsForRejection(), false);
		// The Deleted flag is written through the view's column name, which matches the table
		// column.
		formatter.addBooleanField(ViewColumns.DELETED, object.isDeleted());
	}

	/**
	 * There are no child records to save for this object.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, PageListUserApproval object) throws SQLException, Exception
	{
	}

	/**
	 * No cleanup is done; the age argument is ignored.
	 */
	public void cleanup(AppContext ctx, int age)
	{
	}
	
	/**
	 * Builds a new list on each call, so callers may change it freely. The three codes here are
	 * the ones the forced-status queries match against.
	 */
	private static List<String> getForcedSubmittedStatusList()
	{
		List<String> forceSubmittedStatus = new ArrayList<String>(3);
		forceSubmittedStatus.add("00001_0000000005");
		forceSubmittedStatus.add("00001_0000000007");
		forceSubmittedStatus.add("00001_0000000004");
		return forceSubmittedStatus;
	}
}
