/*
 * Reads approval-status records for a document version and turns them into lists for callers.
 * loadListByDocVersionID filters the approval_status table by project and version, leaving out
 * deleted rows, and hands the formatter to approvalStatusList, which fills the caller's vector
 * with one ApprovalStatus per row through ApprovalStatusDB.loadData.
 * loadDocVersionsApprovalHistory instead reads the ApprovalStatusDB view, whose rows also carry
 * approver user columns, and builds DocVersionApprovalCommentView entries that merge identical
 * statuses given on behalf of different groups. Both paths take the connection and SQL formatter
 * from the AppContext and close their own statement and result set.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.DocVersionApprovalCommentView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApprovalStatusListDB extends BaseMgr {   
    
    private final static Logger logger = LogMgr.getLogger(ApprovalStatusListDB.class);
    JdbcUtility jdbcUtil = new JdbcUtility();
    
    public ApprovalStatusListDB() {
    }

    /**
     * Fills approvalTypeList in place, and any earlier contents are removed, so a query with no
     * rows leaves it empty. The context's formatter is cleared before the table and conditions are
     * set.
     */
    public void loadListByDocVersionID(AppContext ctx, Vector approvalTypeList, String projectId, String docVersionID) throws SQLException, 
            Exception {
        boolean retval = false;
        
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(ApprovalStatusDB.TABLENAME);
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addIdWhereField(projectId, ApprovalStatusDB.Columns.PROJECT_ID, (short) 1);
        formatter.addIdWhereField(docVersionID, ApprovalStatusDB.Columns.VERSION_ID, (short) 1);
        
        try {
        	retval = approvalStatusList(ctx, formatter, approvalTypeList);
        	
        } catch( Exception ex ) {
        	// Failures are logged here and rethrown; approvalStatusList also logs SQL errors
        	// itself, so an SQLException is logged twice.
        	logger.log(Level.SEVERE, "ApprovalStatusListDB::loadListByDocVersionID", ex);
        	throw ex;
        }
    }
    
    /**
     * Runs the prepared select and replaces the contents of approvalStatusList with one
     * ApprovalStatus per row; a row for which loadData returns false is left out. The method
     * returns true once every row has been read and throws on any error, so it never returns
     * false.
     */
    private boolean approvalStatusList(AppContext ctx, SqlSelectFormatter formatter, Vector approvalStatusList) 
    	    throws SQLException, Exception {
    	  
    	  String statementString = "";
    	  Statement s = null;
    	  ResultSet rs = null;
    	  boolean retval = false;
    	   
    	  try {
    		  approvalStatusList.removeAllElements();

    		  statementString = formatter.getStatement();
    		  s = ctx.getConnection().createStatement();
    		  rs = s.executeQuery(statementString);

    		  ApprovalStatusDB approvalStatusDB = new ApprovalStatusDB();
    		  ApprovalStatus approvalStatus = null;
    		  approvalStatusList.removeAllElements();
    		  
    		  while (rs.next()) {
    			 approvalStatus = new ApprovalStatus();
    			 retval = approvalStatusDB.loadData(rs, approvalStatus);

    			 if (retval) {
    				approvalStatus.successfulUpdate();
    				approvalStatusList.addElement(approvalStatus);
    			 } 
    		  }
    		  
    		  retval = true;

    	  } catch (SQLException ex) {
    		  logger.log(Level.SEVERE, "ApprovalStatusListDB::approvalStatusList", ex);
    		  throw ex;
    		  
    	  } catch( Exception ex ) {
    		  // Exceptions other than SQLException are rethrown here without logging.
    		  throw ex;
    		  
    	  } finally  {
    		  // Errors from closing are swallowed so they cannot replace an exception already
    		  // thrown from the try block.
    		  try {
    			  if (null != rs) {
    				  rs.close();
    			  }
    			  if (null != s) {
    				  s.close();
    			  }
    		  } catch (SQLException e) {
    		  }
    	  }

    	  return retval;
    }
    
    /**
     * Delegates to the inherited cleanup, passing the approval_status table name and an
     * ApprovalStatusDB instance; age and running are handed on unchanged.
     */
    public static void cleanup (AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
    	cleanup (ctx, age, running, ApprovalStatusDB.TABLENAME, new ApprovalStatusDB());
    }
    
    /**
     * Returns a new vector of DocVersionApprovalCommentView entries in query order, one per
     * distinct status. Rows whose deleted flags or U_Deleted flag are set are excluded, and when
     * docVersionID is null or empty every version of the document is included.
     */
    public Vector loadDocVersionsApprovalHistory(AppContext ctx, String projectId, String docID, String docVersionID) throws SQLException, Exception
    {

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        Vector approvalStatusList = new Vector();
        boolean retval = false;

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(ApprovalStatusDB.VIEWNAME);
        formatter.addBooleanWhereField(false, "DVAST_Deleted", 2, (short) 1); // DVAST_Deleted is a pseudonym in view for approval_status.Deleted 
        formatter.addStringWhereField(null, ApprovalStatusDB.ViewColumns.ID, (short) 1, (short) -1, 0, (short) 2);        
        formatter.addBooleanWhereField(false, ApprovalStatusDB.ViewColumns.DELETED);
        formatter.addBooleanWhereField(false, "U_Deleted");
      
        formatter.addIdWhereField(projectId, ApprovalStatusDB.ViewColumns.PROJECT_ID, (short) 1);
        formatter.addIdWhereField(docID, ApprovalStatusDB.ViewColumns.DOC_ID, (short) 1);
        if (docVersionID != null && docVersionID.length() > 0)
            formatter.addIdWhereField(docVersionID, ApprovalStatusDB.ViewColumns.VERSION_ID, (short) 1);

        // Sorting by project, version, user and then newest first keeps each approver's rows
        // together within a version, which the consecutive-row count below relies on.
        formatter.addOrderByField(ApprovalStatusDB.ViewColumns.PROJECT_ID);
        formatter.addOrderByField(ApprovalStatusDB.ViewColumns.VERSION_ID);
        formatter.addOrderByField(ApprovalStatusDB.ViewColumns.USER_ID);
        formatter.addOrderByField(ApprovalStatusDB.ViewColumns.LAST_MODIFIED, (short) -1, SqlSelectFormatter.Order.DESCENDING);
        
        try {
            statementString = formatter.getStatement();
    
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
    
            ApprovalStatusDB approvalStatusDB = new ApprovalStatusDB();
            UserDB userDB = new UserDB();
            ApprovalStatus approvalStatus = null;
            User approverUser = null;
            DocVersionApprovalCommentView commentView = null;
            
            int commentCount = 0;
            String savedUserID = "";
            int rowCount = 0;
            
            while (rs.next()) {
                rowCount++;
                approvalStatus = new ApprovalStatus();
                retval = approvalStatusDB.loadViewData(rs, jdbcUtil, approvalStatus);
                
                if (retval) {
                    approvalStatus.successfulUpdate();
                    
                    // Rows with an empty group ID are skipped, so only statuses given on behalf of
                    // a group reach the history.
                    if (approvalStatus.getGroupID().length() == 0)
                        continue;
                    
                    approverUser = new User();
                    // The approver's user fields are read from the same view row as the status.
                    userDB.loadDataFromView(rs, approverUser);
                    approverUser.successfulUpdate();
                  
                    // Count consecutive rows of the same approver
                    if (rowCount == 1)
                        savedUserID = approverUser.getObjectID();
                    
                    // The ID comparison ignores case. For kept rows from users A, A, B the counts
                    // are 1, 2, 1. rowCount also counts skipped rows, so if the first row is
                    // skipped savedUserID stays empty and the first kept row takes the else
                    // branch, still starting at 1.
                    if (savedUserID.equalsIgnoreCase(approverUser.getObjectID()))
                        commentCount++;
                    else {
                        commentCount = 1;
                        savedUserID = approverUser.getObjectID();
                    }

                    commentView = new DocVersionApprovalCommentView();
                    commentView.setApproverUser(approverUser);
                    commentView.setUserID(approverUser.getObjectID());
                    commentView.setComment(approvalStatus.getApprovalComment());
                    commentView.setVersionID(approvalStatus.getVersionID());
                    commentView.setStatus(approvalStatus);
                    commentView.setCommentCount(commentCount);
                    
                    boolean statusFound = false;
                    
                    if (approvalStatus.getGroupID().length() > 0) {
                        GroupDB groupDB = new GroupDB();
                        Group group = new Group();
                        
                        // A group that cannot be loaded becomes null; the status is still listed,
                        // but without that group, and only a FINER log entry records it.
                        if (groupDB.load(ctx, approvalStatus.getGroupID(), group) == false)
                            group = null;

                        // Every earlier entry whose status isIdenticalTo this one receives the
                        // group, so identical statuses from several groups collapse into one entry
                        // that lists all of them. The scan is linear in the list size for each
                        // row.
                        for (int i = 0; i < approvalStatusList.size(); i++) {
                            DocVersionApprovalCommentView actCommentView = (DocVersionApprovalCommentView) approvalStatusList.elementAt(i);
                            ApprovalStatus actStatus = actCommentView.getStatus();

                            if ((actStatus != null) && actStatus.isIdenticalTo(approvalStatus)) {
                                /* if we already have an identical status, there is no new entry to the approval history */
                                statusFound = true;    
                                
                                if (group != null)
                                    actCommentView.getApproverGroups().addElement(group);
                                else 
                                    logger.log(Level.FINER, "Reference to deleted group found!");
                            }
                        }
                        
                        // Only when no identical entry exists does this row become a new entry,
                        // carrying its own group.
                        if (statusFound == false) {
                            if (group != null)
                                commentView.getApproverGroups().addElement(group);
                            else
                                logger.log(Level.FINER, "Reference to deleted group found!");
                        }
                    }
                    
                    if (statusFound == false) {
                        approvalStatusList.addElement(commentView);
                    }
                }
            }
            retval = true;
        } catch( SQLException ex ) {
            logger.log(Level.SEVERE, "ApprovalStatusListDB::loadDocVersionsApprovalHistory", ex);
            throw ex;
            
        } catch( Exception ex ) {
            throw ex;
            
        } finally {
            // Close failures are ignored here too, for the same reason as in approvalStatusList.
            try {
                if (null != rs) {
                    rs.close();
                }   
                if (null != s) {
                    s.close();
                }
            } catch (SQLException e) {
            }
        }        
        
        return approvalStatusList;
    }
}
