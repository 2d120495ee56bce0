package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.enums.ApprovalStatuses;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.logging.Level;

/**
 * Persists ApprovalStatus rows in the approval_status table and reads them back either from that
 * table or from the DocVersion_ApprovalCommentsQ view, whose columns carry the DVAST_ prefix.
 */
public class ApprovalStatusDB extends BaseObjectDB<ApprovalStatus>
		implements IDestroy {

	public static final String TABLENAME = "approval_status";
	public static final String VIEWNAME = "DocVersion_ApprovalCommentsQ";
	
	/**
	 * Fixed IDs of the approval status values. isForcedStatus treats the last three Forced_
	 * entries as forced, and ApprovalType.getPriority ranks Pending lowest.
	 */
	public static class ApprovalTypeIDValues {
		public static final String Rejected = "00001_0000000001";
		public static final String Pending = "00001_0000000002";
		public static final String Approved = "00001_0000000003";
		public static final String Forced_Rejected = "00001_0000000004";
		public static final String Forced_Approved = "00001_0000000005";
		public static final String Approved_Comments = "00001_0000000006";
		public static final String Forced_Approved_Comments = "00001_0000000007";

		/**
		 * Gets a human readable string based on the provided ID.
		 * @param id - id of the approval status.
		 * @return A human readable string based on the provided ID.
		 */
		public static String getHumanReadableStringFromID(final String id) {
			// An ID that ApprovalStatuses does not know raises an INVALIDPARAMETER
			// WebCenterRemoteException instead of returning null or an empty name.
			return ApprovalStatuses
							.getByID(id)
							.map(t -> t.getStatusName())
							.orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Specified ID is not valid"));
		}
	}
	
/* attributes */

	public class Columns {
		public static final String DOC_ID =  "Document_ID";
		public static final String VERSION_ID = "Document_Version_ID";
		public static final String USER_ID = "User_ID";
		public static final String PROJECT_ID = "Project_ID";
		public static final String ON_BEHALF_OF = "On_Behalf_Of";
		public static final String APPROVALSTATUS_ID = "Approval_Status";
		public static final String APPROVALCOMMENT_ID = "Approval_Comment";
		public static final String ANNOTATION_FILE = "Annotation_File";
	}
	
	public class ViewColumns {
        public static final String ID = "DVAST_Id";
        public static final String DELETED = "DVAST_Deleted";
        public static final String LAST_MODIFIED = "DVAST_Last_Modified";
        public static final String DOC_ID =  "DVAST_Doc_ID";
        public static final String VERSION_ID = "DVAST_DocVer_ID";
        public static final String USER_ID = "DVAST_User_ID";
        public static final String PROJECT_ID = "DVAST_Project_ID";
        public static final String ON_BEHALF_OF = "DVAST_On_Behalf_Of";
        public static final String APPROVALSTATUS_ID = "DVAST_Approval_Status";

    }

/* operations */

	/**
	 * Returns the main table name associated with the class type.
	 * @return Table name
	 */
    protected String tableName() {
        return TABLENAME;
    }
    
    protected ApprovalStatus makeItem() {
        return new ApprovalStatus();
    }
    
    /**
     * Fills the table-specific columns only when the base class reports that the common columns
     * loaded. The Approval_Comment column is never read here.
     */
    protected boolean loadData(ResultSet rs, ApprovalStatus approvalStatus) throws SQLException {

        boolean retval = false;

        /* Load base information before and make sure it is ok. */
        retval = super.loadData(rs, approvalStatus);

        if( retval ) {
            try {
                approvalStatus.setDocID(JdbcUtility.getID(rs, Columns.DOC_ID));
                approvalStatus.setVersionID(JdbcUtility.getID(rs, Columns.VERSION_ID));
                approvalStatus.setUserID(JdbcUtility.getID(rs, Columns.USER_ID));
                approvalStatus.setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));
                approvalStatus.setGroupID(JdbcUtility.getID(rs, Columns.ON_BEHALF_OF));
                approvalStatus.setApprovalStatus(JdbcUtility.getID(rs, Columns.APPROVALSTATUS_ID));
                approvalStatus.setAnnotationFile(JdbcUtility.getString(rs, Columns.ANNOTATION_FILE));

                // Only reached if every getter above succeeded. A failure is logged and rethrown,
                // so the caller never gets a half-filled object together with true.
                retval = true;
            } catch( SQLException ex ) {
                LogMgr.getLogger().logp(Level.SEVERE, "ApprovalStatusDB", "loadData", ex.getMessage());
                throw ex;

            } catch( RuntimeException ex ) {
                LogMgr.getLogger().logp(Level.SEVERE, "ApprovalStatusDB", "loadData", ex.getMessage());
                throw ex;
            }
        }

        return retval;
    }
    
    /**
     * Reads a row of the approval comments view. The view uses its own column names, so this
     * method also sets the base fields (ID, deleted flag, timestamp) that loadData would normally
     * get from super. The annotation file is not set.
     */
    public boolean loadViewData(ResultSet rs, JdbcUtility jdbcUtil, ApprovalStatus obj) throws Exception {
        boolean retval = false;
        try {
    		obj.setObjectID(JdbcUtility.getID(rs,ViewColumns.ID));
    		obj.setDeleted(JdbcUtility.getBoolean(rs,ViewColumns.DELETED));
    		obj.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
        	
    		obj.setProjectID(JdbcUtility.getID(rs,ViewColumns.PROJECT_ID));
    		obj.setGroupID(JdbcUtility.getID(rs,ViewColumns.ON_BEHALF_OF));
    		obj.setApprovalStatus(JdbcUtility.getID(rs,ViewColumns.APPROVALSTATUS_ID));
    		obj.setDocID(JdbcUtility.getID(rs,ViewColumns.DOC_ID));
    		obj.setUserID(JdbcUtility.getID(rs,ViewColumns.USER_ID));
    		obj.setVersionID(JdbcUtility.getID(rs,ViewColumns.VERSION_ID));

    		retval = true;
            
    	} catch( Exception ex ) {
            // The source name in this log entry is DocVersionApprovalInfoDB, so search for that
            // name when tracing failures from this method.
            LogMgr.getLogger().logp(Level.SEVERE, "DocVersionApprovalInfoDB", "loadViewData", ex.getMessage());
            throw ex;
    	}
        
        return retval;
    }
    
    /**
     * Uses base method to load data.
     * @param ctx - Application Context
     * @param Id - Object ID string to load from database
     * @param base - Base object to add data too
     * @return True when successful
     * @exception SQLException - Thrown if problem loading object
     * @exception Exception - Thrown for all other problems
     */
    public boolean load(AppContext ctx, String Id, ApprovalStatus base) throws SQLException, Exception {
        return super.load(ctx, TABLENAME, Id, base);
    }
    
    /**
     * Loads from the view the first row, by ascending last-modified time, that matches all four
     * IDs. If there is no match, base stays cleared and the method returns false.
     */
    public boolean load(AppContext ctx, String projectId, String docId, String docVersionId, String userId, 
            BaseObject base) throws SQLException, Exception {

        // Clearing first means a failed lookup leaves no stale data from an earlier load in the
        // caller's object.
        base.clear();
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            setupResultFields(formatter);

            formatter.addIdWhereField(projectId, ViewColumns.PROJECT_ID, (short) 1);
            formatter.addIdWhereField(docId, ViewColumns.DOC_ID, (short) 1);
            formatter.addIdWhereField(docVersionId, ViewColumns.VERSION_ID, (short) 1);
            formatter.addIdWhereField(userId, ViewColumns.USER_ID, (short) 1);
            formatter.addOrderByField(ViewColumns.LAST_MODIFIED);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            JdbcUtility jdbcUtil = new JdbcUtility();
            if( rs.next() ) {
                retval = loadViewData(rs, jdbcUtil, (ApprovalStatus) base);
                if (retval) {
                    base.setLoaded(true);
                    base.setModified(false);
                } 
            }

        } catch (SQLException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "ApprovalStatusDB", "load", statementString, ex);
            throw ex;

        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "ApprovalStatusDB", "load", statementString, ex);
            throw ex;

        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                if (s != null) {
                    s.close();
                }
            } catch (SQLException e) {
            }
        }
        
        return retval;
    }

