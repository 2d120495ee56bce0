/*
 * Loads thread messages for display in three ways: from the message table into DocThreadMessage
 * objects, from the joined view into DocThreadMessageView objects with author data, and as a count
 * of a thread's undeleted messages. Each query takes the select formatter from the AppContext,
 * clears it, adds filters and ordering, and runs the statement on the context's connection. The
 * result set and statement are closed in finally, and close failures are ignored. Results fill a
 * caller-supplied Vector that is emptied only after the query has run, so a failing query leaves
 * its old contents. Row mapping is done by the shared DocThreadMessageDB.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.DocThreadMessageView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

/**
 * @purpose:
 * Class that has methods for DB activities and filling vectors
 */


public class DocThreadMessageMgrDB extends BaseMgr {
	protected JdbcUtility _jdbcUtil = new JdbcUtility();

	DocThreadDB projThreadDB = new DocThreadDB();
	DocThreadMessageDB projThreadMsgDB = new DocThreadMessageDB();

	
	/**
	 * Selects the non-deleted messages of threadId, oldest posted first, narrowed to DocId only
	 * when DocId is non-empty. Every row is added to the list even when loadData returns false,
	 * but only rows it loaded are marked with successfulUpdate. Returns true when at least one row
	 * was read and false for an empty result.
	 */
	public boolean loadDocThreadMessages(AppContext ctx, String DocId, String threadId, Vector list)  throws Exception, SQLException {
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(DocThreadMessageDB.TABLENAME);
			if(DocId != null && DocId.length() > 0) {
				formatter.addIdWhereField(DocId, DocThreadMessageDB.Columns.DOC_ID, (short) 1);	
			}
			formatter.addIdWhereField(threadId, DocThreadMessageDB.Columns.THREAD_ID, (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField(DocThreadMessageDB.Columns.POSTED_DATE);
		
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			list.removeAllElements();
			while (rs.next()){						
				DocThreadMessage projThreadMsg = new DocThreadMessage();
				if (projThreadMsgDB.loadData(rs, projThreadMsg)) {
					projThreadMsg.successfulUpdate();
				}
				list.addElement(projThreadMsg);				
				retval = true;
			}
		} catch (SQLException ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "DocThreadMessageMgrDB", "loadDocThreadMessages", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "DocThreadMessageMgrDB", "loadDocThreadMessages", statementString, ex);
			throw ex;
		}
		finally  {
			  try {	if (rs != null)	rs.close();
			        if (s != null) s.close();
			    }  catch (SQLException ex) {}
	  }
		return retval;
	}

	public boolean loadDocThreadMessagesView(AppContext ctx, String DocId, String threadId, Vector list) throws Exception, SQLException {		
		return buildDocThreadMessagesView(ctx, DocId, threadId, null, list);
	}
	
	/**
	 * The thread filter takes precedence over IDlist. DocId applies only together with a non-empty
	 * threadId, and IDlist applies only when threadId is empty and IDlist has elements. With
	 * neither, no filter is added and the whole view is read. Unlike the table query, no Deleted
	 * filter is added. Calls from loadDocThreadMessagesView always pass a null IDlist.
	 */
	private boolean buildDocThreadMessagesView(AppContext ctx, String DocId, String threadId, Vector IDlist, Vector list) throws Exception, SQLException {

		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(DocThreadMessageDB.VIEWNAME);
			if (threadId != null && threadId.length() > 0) {
				formatter.addIdWhereField(threadId, DocThreadMessageDB.ViewColumns.THREAD_ID, (short) 1);
				if(DocId != null && DocId.length() > 0) {
					formatter.addIdWhereField(DocId, DocThreadMessageDB.ViewColumns.DOC_ID, (short) 1);
				}
			} else if (IDlist != null && IDlist.size() > 0) {
				formatter.addIdSetWhereField(IDlist, DocThreadMessageDB.ViewColumns.OBJECT_ID);
			}
			formatter.addOrderByField(DocThreadMessageDB.ViewColumns.POSTED_DATE);
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			list.removeAllElements();
			while (rs.next()) {
				DocThreadMessageView projThreadMsgView = new DocThreadMessageView();
				// loadDataFromView either returns true or throws, so every row read here ends up
				// in the list, and any failure aborts the whole load.
				if (projThreadMsgDB.loadDataFromView(rs, _jdbcUtil, projThreadMsgView)) {
					list.addElement(projThreadMsgView);
				}
				retval = true;
			}
		} catch (SQLException ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "DocThreadMessageMgrDB", "loadDocThreadMessagesView", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "DocThreadMessageMgrDB", "loadDocThreadMessagesView", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException ex) {
			}
		}
		return retval;
	}
    	
		/**
		 * Returns the count from the first column of the single result row, which stays 0 when no
		 * row comes back. docId and threadId are both added as filters unconditionally, unlike the
		 * optional DocId in the loaders.
		 */
		public long loadTotalDocThreadMessages(AppContext ctx, String docId, String threadId)
				throws Exception, SQLException {
			boolean retval = false;
			String statementString = "";
			Statement s = null;
			ResultSet rs = null;
			long totalThreads = 0;
			
			try {
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView(DocThreadMessageDB.TABLENAME);
				
				// count of the ID column
				formatter.addResultField("ID", (short) 9);
				
				formatter.addIdWhereField(docId, DocThreadMessageDB.Columns.DOC_ID, (short) 1);
				
				formatter.addIdWhereField(threadId, DocThreadMessageDB.Columns.THREAD_ID, (short) 1);
				
				formatter.addBooleanWhereField(false, "Deleted");
				
				statementString = formatter.getStatement();
				
				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);
	
				if (rs.next()) {
					totalThreads = JdbcUtility.getInt(rs, 1);
				}
			} catch (SQLException ex) {
				LogMgr.getLogger().logp(Level.SEVERE, "DocThreadMgrDB", "loadTotalDocThreadMessages", statementString, ex);
			
				throw ex;
			} catch (Exception ex) {
				LogMgr.getLogger().logp(Level.SEVERE, "DocThreadMgrDB", "loadTotalDocThreadMessages", statementString, ex);
			
				throw ex;
			} finally {
				try {
					if (rs != null)
					rs.close();
					if (s != null)
					s.close();
				} catch (SQLException ex) {	}
			}
	
			return totalThreads;
		}    
		/**
		 * Passes the message table and a fresh DocThreadMessageDB to the BaseMgr cleanup,
		 * forwarding age and the running flag unchanged.
		 */
		public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
			cleanup(ctx, age, running, DocThreadMessageDB.TABLENAME,new DocThreadMessageDB());    	
	}
}
