/*
 * Stores a document's approval rule in the approval_rules table, keyed by project and document and
 * carrying five short notification flags. It plugs into BaseObjectDB: loadData and setupData map
 * between ApprovalRule and the columns, while insert, update, load, destroy and the deletion
 * markers pass TABLENAME to the inherited versions. loadByDocId builds its own query on the
 * context's shared SqlSelectFormatter to find a rule by project and document instead of by its own
 * ID.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocApprovalRuleDB extends BaseObjectDB<ApprovalRule> implements IDestroy {

	private static final Logger logger = LogMgr.getLogger(DocApprovalRuleDB.class);

	public static final String TABLENAME = "approval_rules";
	
    /**
     * Column names in approval_rules, used when reading rows, writing values and filtering by
     * project and document.
     */
    public class Columns {
    	public static final String DOCUMENT_ID = "Document_ID";
    	public static final String PROJECT_ID = "Project_ID";
    	public static final String NOTIFY_APPCYCLESTARTED = "Notify_AppCycleStarted";
    	public static final String NOTIFY_APPCYCLEFINISHED = "Notify_AppCycleFinished";
    	public static final String NOTIFY_USERREJECTION = "Notify_UserRejection";
    	public static final String NOTIFY_USERSTATECHANGE = "Notify_UserStateChange";
    	public static final String NOTIFY_USERAPPROVAL = "Notify_UserApproval";
    }


	/**
	 * The same columns under DAR_-prefixed names, plus the ID, deleted and last-modified columns.
	 */
	public class ViewColumns {
		public static final String ID = "DAR_Id";
		public static final String DELETED = "DAR_Deleted";
		public static final String LAST_MODIFIED = "DAR_Last_Modified";
		public static final String DOCUMENT_ID = "DAR_Document_ID";
    	public static final String PROJECT_ID = "DAR_Project_ID";
    	public static final String NOTIFY_APPCYCLESTARTED = "DAR_Notify_AppCycleStarted";
    	public static final String NOTIFY_APPCYCLEFINISHED = "DAR_Notify_AppCycleFinished";
    	public static final String NOTIFY_USERREJECTION = "DAR_Notify_UserRejection";
    	public static final String NOTIFY_USERSTATECHANGE = "DAR_Notify_UserStateChange";
    	public static final String NOTIFY_USERAPPROVAL = "DAR_Notify_UserApproval";
	}
	
	/**
	 * The base columns are read first by super.loadData, and this class's columns only when that
	 * succeeds. The document ID goes into the owner ID, and the flags are read with getShort, so a
	 * SQL NULL becomes 0. Exceptions are logged and rethrown.
	 */
	protected boolean loadData(ResultSet rs, JdbcUtility jdbcUtil, ApprovalRule docApprovalRule ) throws Exception, IllegalArgumentException {

		boolean retval = false;

		retval = super.loadData(rs, docApprovalRule);

		if (retval) {
			try {
	            docApprovalRule.setOwnerID(JdbcUtility.getString(rs,Columns.DOCUMENT_ID));
	            docApprovalRule.setProjectID(JdbcUtility.getString(rs,Columns.PROJECT_ID));
	            docApprovalRule.setNotify_AppCycleStarted(rs.getShort(Columns.NOTIFY_APPCYCLESTARTED));
	            docApprovalRule.setNotify_AppCycleFinished(rs.getShort(Columns.NOTIFY_APPCYCLEFINISHED));
	            docApprovalRule.setNotify_UserRejection(rs.getShort(Columns.NOTIFY_USERREJECTION));
	            docApprovalRule.setNotify_UserStateChange(rs.getShort(Columns.NOTIFY_USERSTATECHANGE));
	            docApprovalRule.setNotify_UserApproval(rs.getShort(Columns.NOTIFY_USERAPPROVAL));
	            retval = true;
			} catch (Exception ex) {
				logger.logp(Level.SEVERE, "DocApprovalRuleDB", "loadData",
						ex.getMessage());
				throw ex;
			}
		}
		return retval;

	}

	public void insert(AppContext ctx, String Id, ApprovalRule base)
			throws SQLException, Exception {
		super.insert(ctx, TABLENAME, Id, base);
	}

	public void update(AppContext ctx, ApprovalRule base) throws SQLException,
			Exception {
		super.update(ctx, TABLENAME, base);
	}

	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	
	/**
	 * Adds the rule's column values to the update formatter, with the owner ID written to
	 * Document_ID. An exception is logged and not rethrown, so the formatter keeps whatever fields
	 * were added before the failure.
	 */
	protected void setupData(SqlUpdateFormatter formatter,
			ApprovalRule object) {
		try {
			formatter.addIdField(Columns.DOCUMENT_ID, object.getOwnerID());
			formatter.addIdField(Columns.PROJECT_ID, object.getProjectID());
			formatter.addShortField(Columns.NOTIFY_APPCYCLESTARTED, object.isNotify_AppCycleStarted());
			formatter.addShortField(Columns.NOTIFY_APPCYCLEFINISHED, object.isNotify_AppCycleFinished());
			formatter.addShortField(Columns.NOTIFY_USERREJECTION, object.isNotify_UserRejection());
			formatter.addShortField(Columns.NOTIFY_USERSTATECHANGE, object.isNotify_UserStateChange());
			formatter.addShortField(Columns.NOTIFY_USERAPPROVAL, object.isNotify_UserApproval());
			formatter.addBooleanField("Deleted",
					object.isDeleted());
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "DocApprovalRulDB", "setupData",
					ex.getMessage());
		}
	}

	protected void saveSubitems(AppContext ctx, ApprovalRule object)
	throws SQLException, Exception {
	}

	/**
	 * SQL errors from the delete are logged and rethrown, so the caller is told of a failed
	 * delete.
	 */
	public void destroy(AppContext ctx, String Id) throws SQLException,
			Exception {
		try {
			try {
				if (isForceCascadeDelete(ctx)) {

				}
				// The row is destroyed whether or not isForceCascadeDelete is true for the
				// context.
				destroy(ctx, Id, TABLENAME);
			} catch (SQLException x) {
				logger.logp(Level.SEVERE, "DocApprovalRulDB", "destroy",
						x.getMessage());
				throw x;
			}
		} finally {
		}

	}

	public boolean load(AppContext ctx, String Id, ApprovalRule base)
			throws SQLException, Exception {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * base is cleared first, so it is empty when false is returned. The WHERE clause requires both
	 * IDs to match.
	 */
	public boolean loadByDocId(AppContext ctx, String projectId, String docId, ApprovalRule base)
	throws SQLException, Exception {
		base.clear();
		boolean retval = false;
		String statementString = "";

		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ((ctx)).getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			setupResultFields(formatter);
			formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);
			formatter.addIdWhereField(docId, Columns.DOCUMENT_ID, (short) 1);
			statementString = formatter.getStatement();
			s = ((ctx)).getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// Only the first row is read, even if several rows match.
			if (rs.next()) {
				retval = loadData(rs, _jdbcUtil, base);

				if (retval) {
					base.setLoaded(true);
					base.setModified(false);
				}
			}

		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "DocApproverRuleDB","loadByDocId", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "DocApproverRuleDB","loadByDocId", statementString, ex);
			throw ex;
		} finally {
			// Close failures are ignored so they cannot mask the result or the exception already
			// thrown.
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException g) {
			}
		}

		return retval;

	}
	
	public void markAsDeleted(AppContext ctx, String Id)
			throws SQLException, Exception {
		markAsDeleted(ctx, Id, TABLENAME);
	}
	
	
	public void markAsDeletedByDocAndProject(AppContext ctx, String projectId, String docId)
			throws SQLException, Exception {

		// Hashtable rejects null values, so a null projectId or docId throws NullPointerException
		// before any SQL runs.
		Hashtable foriegnKeyTable = new Hashtable();
		foriegnKeyTable.put(Columns.PROJECT_ID, projectId);
		foriegnKeyTable.put(Columns.DOCUMENT_ID, docId);
		markAsDeletedByForeignKey(ctx, foriegnKeyTable, TABLENAME, null, false);
		
	}
	

	public void unmarkAsDeleted(AppContext ctx, String Id)
			throws SQLException, Exception {
		unmarkAsDeleted(ctx, Id, TABLENAME);
	}

}