/**
 * Uses base method to update object data.
 * @param ctx - Application Context
 * @param base - Object to update
 * @return Nothing
 * @exception SQLException - Thrown if problem updating object
 * @exception Exception - Thrown for all other problems
 */
    public void update(AppContext ctx, ApprovalStatus base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

/**
 * Uses base method to insert data into database. Checks if object already exists. If it is marked
 * as deleted, undelete it, otherwise update the existing record.
 * @param ctx - Application Context
 * @param Id - ID to use for insertion
 * @param base - Object to insert
 * @exception NameConflictException Thrown if try to insert record with name already in use
 * @return Nothing
 * @exception SQLException - Thrown if problem inserting object
 * @exception Exception - Thrown for all other problems
 */
    public void insert(AppContext ctx, String Id, ApprovalStatus base) throws SQLException, Exception,
            NameConflictException {
            
        String docID = base.getDocID();
        String docVersionID = base.getVersionID();
        String userID = base.getUserID();
        String projectID = base.getProjectID();
        String groupID = base.getGroupID();
              
        // Try to find a record with matching doc, project, version, user and group IDs.
        ApprovalStatus existObject = new ApprovalStatus();
        // The false argument makes the search include rows marked as deleted.
        existObject = findApprovalStatus(ctx, projectID, docID, docVersionID, userID, groupID, false);
        
        // If we found an existing record
        if (existObject != null) {
            
            // If the found object is marked as deleted, undelete it and then update it if necessary.
            if (existObject.isDeleted() == true) {
                // Undeletes in the database first. The flag is then cleared on the object as well,
                // because update writes the Deleted column from the object and would otherwise
                // mark the row deleted again.
                unmarkAsDeleted(ctx, existObject.getObjectID(), TABLENAME);
                existObject.setDeleted(false);
                existObject.setApprovalStatus(base.getApprovalStatus());
                update(ctx, existObject);
                
                // clear, load, then set loaded object to be returned to the caller.
                Id = existObject.getObjectID();
                base.clear();
                this.load(ctx, Id, base);
            }
            // Object was not marked for deletion but could be out of date. 
            // The only relevant data that could have changed is the approval status.
            else {
                // The existing row's ID is reused so the update overwrites that row. Every column,
                // including Deleted, is written from base.
                base.setObjectID(existObject.getObjectID());
                update(ctx, TABLENAME, base);
            }
              
        // If we couldn't find the existing object, add the requested object.
        } else {
            super.insert(ctx, TABLENAME, Id, base);
        }
        
    }

    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Lists the columns written on insert and update. Errors are only logged, so a failing field
     * leads to an incomplete statement instead of an exception.
     */
    protected void setupData(SqlUpdateFormatter formatter, ApprovalStatus object) 
    {
        try {
            formatter.addIdField(Columns.DOC_ID, object.getDocID());
            formatter.addIdField(Columns.VERSION_ID, object.getVersionID());
            formatter.addIdField(Columns.USER_ID, object.getUserID());
            formatter.addIdField(Columns.PROJECT_ID, object.getProjectID());
            formatter.addIdField(Columns.ON_BEHALF_OF, object.getGroupID());
            formatter.addIdField(Columns.APPROVALSTATUS_ID, object.getApprovalStatus());
            formatter.addStringField(ApprovalStatusDB.Columns.ANNOTATION_FILE, object.getAnnotationFile(), false);
            formatter.addBooleanField("Deleted", object.isDeleted());

        } catch(Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "ApprovalStatusDB", "setupData", ex.getMessage());
        }
    }

    protected void saveSubitems(AppContext ctx, ApprovalStatus object) throws SQLException,
            Exception {
    }

