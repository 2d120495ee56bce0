/*
 * Reads discussion messages for thread display, reusing DiscussionMessageDB's row mapping. Each
 * query clears the SqlSelectFormatter taken from the AppContext, sets the view or table, filters
 * and ordering, then runs the generated SQL on a Statement from the context's connection, closed
 * by try-with-resources. Thread message lists come back as a Pair of views plus a count, either
 * all at once or one page at a time relative to an optional reference message. Other methods count
 * total or unread messages, fetch the last message of one or several threads, or load plain
 * message rows.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.HTMLSanitizer;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiscussionMessageMgrDB extends DiscussionMessageDB 
{
	private static final Logger _logger = LogMgr.getLogger(DiscussionMessageMgrDB.class);
	
    /**
     * Page size handed to getPagedStatement for every paged thread query.
     */
    private static final int PAGE_SIZE = 25;
    
    public DiscussionMessageMgrDB(){}
        
	/**
	 * Convenience form without a reference message: a page index of zero or more gives a page in
	 * ascending date order with no reference filter, and a negative one gives every message.
	 */
	public Pair<List<DiscussionThreadMessageView>, Integer> loadDiscussionThreadMessageView(AppContext ctx, String discussionThreadID, int page) throws SQLException {
		return loadDiscussionThreadMessageView(ctx, discussionThreadID, null, null, false, page);
	}
  	
  	public Pair<List<DiscussionThreadMessageView>, Integer> loadDiscussionThreadMessageView(AppContext ctx, String discussionThreadID, 
  			Timestamp referenceTimestamp, String referenceMsgId, boolean loadOlderThanReference, int page) throws SQLException 
  	{
  		// when page < 0, return all discussions
  		if(page < 0) {
  			// The all-messages path ignores the reference timestamp, message ID and direction.
  			return loadAllDiscussions(ctx, discussionThreadID);
  		}
  		else {
  			return loadDiscussionsPaged(ctx, discussionThreadID, referenceTimestamp, referenceMsgId, loadOlderThanReference, page);
  		}
  	}
  	
  	// ----------------------------------------------------------------------------

  	private Pair<List<DiscussionThreadMessageView>, Integer> loadAllDiscussions(AppContext ctx, String discussionThreadID) throws SQLException {
  		
  		// The formatter comes from the context rather than being created here, so it is cleared
  		// first to drop any fields left by an earlier query.
  		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(VIEWNAME);
		formatter.addIdWhereField(discussionThreadID, ViewColumns.MESSAGE_DISCUSSION_THREAD_ID, (short) 1);
		formatter.addOrderByField(ViewColumns.MESSAGE_POSTED_DATE, (short) -1, SqlSelectFormatter.Order.ASCENDING);
				
		try(Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {

			List<DiscussionThreadMessageView> resultList = new ArrayList<DiscussionThreadMessageView>();
			
			while (rs.next()) {
				DiscussionThreadMessageView threadView = new DiscussionThreadMessageView();
				
				if(this.loadDataFromView(rs, threadView)) {
					resultList.add(threadView);
				}
			}
			// No separate count query is run here: the count is the list size, so 40 loaded
			// messages give (list, 40).
			return new Pair<List<DiscussionThreadMessageView>, Integer>(resultList, resultList.size());
		}
  	}
  	
  	// ----------------------------------------------------------------------------
  	 
  	private Pair<List<DiscussionThreadMessageView>, Integer> loadDiscussionsPaged(AppContext ctx, String discussionThreadID, Timestamp referenceTimestamp, 
  			String referenceMsgId, boolean loadOlderThanReference, int page) throws SQLException {
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(DiscussionMessageDB.VIEWNAME);
		formatter.addIdWhereField(discussionThreadID, ViewColumns.MESSAGE_DISCUSSION_THREAD_ID, (short) 1);

		// The reference conditions are wrapped in their own group so they combine as one unit with
		// the thread filter above.
		if(referenceTimestamp != null) {
			formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
			
			// With a message ID, a posted-date comparison whose operator depends on the direction
			// is joined by a second condition that pairs the reference posted date with the
			// reference message ID, so messages sharing the reference's timestamp can still be
			// placed by ID.
			if(referenceMsgId != null) {
				formatter.addTimestampWhereField(referenceTimestamp, ViewColumns.MESSAGE_POSTED_DATE, loadOlderThanReference ? (short) 2 : (short) 3, 2, (short) 0);
				
				formatter.addTimestampWhereField(referenceTimestamp, ViewColumns.MESSAGE_POSTED_DATE, (short) 1, 1, (short) 1);
				formatter.addStringWhereField(referenceMsgId, ViewColumns.MESSAGE_ID, (short) 5, (short) -1, 1, (short) 2);
			}
			else {
				// Without a message ID only one posted-date comparison is added, its operator
				// again chosen by loadOlderThanReference.
				formatter.addTimestampWhereField(referenceTimestamp, ViewColumns.MESSAGE_POSTED_DATE, 
						loadOlderThanReference ? (short) 5 : (short) 4);
			}
			
			formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
		}
		
		// One Statement serves both the page query and the count query, and each ResultSet is
		// closed before the next executeQuery. The count copy keeps the thread and reference
		// filters, so the total is the number of messages on the requested side of the reference,
		// not in the whole thread.
		try (Statement s = ctx.getConnection().createStatement()) {
			
			// copy before ordering, used for the count statement
			SqlSelectFormatter countFormatter = formatter.clone();
			
			// execute page statement
			formatter.addOrderByField(ViewColumns.MESSAGE_POSTED_DATE, (short) -1, loadOlderThanReference ? SqlSelectFormatter.Order.DESCENDING : SqlSelectFormatter.Order.ASCENDING);
			// Older pages are read newest first so the messages nearest the reference come first.
			// The message ID is a second sort key so rows with equal posted dates keep a fixed
			// order across pages.
			formatter.addOrderByField(ViewColumns.MESSAGE_ID, (short) -1, SqlSelectFormatter.Order.DESCENDING);
			
			List<DiscussionThreadMessageView> resultList = new ArrayList<DiscussionThreadMessageView>();
			
			try (ResultSet rs = s.executeQuery(formatter.getPagedStatement(page, PAGE_SIZE))) {
				while (rs.next()) {
					DiscussionThreadMessageView threadView = new DiscussionThreadMessageView();
					
					if(this.loadDataFromView(rs, threadView)) {
						resultList.add(threadView);
					}
				}
				
				// Example: with a reference at 10:00, older messages at 9:00, 9:30 and 9:50 come
				// back as 9:50, 9:30, 9:00; reversing gives 9:00, 9:30, 9:50, so pages are always
				// returned in ascending time.
				if(loadOlderThanReference) {
					Collections.reverse(resultList);
				}
			}
			
			// execute counter statement
			countFormatter.addResultField(DiscussionMessageDB.ViewColumns.MESSAGE_ID, (short) 9);
			
			// Only the row branch sets this and the no-row branch throws, so -1 is never returned.
			int totalCount = -1;
			
			try (ResultSet rs = s.executeQuery(countFormatter.getStatement()))
			{				
				if (rs.next())
				{
					// The first column is read as the count produced by the result field added to
					// the copy.
					totalCount = rs.getInt(1);
				}
				else
				{
					throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Total count could not be loaded");
				}
			}
			
			return new Pair<List<DiscussionThreadMessageView>, Integer>(resultList, totalCount);
		}
  	}
  	
  	/**
  	 * Counts the thread's messages whose Deleted flag is false, straight from Discussion_Message
  	 * rather than the list view; returns 0 if the query yields no row.
  	 */
  	public long getTotalNumberOfMessages(AppContext ctx, String threadID) throws SQLException {
  		
  		String statementString = "";
  		long totalMessages = 0;
  		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(DiscussionMessageDB.TABLENAME);
		formatter.addIdWhereField(threadID, DiscussionMessageDB.Columns.DISCUSSION_THREAD_ID, (short) 1);
        formatter.addBooleanWhereField(false, "Deleted");
		formatter.addResultField("ID", (short) 9);
		
		// The SQL string is kept so both catch blocks can log it with the exception before
		// rethrowing.
		statementString = formatter.getStatement();
		_logger.log(Level.INFO, formatter.getStatement());

		try(Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {

			if (rs.next()) {
				totalMessages = JdbcUtility.getInt(rs, 1);
			}
		} 
		catch (SQLException ex) {
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		} 
		catch (Exception ex) {
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		
		return totalMessages;
  		
  	}
  	
	/**
	 * Loads the user's settings for the thread and hands them to the overload below, which also
	 * handles no settings being found.
	 */
	public long getNumberOfUnreadMessages(AppContext ctx, String userID, String threadID) throws SQLException {
  		
		DiscussionThreadUserSettingsMgrDB discussionUserSettingsMgrDB = new DiscussionThreadUserSettingsMgrDB();
  		DiscussionThreadUserSettings settingsObj = discussionUserSettingsMgrDB.loadDiscussionThreadUserSettings(ctx, userID, threadID);
  		
  		return getNumberOfUnreadMessages(ctx, threadID, settingsObj);
  		
  	}
	
	public long getNumberOfUnreadMessages(AppContext ctx, String threadID, DiscussionThreadUserSettings userSettings) throws SQLException {
  		
		// With a last-read time, counts the thread's non-deleted messages filtered by posted date
		// against that time. Without settings or a last-read time, every non-deleted message
		// counts, so a user who never read a thread of 12 messages gets 12.
		if(userSettings != null && userSettings.getLastRead() != null) {
			long unreadMessages = 0;
			String statementString = "";
			
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(DiscussionMessageDB.TABLENAME);
			formatter.addIdWhereField(threadID, DiscussionMessageDB.Columns.DISCUSSION_THREAD_ID, (short) 1);
	        formatter.addBooleanWhereField(false, "Deleted");
	        formatter.addTimestampWhereField(userSettings.getLastRead(), DiscussionMessageDB.Columns.POSTED_DATE, (short) 3);
			formatter.addResultField("ID", (short) 9);
			
			statementString = formatter.getStatement();
			_logger.log(Level.INFO, formatter.getStatement());

			try(Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {

				if (rs.next()) {
					unreadMessages = JdbcUtility.getInt(rs, 1);
				}
			} 
			catch (SQLException ex) {
				_logger.log(Level.SEVERE, statementString, ex);
				throw ex;
			} 
			catch (Exception ex) {
				_logger.log(Level.SEVERE, statementString, ex);
				throw ex;
			}
			
			return unreadMessages;
		}
		else {
			return getTotalNumberOfMessages(ctx, threadID);
		}
  	}
	
	// ----------------------------------------------------------------------------
  	 
	public String loadLastMessageIDForThread(AppContext ctx, String threadId) throws SQLException {
  		
  		// Stays null when the view has no row for the thread; only the first row is read.
  		String lastMessageId = null;
  		
  		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField(ViewColumns.MESSAGE_ID);
		
		formatter.setView(LASTTHREADMESSAGE_VIEWNAME);
		formatter.addIdWhereField(threadId, ViewColumns.MESSAGE_DISCUSSION_THREAD_ID, (short) 1);
		
  		String statementString = formatter.getStatement();
  		
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
			if (rs.next()) {
				lastMessageId = JdbcUtility.getID(rs, ViewColumns.MESSAGE_ID);
			}
		} 
		catch (SQLException ex) {
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		
		return lastMessageId;
  	}
  	
	// ----------------------------------------------------------------------------
	 
	public void loadLastMessagesForThreadList(AppContext ctx, List<DiscussionThreadView> threadList) throws SQLException {
		
		// Fetches the last messages for every thread in the list with one query on the
		// pre-calculated view and attaches them to the thread views in place; nothing is returned.
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(LASTTHREADMESSAGE_VIEWNAME_PRECALC);
		
		// Filters on all thread IDs of the list at once instead of querying thread by thread.
		formatter.addIdSetWhereField(DiscussionUtils.getThreadIDsFromThreadViewList(threadList), ViewColumns.MESSAGE_DISCUSSION_THREAD_ID); 
		
		String statementString = formatter.getStatement();

		_logger.log(Level.INFO, statementString);

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
			while (rs.next()) {
				
				DiscussionThreadMessageView lastMessageView = new DiscussionThreadMessageView();
				if (this.loadDataFromView(rs, lastMessageView)) {
					
					// Rows are matched back to their thread by thread ID; a row whose thread is
					// not in the list is skipped, and a later row for the same thread replaces an
					// earlier one.
					DiscussionThreadView targetThreadView = DiscussionUtils.getThreadViewFromListByID(threadList, lastMessageView.getMessage().getThreadID());
					if(null != targetThreadView) {
						
						DiscussionThreadMessage lastMessage  = lastMessageView.getMessage();
						// The text passes through HTMLSanitizer before it is attached, so the last
						// message on each thread view carries plain text only.
						lastMessage.setMessage(HTMLSanitizer.sanitizeHTMLToPlainText(lastMessage.getMessage()));
						
						targetThreadView.setLastThreadMessage(lastMessageView);
					}
				}
			}
		} 
		catch (SQLException ex) {
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
  	}
	
	// ----------------------------------------------------------------------------

	public List<DiscussionThreadMessage> loadDiscussionMessages(AppContext ctx, String threadID) throws SQLException {
  		
  		// Collects every non-deleted message of the thread from the table through loadData, in the
  		// order the database returns them, without author or delegate details.
  		List<DiscussionThreadMessage> results = new ArrayList<DiscussionThreadMessage>();
  		String statementString = "";
  		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(DiscussionMessageDB.TABLENAME);
		formatter.addIdWhereField(threadID, DiscussionMessageDB.Columns.DISCUSSION_THREAD_ID, (short) 1);
        formatter.addBooleanWhereField(false, "Deleted");
		
        statementString = formatter.getStatement();
		_logger.log(Level.INFO, formatter.getStatement());

		try(Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {

			while (rs.next()) {
				DiscussionThreadMessage message = new DiscussionThreadMessage();
				
				loadData(rs, message);
				results.add(message);
			}
		} 
		catch (SQLException ex) {
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		} 
		catch (Exception ex) {
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		
		return results;
  		
  	}

}
