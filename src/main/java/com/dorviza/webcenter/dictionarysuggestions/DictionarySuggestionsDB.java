/*
 * Reads and writes dictionary suggestion rows in the Dictionary_Suggestions table, built on
 * BaseObjectDB. insert and update pass the table name to the base class, and setupData supplies
 * the column values for writes. Each query clears the SqlSelectFormatter taken from the context,
 * so no earlier conditions carry over. It then builds a select and runs it on the context
 * connection, and loadData maps each row. Every query here keeps only rows whose Deleted flag is
 * false, and markAsDeleted hands deletion to the base class with this table name.
 */
package com.dorviza.webcenter.dictionarysuggestions;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DictionarySuggestionsDB extends BaseObjectDB<DictionarySuggestions>{
	
	public static final String TABLENAME = "Dictionary_Suggestions";
	
	/**
	 * Extra Language value that loadRequestedWordInfo also matches when status 1 is among the
	 * requested statuses.
	 */
	private static final String LANGUAGE_ALL = "all";
	
	/**
	 * Column names used by setupData for writes, and by loadData and the queries to read values by
	 * name.
	 */
	public static class Columns
	{

		public static final String ID = "Id";
		public static final String WORD = "Word";
		public static final String CREATOR_ID = "Creator_ID";
		public static final String LANGUAGE = "Language";
		public static final String SUGGESTION_COMMENT = "Suggestion_Comment";
		public static final String STATUS = "Status";
		public static final String TYPE = "Type";
		public static final String SUGGESTION_CONTEXT = "Suggestion_Context";
		public static final String CONTEXT_TYPE = "Context_Type";
		public static final String APPROVER_ID = "Approver_ID";
		public static final String APPROVAL_COMMENT = "Approval_comment";
		public static final String APPROVAL_LANGUAGE = "Approval_Language";
		public static final String APPROVAL_DATE = "Approval_Date";
		public static final String CREATED_DATE = "Created_Date";
		public static final String DELETED = "Deleted";
		
		
	}
	
	private static final Logger _logger = LogMgr.getLogger( DictionarySuggestionsDB.class );
	
	/**
	 * Forwards to the base insert with TABLENAME so callers never pass the table; update does the
	 * same.
	 */
	@Override
	public void insert(AppContext ctx, String Id, DictionarySuggestions base) throws SQLException, Exception
	{
		super.insert(ctx, TABLENAME, Id, base);
	}

	@Override
	public void update(AppContext ctx, DictionarySuggestions base) throws SQLException, Exception
	{
		super.update(ctx, TABLENAME, base);
	}
	
	/**
	 * Adds no result columns. loadData still reads many columns by name, so the rows returned must
	 * carry them without explicit fields.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter ssf)
	{	}
	
	/**
	 * Adds only the values that are set: null strings and dates are skipped, and so are a type or
	 * status of 0. For example, status 0 puts no Status field into the statement. Deleted is
	 * always written as false. Any exception is logged and swallowed, which leaves the formatter
	 * holding only the fields added before the failure.
	 */
	@Override
	protected void setupData( SqlUpdateFormatter suf, DictionarySuggestions suggestions )
	{
		
		try
		{
			if(suggestions.getWord()!=null)
				suf.addStringField( Columns.WORD, suggestions.getWord(), false );
			if(suggestions.getCreatorId()!=null)
				suf.addStringField( Columns.CREATOR_ID, suggestions.getCreatorId(), false );
			if(suggestions.getLanguage()!=null)
				suf.addStringField( Columns.LANGUAGE, suggestions.getLanguage(), false );
			if(suggestions.getComment()!=null)
				suf.addStringField( Columns.SUGGESTION_COMMENT, suggestions.getComment(), false );
			if(suggestions.getCreatedDate()!=null)
				suf.addTimestampField( Columns.CREATED_DATE,suggestions.getCreatedDate() );
			if(suggestions.getApprovalComment()!=null)
				suf.addStringField( Columns.APPROVAL_COMMENT,suggestions.getApprovalComment(), false );
			if(suggestions.getApproverId()!=null)
				suf.addStringField( Columns.APPROVER_ID,suggestions.getApproverId(), false );
			if(suggestions.getApprovalLanguage()!=null)
				suf.addStringField( Columns.APPROVAL_LANGUAGE,suggestions.getApprovalLanguage(), false );
			if(suggestions.getApprovalDate()!=null)
				suf.addTimestampField( Columns.APPROVAL_DATE,suggestions.getApprovalDate() );
			if(suggestions.getSuggestionContext()!=null)
				suf.addStringField( Columns.SUGGESTION_CONTEXT, suggestions.getSuggestionContext(), false );
			if(suggestions.getContextType()!=null)
				suf.addStringField( Columns.CONTEXT_TYPE, suggestions.getContextType(), false );
			if(suggestions.getType()!=0)
				suf.addIntField( Columns.TYPE, suggestions.getType());
			if(suggestions.getStatus()!=0)
				suf.addIntField( Columns.STATUS, suggestions.getStatus());
			suf.addBooleanField( Columns.DELETED, false );
			
		}catch ( Exception ex )
		{
			_logger.log( Level.SEVERE, "setupData", ex );
		}
	}
	
	
	/**
	 * Returns the first non-deleted row with that Id, or null when none matches. Both SQL and
	 * other exceptions are logged and rethrown.
	 */
	public DictionarySuggestions getRequestedWordInfoById(AppContext ctx, String suggestionId ) throws SQLException
	{
		SqlSelectFormatter ssf = ctx.getSqlSelectFormatter();
		ssf.clear();
		ssf.setView( TABLENAME );
		setupResultFields( ssf );
		ssf.addStringWhereField( suggestionId, Columns.ID );
		ssf.addBooleanWhereField( false, Columns.DELETED );

		String statementString = ssf.getStatement();

		try( Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery( statementString ) ){
		
			DictionarySuggestions suggestion = null;
			if ( rs.next() )
			{
				suggestion = new DictionarySuggestions();
				loadData( rs, suggestion );
			}
			return suggestion;
		}
		catch ( SQLException ex )
		{
			_logger.log( Level.SEVERE, "getRequestedWordById", ex );
			throw ex;
		}
		catch ( Exception ex )
		{
			_logger.log( Level.SEVERE, "getRequestedWordById", ex );
			throw ex;
		}		
		
	}
	

	/**
	 * Copies the current row's columns into the object and always returns true. Failures are
	 * logged and rethrown rather than shown in the return value, which is why callers' true checks
	 * always pass.
	 */
	@Override
	protected boolean loadData(ResultSet rs, DictionarySuggestions suggestions) throws SQLException
	{
		try
		{
			suggestions.setWord(JdbcUtility.getString( rs, Columns.WORD ));
			suggestions.setLanguage(JdbcUtility.getString( rs, Columns.LANGUAGE ));
			suggestions.setComment(JdbcUtility.getString( rs, Columns.SUGGESTION_COMMENT ));
			suggestions.setStatus(JdbcUtility.getInt( rs, Columns.STATUS ));
			suggestions.setType(JdbcUtility.getInt( rs, Columns.TYPE ));
			suggestions.setCreatorId(JdbcUtility.getID( rs, Columns.CREATOR_ID  ));
			suggestions.setObjectID(JdbcUtility.getString( rs, Columns.ID ));
			suggestions.setCreatedDate( rs.getTimestamp( Columns.CREATED_DATE ) );
			suggestions.setSuggestionContext( rs.getString( Columns.SUGGESTION_CONTEXT ) );
			suggestions.setApproverId( rs.getString( Columns.APPROVER_ID ) );
			suggestions.setApprovalComment( rs.getString( Columns.APPROVAL_COMMENT ) );
			suggestions.setApprovalDate( rs.getTimestamp( Columns.APPROVAL_DATE ) );
			
			
		}
		catch ( SQLException ex )
		{
			_logger.log( Level.SEVERE, "loadData", ex );
			throw ex;
		}
		catch ( RuntimeException ex )
		{
			_logger.log( Level.SEVERE, "loadData", ex );
			throw ex;
		}
		return true;
	}
	
	@Override
	protected void saveSubitems(AppContext ctx, DictionarySuggestions object) throws SQLException, Exception
	{
		
	}

	/**
	 * Replaces the contents of the caller's list with every non-deleted row. The list is cleared
	 * only after the query has run, so a failing query leaves it as it was. Failures throw instead
	 * of returning false.
	 */
	public boolean loadList(AppContext ctx, List<DictionarySuggestions> dictionarySuggestions) throws SQLException
	{
		boolean retval;

		SqlSelectFormatter sf = ctx.getSqlSelectFormatter();
		sf.clear();
		sf.setView( TABLENAME );
		setupResultFields( sf );
		sf.addBooleanWhereField( false, Columns.DELETED );

		String statementString = sf.getStatement();

		try( Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery( statementString ) ) {

			DictionarySuggestions suggestions = null;
			dictionarySuggestions.clear();
			while ( rs.next() )
			{
				suggestions = new DictionarySuggestions();
				if ( true == loadData( rs, suggestions ) )
				{
					dictionarySuggestions.add( suggestions );
				}
			}
			retval = true;

		}
		catch ( SQLException ex )
		{
			_logger.logp( Level.SEVERE, "DictionarySuggestionsDB", "loadList", statementString, ex );
			throw ex;
		}
		catch ( Exception ex )
		{
			_logger.logp( Level.SEVERE, "DictionarySuggestionsDB", "loadList", statementString, ex );
			throw ex;
		}

		return retval;
	}
	
	/**
	 * Selects Word and Language for non-deleted rows with the given status, then filters by
	 * language in Java. A row is kept when its Language equals language or generic, ignoring case.
	 * For example, with language "en" and generic "all", rows "EN" and "all" are kept and "de" is
	 * dropped.
	 */
	public List<String> loadSuggestedWords(AppContext ctx, int status, String language, String generic ) throws SQLException
	{
		List<String> result = new ArrayList<String>();
		
		
		SqlSelectFormatter sf = ctx.getSqlSelectFormatter();
		sf.clear();
		sf.setView( TABLENAME );
		sf.addResultField( Columns.WORD );
		sf.addResultField( Columns.LANGUAGE );
		sf.addBooleanWhereField( false, Columns.DELETED );
		// The status number goes into the condition as text, for example 2 becomes "2".
		sf.addColumnWhereField( String.valueOf(status), Columns.STATUS );
		
	

		String statementString = sf.getStatement();

		try( Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery( statementString ) ) {

			
			while ( rs.next() )
			{
				if( (rs.getString(Columns.LANGUAGE).equalsIgnoreCase(language) ||
						rs.getString(Columns.LANGUAGE).equalsIgnoreCase(generic)))
				{
					String word = rs.getString(Columns.WORD);
					// A row that passes the language test but has a null Word adds nothing to the
					// result.
					if(word!=null)
						result.add(word);
				}
			}
			

		}
		catch ( SQLException ex )
		{
			_logger.logp( Level.SEVERE, "DictionarySuggestionsDB", "loadSuggestedWords", statementString, ex );
			throw ex;
		}
		catch ( Exception ex )
		{
			_logger.logp( Level.SEVERE, "DictionarySuggestionsDB", "loadSuggestedWords", statementString, ex );
			throw ex;
		}

		return result;
	}
	
	/**
	 * Counts non-deleted rows with the given status by stepping through the whole result set in
	 * Java. Returns 0 when no row matches.
	 */
	public int getPendingWordRequestCount(AppContext ctx, int status) throws SQLException
	{
		
		SqlSelectFormatter sf = ctx.getSqlSelectFormatter();
		sf.clear();
		sf.setView( TABLENAME );
		sf.addBooleanWhereField( false, Columns.DELETED );
		sf.addColumnWhereField( String.valueOf(status), Columns.STATUS );

		String statementString = sf.getStatement();
		int count=0;
		
		try( Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery( statementString ) ) {

			
			while ( rs.next() )
			{
				count ++;
			}

			
		}
		catch ( SQLException ex )
		{
			_logger.logp( Level.SEVERE, "DictionarySuggestionsDB", "getWordRequestCount", statementString, ex );
			throw ex;
		}
		catch ( Exception ex )
		{
			_logger.logp( Level.SEVERE, "DictionarySuggestionsDB", "getWordRequestCount", statementString, ex );
			throw ex;
		}
		
		return count;
	}
	
	/**
	 * Loads non-deleted rows with the given status and looks up each creator through UserDB, one
	 * lookup per row. When a user is found, creatorId is replaced by the display name and id text;
	 * otherwise the raw id stays.
	 */
	public List <DictionarySuggestions>  getAllPendingWordRequest(AppContext ctx, int status) throws SQLException
	{
		
		List <DictionarySuggestions> dictionarySuggestions = new ArrayList <DictionarySuggestions>();

		
		SqlSelectFormatter sf = ctx.getSqlSelectFormatter();
		sf.clear();
		sf.setView( TABLENAME );
		setupResultFields( sf);
		sf.addBooleanWhereField( false, Columns.DELETED );
		sf.addColumnWhereField( String.valueOf(status), Columns.STATUS );
			
	

		String statementString = sf.getStatement();

		DictionarySuggestions suggestions =  null;
		
		try( Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery( statementString ) ) {

			UserDB userDB = new UserDB();
			while ( rs.next() )
			{
				suggestions = new DictionarySuggestions();
				if ( true == loadData( rs, suggestions ) )
				{
					
					String creatorId =  suggestions.getCreatorId();
					User user = userDB.loadSimpleUserInfoById(ctx, creatorId);
					if(user!=null)
						suggestions.setCreatorId(user.getDisplayNameAndUserId());
					dictionarySuggestions.add( suggestions );
					
				}
			}
			
		}
		catch ( SQLException ex )
		{
			_logger.logp( Level.SEVERE, "DictionarySuggestionsDB", "getAllWordRequest", statementString, ex );
			throw ex;
		}
		catch ( Exception ex )
		{
			_logger.logp( Level.SEVERE, "DictionarySuggestionsDB", "getAllWordRequest", statementString, ex );
			throw ex;
		}
		
		return dictionarySuggestions;
	}
	
	/**
	 * SQL narrows the rows by word, the Deleted flag and the Language and Approval_Language
	 * conditions. The loop then returns the first row whose Word equals word and whose status is
	 * in the status array, or null when none qualifies. For example, status {1, 2} accepts a row
	 * with status 2 and rejects one with status 3.
	 */
	public DictionarySuggestions loadRequestedWordInfo(AppContext ctx, int[] status, String word, String language) throws SQLException
	{
		
		
		SqlSelectFormatter sf = ctx.getSqlSelectFormatter();
		sf.clear();
		sf.setView( TABLENAME );
		setupResultFields( sf);
		sf.addStringWhereField( word, Columns.WORD );
		sf.addBooleanWhereField( false, Columns.DELETED );
		
		// Add the filter for Requested Words
		sf.addStringWhereField( language, Columns.LANGUAGE, (short) 1, (short) -1, 2, (short) 1 );

		// if status 1 is requested, also match "all" languages
		if(Arrays.stream(status ).anyMatch(x -> x == 1))
		{
			sf.addStringWhereField( LANGUAGE_ALL, Columns.LANGUAGE, (short) 1, (short) -1, 2, (short) 0 );

		}
		
		// Add the filter for Approved Words
		sf.addStringWhereField( language, Columns.APPROVAL_LANGUAGE, (short) 4, (short) -1, 2, (short) 2 );

		String statementString = sf.getStatement();

		try( Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery( statementString ) ) {

			DictionarySuggestions requestInfo = null;
			while ( rs.next() )
			{
				requestInfo = new DictionarySuggestions();
				// equals is case-sensitive, so a row is kept only when its stored word matches
				// word character for character, whatever comparison the SQL used.
				if ( true == loadData( rs, requestInfo ) && word.equals(requestInfo.getWord()))
				{
					int requestStatus = requestInfo.getStatus();
					// requestStatus is copied into an effectively final local so the lambda can
					// read it.
					if( Arrays.stream( status ).anyMatch( x -> x == requestStatus ) )
						return requestInfo;
				}
			}
				
		}
		catch ( Exception ex )
		{
			_logger.logp( Level.SEVERE, "DictionarySuggestionsDB", "loadList", statementString, ex );
			throw ex;
		}
		
		return null;
		
	}

	/**
	 * Passes TABLENAME so the base class marks the row in this table.
	 */
	public void markAsDeleted(AppContext ctx, String id) throws SQLException, Exception, SQLForeignKeyException {

		this.markAsDeleted(ctx, id, TABLENAME);
	}
	
}