/**
 * Uses base method to mark object as deleted.
 * @param ctx - Application Context
 * @param Id - ID to mark as deleted
 * @return Nothing
 * @exception SQLException - Thrown if problem updating object
 * @exception Exception - Thrown for all other problems
 */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
        super.markAsDeleted(ctx, Id, TABLENAME);
    }
    
    /**
     * Soft-deletes every approval status of one document in one project in a single call.
     */
    public void markAsDeletedByDocAndProject(AppContext ctx, String docId, String projectId) throws SQLException, Exception {
    	Hashtable foriegnKeyTable = new Hashtable();
    	foriegnKeyTable.put("Document_ID", docId);
    	foriegnKeyTable.put("Project_ID", projectId);
    	markAsDeletedByForeignKey(ctx, foriegnKeyTable, TABLENAME, null, false);
    }

/**
 * Uses base method to permanently delete record from database.
 * @param ctx - Application Context
 * @param Id - ID to destroy from database
 * @return Nothing
 * @exception SQLException - Thrown if problem updating object
 * @exception Exception - Thrown for all other problems
 */
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        destroy(ctx, Id, TABLENAME);
    }

/**
 * Uses project, document, version and user IDs to find and load existing object.
 * @param ctx - Application Context
 * @param projectId - Project ID to use
 * @param docId - Document ID to use
 * @param docversionId - Document version ID to use
 * @param userId - User ID to use
 * @param groupId - Group ID to use (or null if not used)
 * @param applyDeletedFlag - When true, only records not marked as deleted are found
 * @return Object when found otherwise null
 * @exception SQLException - Thrown if problem updating object
 * @exception Exception - Thrown for all other problems
 */
    public ApprovalStatus findApprovalStatus(AppContext ctx, String projectId, String docId, String docversionId,
    		String userId, String groupId, boolean applyDeletedFlag) throws SQLException, Exception {

        ApprovalStatus object = null;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
              
            formatter.setView(TABLENAME);
            formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);
            formatter.addIdWhereField(docId, Columns.DOC_ID, (short) 1);
            formatter.addIdWhereField(docversionId, Columns.VERSION_ID, (short) 1);
            formatter.addIdWhereField(userId, Columns.USER_ID, (short) 1);
              
            // A null group leaves On_Behalf_Of out of the filter, so rows for any group can match,
            // and only the first of them is returned.
            if (groupId != null)
                formatter.addIdWhereField(groupId, Columns.ON_BEHALF_OF, (short) 1);
              
            if(applyDeletedFlag) {
            	  formatter.addBooleanWhereField(false, "Deleted");
             }
             statementString = formatter.getStatement();

             s = ctx.getConnection().createStatement();
             rs = s.executeQuery(statementString);

             // Only the first matching row is used. Which row that is, when several match, depends
             // on the database because no order is given.
             if (rs.next()) {
                object = new ApprovalStatus();
                loadData(rs, object);
                object.setLoaded(true);
                object.setModified(false);
            }

         } catch (SQLException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "ApprovalStatus", "findApprovalStatus", statementString, ex);
            throw ex;
            
         } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "ApprovalStatusDB", "findApprovalStatus", statementString, ex);
            throw ex;
            
         } finally {
            try {
                if (rs != null) {
                     rs.close();
                }
                
                if (s != null) {
                    s.close();
                }
            } catch(SQLException e) {
            }
            
         }

         return object;
     } 
      
     
     /**
      * Determines if the specified status is forced.
      * @param statusID - ID of the approval status
      * @return True when the status is a forced one
      */
     public static boolean isForcedStatus(final String statusID) {
    	 // The ID format is checked first so that malformed input returns false. The comparison
    	 // ignores case.
    	 return IdGenerator.isIDFormat(statusID) &&
    			 (statusID.equalsIgnoreCase(ApprovalTypeIDValues.Forced_Approved) ||
    			statusID.equalsIgnoreCase(ApprovalTypeIDValues.Forced_Rejected) ||
    			statusID.equalsIgnoreCase(ApprovalTypeIDValues.Forced_Approved_Comments));
     }

}
