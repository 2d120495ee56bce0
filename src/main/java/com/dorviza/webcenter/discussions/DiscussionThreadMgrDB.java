/*
 * Reads discussion threads from the database for paged thread lists, search indexing, subject
 * checks and per-user thread counters, and runs the age-based cleanup of the discussion tables.
 * Most methods clear the context's shared SqlSelectFormatter, build a SELECT with it, run that on
 * the context's connection and map each row into thread or view objects through the
 * _discussionThreadDB field. Each SQLException is logged at SEVERE with the statement text and
 * rethrown. The paged list query comes from a ThreadListQueryHandler. The counter query is
 * assembled by hand as a UNION ALL of parameterized selects.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.cache.TaskManagementLicense;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiscussionThreadMgrDB extends BaseMgr {
	
	/** The logger. */
	private static final Logger _logger = LogMgr.getLogger( DiscussionThreadMgrDB.class );
	
	/**
	 * Row mapper shared by the instance methods; it fills threads and views from result sets and
	 * supplies the context column name for each context type.
	 */
	private final DiscussionThreadDB _discussionThreadDB	= new DiscussionThreadDB();
	
	/**
	 * Fixes the page size at 25 rows and delegates to the full overload.
	 */
	public Pair<List<DiscussionThreadView>, Integer> loadDiscussionThreadViewsForContext( final AppContext ctx,
			final String contextObjID, final DiscussionThread.ThreadContextType contextType, final int page,
			final DiscussionThreadFilter filter, final Timestamp from,	final String fromID,
			final String userId, final String delegateUserId, final boolean allowMultiContextForProject,
			List<String> linkedDocuments ) throws SQLException
	{
		return loadDiscussionThreadViewsForContext(ctx, contextObjID, contextType, page, 25, filter, from, fromID, userId, delegateUserId, allowMultiContextForProject, linkedDocuments);
	}
	
	/**
	 * Returns one page of thread views for a context together with the total row count. A null
	 * filter is replaced by one built from the context type, the multi-context flag, whether
	 * linked documents were passed and the task management license. A given filter only has its
	 * license flag updated. Rows the mapper rejects are dropped, and extra view details are loaded
	 * once for the whole list after the statement is closed.
	 */
	public Pair<List<DiscussionThreadView>, Integer> loadDiscussionThreadViewsForContext( final AppContext ctx,
			final String contextObjID, final DiscussionThread.ThreadContextType contextType, final int page, final int pageSize,
			DiscussionThreadFilter filter, final Timestamp from, final String fromID,
			final String userId, final String delegateUserId, final boolean allowMultiContextForProject,
			List<String> linkedDocuments ) throws SQLException
	{
		List<DiscussionThreadView> resultList	= null;
		Integer totalRows						= null;
		
		// The query handler is an inner class, so it is created through this local
		// DiscussionThreadDB instance.
		DiscussionThreadDB discussionDB = new DiscussionThreadDB();
		boolean haveTMLic = TaskManagementLicense.hasTaskManagementLicense();
		if(filter == null)
			filter = new DiscussionThreadFilter(contextType, allowMultiContextForProject, linkedDocuments != null, haveTMLic);
		else
			filter.setHasTMLicense(haveTMLic);
		DiscussionThreadDB.ThreadListQueryHandler queryHandler	= discussionDB.new ThreadListQueryHandler(ctx, contextObjID, contextType, page, pageSize, filter, from, fromID, userId, delegateUserId, allowMultiContextForProject, haveTMLic, linkedDocuments);
		PreparedStatement preparedStatement = queryHandler.generateThreadListLoaderPreparedStatementString();
		// The SQL text is read from the handler after it has generated the statement; a missing or
		// empty text aborts with DISCUSSION_THREAD_LIST_QUERY_INVALID before anything runs.
		final String preparedStatementString = queryHandler.getPreparedStatementStringVal();
		if (!StringUtils.checkForValue(preparedStatementString))
			throw new WebCenterRemoteException( DiscussionErrorTags.DISCUSSION_THREAD_LIST_QUERY_INVALID);
		_logger.log(Level.INFO, preparedStatementString);
		
		// try-with-resources closes both the statement and its result set, even when row mapping
		// throws.
		try (PreparedStatement ps = preparedStatement; ResultSet rs = preparedStatement.executeQuery())
		{
			resultList = new ArrayList<DiscussionThreadView>();
			while (rs.next())
			{
				DiscussionThreadView threadView = new DiscussionThreadView();
				if (_discussionThreadDB.loadDataFromPreparedStatement(rs, threadView, queryHandler))
					resultList.add(threadView);
				
				// For paged calls (page >= 0) the total is taken from the totalItems column of the
				// first row only. With a negative page, or with no rows, it falls back to the
				// number of views kept: for example, 7 accepted rows give a total of 7.
				if (totalRows == null && page >= 0)
					totalRows = JdbcUtility.getInt(rs, "totalItems");
			}
			
			if (totalRows == null)
				totalRows = resultList.size();
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, preparedStatementString, ex);
			throw ex;
		}
		
		//load the extra view details for the whole list
		queryHandler.loadExtraViewDetailsForThreadList(resultList);
		
		return new Pair<List<DiscussionThreadView>, Integer>(resultList, totalRows);
	}
	
	/**
	 * Returns thread IDs for the search index, ordered by last message time and then by last
	 * modification. With filterModified set, Long.MIN_VALUE and Long.MAX_VALUE mean an open start
	 * or end of the last_modified window, and deleted threads are kept only when
	 * modifiedIncludeDeleted is true. Without filterModified, only not-deleted threads are
	 * returned and the window arguments are ignored.
	 */
	public Collection<String> getDiscussionThreadsForIndex( final AppContext ctx, final boolean filterModified,
			final long modifiedStart, final long modifiedEnd, final boolean modifiedIncludeDeleted ) throws SQLException
	{
		Collection<String> result			= new ArrayList<String>();
		String statementString			= "";
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Discussion_Thread");
		formatter.addResultField("ID");
		
		if( filterModified )
		{
			if( modifiedStart != Long.MIN_VALUE )
			{
				formatter.addTimestampWhereField( new Timestamp( modifiedStart ), "last_modified", (short) 4 );
			}
			
			if( modifiedEnd != Long.MAX_VALUE )
			{
				formatter.addTimestampWhereField( new Timestamp( modifiedEnd ), "last_modified", (short) 5 );
			}
			
			if( !modifiedIncludeDeleted )
			{
				formatter.addBooleanWhereField( false, "Deleted" );
			}
		}
		else
		{
			formatter.addNotDeletedWhereField( );
		}
		formatter.addOrderByField( "Last_Message_Timestamp", (short) -1, (short) 1 );
		formatter.addOrderByField( "last_modified", (short) -1, (short) 1 );
		
		try ( Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement()))
		{
			while (rs.next())
			{
				result.add(JdbcUtility.getID(rs, "ID"));
			}
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		
		return result;
	}
	
	/**
	 * Loads every non-deleted thread attached to one context object through the full thread mapper
	 * and leaves out rows the mapper rejects. The context filter uses the Discussion_Thread
	 * table's own columns, so isViewSelect is false.
	 */
	public List<DiscussionThread> loadDiscussionThreadsForContext( final AppContext ctx, final String contextObjID,
			final DiscussionThread.ThreadContextType contextType ) throws SQLException
	{
		List<DiscussionThread> resultList	= null;
		String statementString				= "";
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Discussion_Thread");
		addSingleContextThreadFilterToSelectQuery(formatter, contextType, contextObjID, false);
		formatter.addBooleanWhereField( false, "Deleted" );
		
		statementString	= formatter.getStatement();
		_logger.log(Level.INFO, statementString);
		
		try ( Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement()))
		{
			resultList = new ArrayList<DiscussionThread>();
			while (rs.next())
			{
				DiscussionThread threadView = new DiscussionThread();
				if (_discussionThreadDB.loadData( rs, threadView ))
				{
					resultList.add(threadView);
				}
			}
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		
		return resultList;
	}
	
	/**
	 * Loads one thread view by ID from the Discussion_Thread_ListQ view. When no row matches, an
	 * empty DiscussionThreadView is returned rather than null, so a caller cannot test for null to
	 * find a missing thread.
	 */
	public DiscussionThreadView loadDiscussionThreadView( final AppContext ctx, final String discussionThreadID ) throws SQLException
	{
		DiscussionThreadView result		= null;
		String statementString			= "";
		
		Statement s = null;
		ResultSet rs = null;
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter( );
			formatter.clear( );
			formatter.clear();
			formatter.setView( "Discussion_Thread_ListQ" );
			formatter.addIdWhereField( discussionThreadID, "DT_ID", (short) 1);
			statementString	= formatter.getStatement();
			_logger.log(Level.INFO, statementString);
			
			s = ctx.getConnection( ).createStatement( );
			rs = s.executeQuery( statementString );
			
			result = new DiscussionThreadView( );
			if ( rs.next( ) )
			{
				_discussionThreadDB.loadDataFromView( rs, result );
			}
		}
		catch ( final SQLException ex )
		{
			_logger.log( Level.SEVERE, statementString, ex );
			throw ex;
		}
		finally
		{
			// Errors while closing are swallowed, so they cannot replace the result or an
			// exception that is already propagating.
			try
			{
				if ( rs != null ) rs.close();
				if ( s != null ) s.close();
			}
			catch ( SQLException e ) {  } // Do nothing
		}
		
		return result;
	}
	
	/**
	 * Loads views for many thread IDs and keys them by thread object ID. IDs with no row are
	 * simply absent from the map. threadIds must not be null, because its size is used to presize
	 * the map.
	 */
	public Map<String, DiscussionThreadView> loadDiscussionThreadViews( final AppContext ctx, List<String> threadIds ) throws SQLException
	{
		Map<String, DiscussionThreadView> result = new HashMap<>(threadIds.size());
		
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		try
		{
			// IDs go into IN sets of at most 999 per query; for example, 2,500 IDs run three
			// queries with 999, 999 and 502 IDs.
			for(List<String> set : Iterables.partition(threadIds, 999))
			{
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter( );
				formatter.clear( );
				formatter.clear();
				formatter.setView( "Discussion_Thread_ListQ" );

				formatter.addIdSetWhereField(set, "DT_ID");
				statementString	= formatter.getStatement();
				_logger.log(Level.INFO, statementString);
				
				// A new statement is created per batch; the previous batch's one is closed first and
				// the last one is closed in the finally block.
				if ( rs != null ) rs.close();
				if ( s != null ) s.close();
				s = ctx.getConnection( ).createStatement( );
				rs = s.executeQuery( statementString );
				
				while ( rs.next( ) )
				{
					DiscussionThreadView thread = new DiscussionThreadView();
					_discussionThreadDB.loadDataFromView( rs, thread );
					// A later row with the same object ID replaces the earlier entry, so duplicate
					// IDs in the input yield a single entry.
					result.put(thread.getDiscussionThread().getObjectID(), thread);
				}
			}
		}
		catch ( final SQLException ex )
		{
			_logger.log( Level.SEVERE, statementString, ex );
			throw ex;
		}
		finally
		{
			try
			{
				if ( rs != null ) rs.close();
				if ( s != null ) s.close();
			}
			catch ( SQLException e ) {  } // Do nothing
		}
		
		return result;
	}
	
	/**
	 * Returns the IDs of threads whose P_ID in the list view equals projectID. With
	 * docThreadsOnly, only threads that have a document ID are kept.
	 */
	public List<String> loadDiscussionThreadIDsForProject( final AppContext ctx, final String projectID, final boolean docThreadsOnly ) throws SQLException
	{
		List<String> resultList	= new ArrayList<String>();
		String statementString				= "";
		
		Statement s = null;
		ResultSet rs = null;
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter( );
			formatter.clear( );
			formatter.clear();
			formatter.setView( "Discussion_Thread_ListQ" );
			formatter.addResultField( "DT_ID" );
			formatter.addIdWhereField( projectID, "P_ID", (short) 1);
			
			if (docThreadsOnly)
				formatter.addIsNotNullWhereField("DT_Document_ID");
			
			statementString	= formatter.getStatement();
			_logger.log(Level.INFO, statementString);
			
			s = ctx.getConnection( ).createStatement( );
			rs = s.executeQuery( statementString );
			
			while (rs.next())
			{
				resultList.add(JdbcUtility.getID(rs, "DT_ID"));
			}
		}
		catch ( final SQLException ex )
		{
			_logger.log( Level.SEVERE, statementString, ex );
			throw ex;
		}
		finally
		{
			try
			{
				if ( rs != null ) rs.close();
				if ( s != null ) s.close();
			}
			catch ( SQLException e ) {  } // Do nothing
		}
		
		return resultList;
	}
	
	/**
	 * Returns the Subject of each non-deleted thread in the context that matches subjectVal. The
	 * formatter operator codes passed here differ from those in existsThreadInContextBySubject, so
	 * the two methods need not match the same subjects.
	 */
	public List<String> getThreadSubjects( final AppContext ctx, final String contextObjID, final String subjectVal, final DiscussionThread.ThreadContextType contextType ) throws SQLException
	{
		List<String> resultList	= new ArrayList<String>();
		String statementString	= "";
		Statement s				= null;
		ResultSet rs = null;
		
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter( );
			formatter.clear( );
			formatter.setView( "Discussion_Thread" );
			formatter.addResultField( "Subject" );
			addSingleContextThreadFilterToSelectQuery(formatter, contextType, contextObjID, false);
			formatter.addStringWhereField( subjectVal, "Subject", (short) 2, (short) 4 );
			formatter.addNotDeletedWhereField( );
			statementString = formatter.getStatement();
			_logger.log(Level.INFO, statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery( statementString );
			
			while (rs.next( ))
			{
				resultList.add( JdbcUtility.getString(rs, "Subject" ) );
			}
		}
		catch ( final SQLException ex )
		{
			_logger.log( Level.SEVERE, statementString, ex );
			throw ex;
		}
		finally
		{
			try
			{
				if ( rs != null ) rs.close();
				if ( s != null ) s.close();
			}
			catch ( SQLException e ) {  } // Do nothing
		}
		
		return resultList;
	}
	
	/**
	 * Reports whether any non-deleted thread in the context matches subjectVal. Only the presence
	 * of a first row is checked, so the number of matches does not matter.
	 */
	public boolean existsThreadInContextBySubject( final AppContext ctx, final String contextObjID, final String subjectVal, final DiscussionThread.ThreadContextType contextType ) throws SQLException
	{
		boolean doesExist	= false;
		String statementString	= "";
		Statement s				= null;
		ResultSet rs = null;
		
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter( );
			formatter.clear( );
			formatter.clear();
			formatter.setView( "Discussion_Thread" );
			addSingleContextThreadFilterToSelectQuery(formatter, contextType, contextObjID, false);
			formatter.addStringWhereField( subjectVal, "Subject", (short) 1, (short) 4 );
			formatter.addNotDeletedWhereField( );
			statementString = formatter.getStatement();
			_logger.log(Level.INFO, statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery( statementString );
			doesExist = rs.next( );
		}
		catch ( final SQLException ex )
		{
			_logger.log( Level.SEVERE, statementString, ex );
			throw ex;
		}
		finally
		{
			try
			{
				if ( rs != null ) rs.close();
				if ( s != null ) s.close();
			}
			catch ( SQLException e ) {  } // Do nothing
		}
		
		return doesExist;
	}
	
	/**
	 * Adds the WHERE condition that ties threads to one context; isViewSelect picks the list
	 * view's DT_-prefixed column names instead of the table's names. When the mapper returns no
	 * column for the type, contextObjID is ignored and the project, document and task ID columns
	 * are each matched against null instead.
	 */
	private void addSingleContextThreadFilterToSelectQuery(final SqlSelectFormatter formatter, final DiscussionThread.ThreadContextType threadContextType, final String contextObjID, final boolean isViewSelect)
	{
		String contextObjIDColumnName = _discussionThreadDB.getContextColumnNameByType(threadContextType, isViewSelect);
		
		if (StringUtils.checkForValue(contextObjIDColumnName))
		{
			formatter.addIdWhereField( contextObjID, contextObjIDColumnName, (short) 1 );
		}
		else //no context column for this type, so filter on all context columns
		{
			formatter.addIdWhereField( null, !isViewSelect ? "Project_ID" : "DT_Project_ID", (short) 1 );
			formatter.addIdWhereField( null, !isViewSelect ? "Document_ID" : "DT_Document_ID", (short) 1 );
			formatter.addIdWhereField( null, !isViewSelect ? "Task_ID" : "DT_Task_ID", (short) 1 );
		}
	}
	
	/**
	 * Runs the age-based cleanup one table at a time and checks running before each step, so
	 * clearing the flag stops the work between tables. Discussion_Thread comes last, after
	 * mentions, user settings, participants and messages.
	 */
	public static void cleanup( final AppContext ctx, final int age, final AtomicBoolean running) throws SQLException, Exception	
	{
		if (running.get())
			cleanup(ctx, age, running, "Discussion_Mention", new DiscussionMentionDB());
		if (running.get())
			cleanup(ctx, age, running, "Discussion_User_Settings", new DiscussionThreadUserSettingsDB());
		if (running.get())
			cleanup(ctx, age, running, "Discussion_Participant", new DiscussionParticipantDB());
		if (running.get())
			cleanup(ctx, age, running, "Discussion_Message", new DiscussionMessageDB());
		if (running.get())
			cleanup(ctx, age, running, "Discussion_Thread", new DiscussionThreadDB());
	}

	/**
	 * Loads the threads of a context together with the user's settings, for the thread counter.
	 */
	public List<Pair<DiscussionThread, DiscussionThreadUserSettings>> loadThreadsForContextCounter( final AppContext ctx,
			final String contextObjId, final DiscussionThread.ThreadContextType contextType, final String userId, final String delegateId,
			final boolean includeProjectDocuments, final boolean includeProjectTasks,
			final String includeLinkedDocumentDiscussionsForTask ) throws SQLException
	{
		final long start = System.nanoTime();
		final List<Pair<DiscussionThread, DiscussionThreadUserSettings>> result = new ArrayList<>();
		final List<String> queries = new ArrayList<>();
		final List<String> parameters = new ArrayList<>();
		// Delegation is on only when delegateId has the ID format. It adds a second settings join
		// for the delegate and one more bind parameter to every query.
		final boolean isDelegating = IdGenerator.isIDFormat(delegateId);
		
		// Thread related Fields
		String baseQuery = " SELECT " 
				+ "DT.ID AS DT_ID"
				+ ", DT.Last_Modified AS DT_Last_Modified"
				+ ",  DT.Last_Message_Timestamp AS DT_Last_Message_Timestamp, "
				+ "  DT.Project_ID AS DT_Project_ID"
				+ ", DT.Document_ID AS DT_Document_ID"
				+ ", DT.Task_ID AS DT_Task_ID"
				+ ", DT.Owner_User_ID AS DT_Owner_User_ID"
				+ ", DT.SUBJECT AS DT_Subject"
				+ ", DT.Owner_Delegate_ID AS DT_Owner_Delegate_ID, ";
		
		// User Settings Related Fields
		baseQuery +=  " DUS.Last_Modified AS DUS_Last_Modified"
				+ ", DT.Last_Message_ID AS DT_Last_Message_ID"
				+ ", DUS.Watching AS DUS_Watching, ";
		
		// When delegating, the delegate's Last_Read wins, and the user's own value is used only
		// when the delegate has none.
		if(!isDelegating)
			baseQuery += " DUS.Last_Read AS DUS_Last_Read ";
		else
			baseQuery += " COALESCE(DDUS.Last_Read, DUS.Last_Read) AS DUS_Last_Read ";
		
		baseQuery += " FROM Discussion_Thread dt ";
		
		final String baseWhere = " DT.Deleted = 0 ";
		
		// The left joins keep threads that have no settings row; for such threads getBoolean reads
		// Watching as false and Last_Read comes back null.
		String userSettingsJoin = " LEFT JOIN Discussion_User_Settings DUS " 
			+ "ON DUS.Discussion_Thread_Id = DT.ID "
			+ "AND DUS.User_id = ? "
			+ " AND DUS.Deleted = 0 ";
		
		if(isDelegating)
		{
			userSettingsJoin += " LEFT JOIN Discussion_User_Settings DDUS "
					+ "ON  DDUS.Discussion_Thread_Id = DT.ID "
					+ "AND DDUS.USer_Id = ? "
					+ "AND DDUS.Deleted = 0 " ;
		}
		
		// Parameters must be appended in the order their placeholders appear in each query, with
		// queries in union order. For example, the plain project query binds userId, then
		// delegateId when delegating, then the project ID from its WHERE clause. The document and
		// task branches bind the project ID first, because their join condition comes before the
		// settings join.
		if(contextType == DiscussionThread.ThreadContextType.PROJECT)
		{
			queries.add(baseQuery + userSettingsJoin + " WHERE dt.Project_ID = ? AND " + baseWhere);
			parameters.add(userId);
			if(isDelegating)
				parameters.add(delegateId);
			parameters.add(contextObjId);
			if(includeProjectDocuments)
			{
				// Adds threads on documents linked to the project through non-deleted Project_Docs
				// rows.
				queries.add(baseQuery 
						+ " JOIN Project_Docs PDocs"
						+ " ON DT.Document_ID = PDocs.Doc_ID"
						+ " AND PDocs.Deleted = 0"
						+ " AND PDocs.Project_ID = ? "
						+ userSettingsJoin
						+ " WHERE " + baseWhere);
				parameters.add(contextObjId);
				parameters.add(userId);
				if(isDelegating)
					parameters.add(delegateId);
			}
			if(includeProjectTasks)
			{
				// Adds threads on the project's non-deleted tasks.
				queries.add(baseQuery 
						+ "JOIN PROJECT_WCTasks T"
						+ " ON DT.Task_ID = T.Id"
						+ " AND T.Project_ID = ?" 
						+ " AND T.Deleted = 0 "
						+ userSettingsJoin
						+ " WHERE " + baseWhere);
				parameters.add(contextObjId);
				parameters.add(userId);
				if(isDelegating)
					parameters.add(delegateId);
			}	
		}
		else if(contextType == DiscussionThread.ThreadContextType.DOCUMENT)
		{
			queries.add(baseQuery + userSettingsJoin + " WHERE dt.Document_ID = ? AND " + baseWhere);
			parameters.add(userId);
			if(isDelegating)
				parameters.add(delegateId);
			parameters.add(contextObjId);
		}		
		else if(contextType == DiscussionThread.ThreadContextType.TASK)
		{
			queries.add(baseQuery + userSettingsJoin + " WHERE dt.Task_ID = ? AND " + baseWhere);
			parameters.add(userId);
			if(isDelegating)
				parameters.add(delegateId);
			parameters.add(contextObjId);
		}
		
		// This branch is added whatever the contextType, for threads on documents whose
		// non-deleted versions are linked to the given task. UNION ALL keeps duplicates, so a
		// thread matched by several branches appears once per branch.
		if(includeLinkedDocumentDiscussionsForTask != null)
		{
			queries.add(baseQuery
					+ " JOIN Doc_Version DV" 
					+ " ON DV.doc_ID = DT.Document_Id" 
					+ " AND DV.Deleted = 0"
					+ " JOIN Project_WCTask_Documents PTD" 
					+ " ON PTD.Doc_Version_ID = DV.Id" 
					+ " AND PTD.Task_ID = ?"
					+ " AND PTD.Deleted = 0 "
					+ userSettingsJoin
					+ " WHERE " + baseWhere); 
			parameters.add(includeLinkedDocumentDiscussionsForTask);
			parameters.add(userId);
			if(isDelegating)
				parameters.add(delegateId);
		}
		
		// Every branch selects the same column list from baseQuery, which the union requires.
		final String statementString = Joiner.on(" \r\n UNION ALL \r\n ").join(queries);
		final PreparedStatement preparedStatement = ctx.getConnection().prepareStatement(statementString);
		// JDBC parameter indexes start at 1; each value is bound as a string in list order.
		int i = 1;
		for(String param : parameters)
		{
			preparedStatement.setString(i, param);
			i++;
		}
		
		
		try (PreparedStatement ps = preparedStatement; ResultSet rs = preparedStatement.executeQuery())
		{
			// The logged time runs from method entry through building, preparing and executing the
			// query, before any row is read.
			_logger.log(Level.INFO, "Execution Time:"  + ((System.nanoTime() - start)/1000000) + "ms");
			while (rs.next())
			{
				final DiscussionThread thread = new DiscussionThread();
				_discussionThreadDB.loadThreadDataFromView( rs, thread );
				
				// Only Watching and Last_Read are filled in; the user and thread IDs stay unset.
				// Because _LastRead starts out null, setLastRead always leaves this new object
				// marked modified.
				final DiscussionThreadUserSettings userSettings = new DiscussionThreadUserSettings();
				userSettings.setWatching(rs.getBoolean("DUS_Watching"));
				userSettings.setLastRead(rs.getTimestamp("DUS_Last_Read"));
				
				result.add(new Pair<DiscussionThread, DiscussionThreadUserSettings>(thread, userSettings));
			}
		}
		catch (final SQLException ex)
		{
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		
		// The full statement text is logged at INFO only after all rows have been read
		// successfully.
		_logger.log(Level.INFO, statementString);
		
		return result;
	}
	
	/**
	 * Returns views of every thread in the list view whose DT_Last_Message_Timestamp is null, with
	 * no deleted or context filter; rows the mapper rejects are skipped.
	 */
	public List<DiscussionThreadView> loadThreadsWithoutLastMessageTimestamp( final AppContext ctx) throws SQLException
	{
		List<DiscussionThreadView> resultList	= new ArrayList<>();
		Integer totalRows						= null;
		
		String statementString				= "";
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter( );
		formatter.clear( );
		formatter.setView( "Discussion_Thread_ListQ" );
		formatter.addIsNullWhereField( "DT_Last_Message_Timestamp" );
		statementString	= formatter.getStatement();
		
		_logger.log(Level.INFO, statementString);
		
		try ( Statement s = ctx.getConnection( ).createStatement( ); ResultSet rs = s.executeQuery(statementString))
		{
			resultList = new ArrayList<DiscussionThreadView>();
			while (rs.next())
			{
				DiscussionThreadView threadView = new DiscussionThreadView();
				if (_discussionThreadDB.loadDataFromView( rs, threadView ))
				{
					resultList.add(threadView);
				}
			}
			
			if (totalRows == null)
				totalRows = resultList.size();
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		
		return resultList;
	}
}
