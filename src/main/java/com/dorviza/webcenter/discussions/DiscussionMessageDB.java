/*
 * Maps discussion messages between JDBC rows and DiscussionThreadMessage objects for the
 * Discussion_Message table. It also fills DiscussionThreadMessageView objects from the
 * Discussion_Message_ListQ view, whose rows add author and delegate user details. Writes go
 * through setupData, which lists the column values. Reads from the table go through loadData after
 * the base class has read its own fields. Message text is stored as UTF-8 bytes in both
 * directions, the insert, update, load and destroy overrides only pass TABLENAME on to
 * BaseObjectDB, and markAsDeleted marks the message's Discussion_Mention rows before the message
 * row itself.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every BaseObject given to loadData and setupData is cast to DiscussionThreadMessage, so passing
 * any other subtype fails with a ClassCastException.
 */
public class DiscussionMessageDB extends BaseObjectDB<BaseObject>  implements IDestroy
{
    private static final Logger _logger = LogMgr.getLogger(DiscussionMessageDB.class);
            
    public static final String TABLENAME = "Discussion_Message";
    public static final String VIEWNAME = "Discussion_Message_ListQ";
    /**
     * The DiscussionMessageMgrDB subclass queries the first view per thread for the last message
     * ID, and the pre-calculated one for the last messages of many threads at once.
     */
    public static final String LASTTHREADMESSAGE_VIEWNAME = "Discussion_Last_MessageQ";
    public static final String LASTTHREADMESSAGE_VIEWNAME_PRECALC = "Discussion_Last_Msg_PreCalcQ";
    
    /**
     * Column names of the Discussion_Message table itself, used when writing a message in
     * setupData and reading it back in loadData.
     */
    public class Columns
    {
    	public static final String DISCUSSION_THREAD_ID = "Discussion_Thread_ID";
    	public static final String AUTHOR_USER_ID = "Author_User_ID";
    	public static final String AUTHOR_DELEGATE_ID = "Author_Delegate_ID";
    	public static final String CONTENT = "Message_Content";
    	public static final String POSTED_DATE = "Posted_Date";
    	public static final String REPLY_MESSAGE_ID = "Reply_Message_ID";
    	public static final String MESSAGE_TYPE = "Message_Type";
    }
    
    /**
     * Column names of the list view, where one row holds the message fields next to author and
     * delegate user fields; loadDataFromView reads all of them.
     */
    public class ViewColumns
    {
    	// DiscussionThreadMessage
    	public static final String MESSAGE_ID = "DM_ID";
    	public static final String MESSAGE_DISCUSSION_THREAD_ID = "DM_Discussion_Thread_ID";
    	public static final String MESSAGE_AUTHOR_USER_ID = "DM_Author_User_ID";
    	public static final String MESSAGE_AUTHOR_DELEGATE_ID = "DM_Author_Delegate_ID";
    	public static final String MESSAGE_CONTENT = "DM_Message_Content";
    	public static final String MESSAGE_POSTED_DATE = "DM_Posted_Date";
    	public static final String MESSAGE_TYPE = "DM_Message_Type";
    	
    	// Author
    	public static final String AUTHOR_USERNAME = "AU_Username";
    	public static final String AUTHOR_FIRSTNAME = "AU_First_Name";
    	public static final String AUTHOR_LASTNAME = "AU_Last_Name";
    	public static final String AUTHOR_EMAIL = "AU_Email";
    	public static final String AUTHOR_ACTIVE_UNTIL = "AU_Active_Until";
    	public static final String AUTHOR_REGISTERED_USER  = "AU_Registered_User";
    	
    	// Author Delegate
        public static final String AUTHOR_DELEGATE_USERNAME = "ADU_Username";
        public static final String AUTHOR_DELEGATE_FIRSTNAME = "ADU_First_Name";
        public static final String AUTHOR_DELEGATE_LASTNAME = "ADU_Last_Name";
        public static final String AUTHOR_DELEGATE_EMAIL = "ADU_Email";
        public static final String AUTHOR_DELEGATE_ACTIVE_UNTIL = "ADU_Active_Until";
    }
    
    @Override
    public boolean loadData(ResultSet rs, BaseObject message) throws SQLException
    {
    	boolean retval = false;
    	// The base class reads the shared object fields first. The message-specific columns are
    	// read only when it reports success; otherwise false is returned and those fields stay
    	// untouched.
    	retval = super.loadData(rs, message);

    	if(retval)
    	{
    		try
    		{
		    	((DiscussionThreadMessage)message).setThreadID(JdbcUtility.getID(rs, DiscussionMessageDB.Columns.DISCUSSION_THREAD_ID));
		    	((DiscussionThreadMessage)message).setMessage(new String(JdbcUtility.getBytes(rs, DiscussionMessageDB.Columns.CONTENT), StandardCharsets.UTF_8));
		    	((DiscussionThreadMessage)message).setAuthorID(JdbcUtility.getID(rs, DiscussionMessageDB.Columns.AUTHOR_USER_ID));
		    	((DiscussionThreadMessage)message).setAuthorDelegateID(JdbcUtility.getID(rs, DiscussionMessageDB.Columns.AUTHOR_DELEGATE_ID));
		    	((DiscussionThreadMessage)message).setPostedDate(rs.getTimestamp(DiscussionMessageDB.Columns.POSTED_DATE));
		    	((DiscussionThreadMessage)message).setReplyMessageID(JdbcUtility.getID(rs, DiscussionMessageDB.Columns.REPLY_MESSAGE_ID));
		    	((DiscussionThreadMessage)message).setMessageType(JdbcUtility.getString(rs, DiscussionMessageDB.Columns.MESSAGE_TYPE));
    			
		    	retval = true;
    		}
    		catch (SQLException ex) 
        	{
    	    	// Only the exception message is logged, and the exception is rethrown unchanged so
    	    	// the caller still sees the failure.
    	    	_logger.log(Level.SEVERE, ex.getMessage());
                throw ex;
    		}
    	}
    	
    	return retval;
    }
    
    /**
     * Builds a fresh DiscussionThreadMessage rather than reusing one, attaches it to the view,
     * then adds author and delegate details as string entries. The result is true whenever no
     * SQLException is thrown, so callers that test it never see false. The view supplies no
     * reply-message ID, so that field stays unset here.
     */
    public boolean loadDataFromView(ResultSet rs, DiscussionThreadMessageView messageView) throws SQLException
    {
    	boolean retval = false;
    	
    	try 
        {
    		DiscussionThreadMessage message = new DiscussionThreadMessage();
    		
    		// DiscussionThreadMessage
        	message.setObjectID(JdbcUtility.getID(rs, ViewColumns.MESSAGE_ID));
        	message.setThreadID(JdbcUtility.getID(rs, ViewColumns.MESSAGE_DISCUSSION_THREAD_ID));
	    	message.setMessage(new String(JdbcUtility.getBytes(rs, ViewColumns.MESSAGE_CONTENT), StandardCharsets.UTF_8));
	    	message.setAuthorID(JdbcUtility.getID(rs, ViewColumns.MESSAGE_AUTHOR_USER_ID));
	    	message.setAuthorDelegateID(JdbcUtility.getID(rs, ViewColumns.MESSAGE_AUTHOR_DELEGATE_ID));
	    	message.setPostedDate(rs.getTimestamp(ViewColumns.MESSAGE_POSTED_DATE));
	    	message.setMessageType(JdbcUtility.getString(rs, ViewColumns.MESSAGE_TYPE));
	    	
	    	messageView.setMessage(message);
	    	
	    	// Author
	    	messageView.setAuthorInfo("UserName", JdbcUtility.getString(rs, ViewColumns.AUTHOR_USERNAME));
	    	messageView.setAuthorInfo("FirstName", JdbcUtility.getString(rs, ViewColumns.AUTHOR_FIRSTNAME));
	    	messageView.setAuthorInfo("LastName", JdbcUtility.getString(rs, ViewColumns.AUTHOR_LASTNAME));
	    	messageView.setAuthorInfo("Email", JdbcUtility.getString(rs, ViewColumns.AUTHOR_EMAIL));
	    	
	    	Timestamp activeUntil = rs.getTimestamp(ViewColumns.AUTHOR_ACTIVE_UNTIL);
	    	// The flag is derived from the author's active-until timestamp through
	    	// User.isActiveUserTimestamp and stored as the string "true" or "false", like every
	    	// other info entry.
	    	messageView.setAuthorInfo("IsActive", Boolean.toString(User.isActiveUserTimestamp(activeUntil)));
	    	
	    	messageView.setAuthorInfo("IsRegisteredUser", Boolean.toString(JdbcUtility.getBoolean(rs, ViewColumns.AUTHOR_REGISTERED_USER)));
	    		    	
	    	// Author Delegate
	    	if(IdGenerator.isIDFormat(message.getAuthorDelegateID()))
	    	{
	    		messageView.setDelegateInfo("UserName", JdbcUtility.getString(rs, ViewColumns.AUTHOR_DELEGATE_USERNAME));
		    	messageView.setDelegateInfo("FirstName", JdbcUtility.getString(rs, ViewColumns.AUTHOR_DELEGATE_FIRSTNAME));
		    	messageView.setDelegateInfo("LastName", JdbcUtility.getString(rs, ViewColumns.AUTHOR_DELEGATE_LASTNAME));
		    	messageView.setDelegateInfo("Email", JdbcUtility.getString(rs, ViewColumns.AUTHOR_DELEGATE_EMAIL));
		    	
		    	// activeUntil is reused for the delegate's timestamp only after the author's
		    	// IsActive entry has already been stored, so that entry is not affected.
		    	activeUntil = rs.getTimestamp(ViewColumns.AUTHOR_DELEGATE_ACTIVE_UNTIL);
		    	messageView.setDelegateInfo("IsActive", Boolean.toString(User.isActiveUserTimestamp(activeUntil)));
	    	}
	    	
        }
        catch (SQLException ex) 
    	{
    		_logger.log(Level.SEVERE, ex.getMessage());
            throw ex;
    	}
    	
    	retval = true;
    	
    	return retval;
    }
    
    // ======================================
    // IDestroy
    
  	@Override
  	public void destroy(AppContext ctx, String Id) throws SQLException, Exception 
  	{
  		// These IDestroy and base-class operations only supply TABLENAME, so they act on the
  		// Discussion_Message table alone.
  		destroy(ctx, Id, TABLENAME);
  	}
  	
  	@Override
  	public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception
  	{
  		super.insert(ctx, TABLENAME, Id, base);
  	}

	@Override
	public void update(AppContext ctx, BaseObject base) throws SQLException, Exception
	{
		super.update(ctx, TABLENAME, base);
	}

  	public boolean load(AppContext ctx, String Id, BaseObject base) throws SQLException
  	{
  		return super.load(ctx, TABLENAME, Id, base);
  	}
      	
    // ======================================
    // DB values
    
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
	}

	/**
	 * Lists the column values written for a message, encoding the text as UTF-8 bytes to match
	 * loadData; the delegate and reply IDs are added unconditionally.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject message) 
	{
		formatter.addIdField(DiscussionMessageDB.Columns.DISCUSSION_THREAD_ID, ((DiscussionThreadMessage)message).getThreadID());
    	formatter.addIdField(DiscussionMessageDB.Columns.AUTHOR_USER_ID,  ((DiscussionThreadMessage)message).getAuthorID());
    	formatter.addPreparedByteArrayField(DiscussionMessageDB.Columns.CONTENT, ((DiscussionThreadMessage)message).getMessage().getBytes(StandardCharsets.UTF_8));
    	// When no posted date is set, the timestamp overload without a value is used instead of
    	// passing null.
    	if(((DiscussionThreadMessage)message).getPostedDate() != null)
    		formatter.addTimestampField(DiscussionMessageDB.Columns.POSTED_DATE, ((DiscussionThreadMessage)message).getPostedDate());
    	else
    		formatter.addTimestampField(DiscussionMessageDB.Columns.POSTED_DATE);
    	formatter.addIdField(DiscussionMessageDB.Columns.AUTHOR_DELEGATE_ID, ((DiscussionThreadMessage)message).getAuthorDelegateID());
    	formatter.addIdField(DiscussionMessageDB.Columns.REPLY_MESSAGE_ID, ((DiscussionThreadMessage)message).getReplyMessageID());
    	formatter.addStringField(DiscussionMessageDB.Columns.MESSAGE_TYPE, ((DiscussionThreadMessage)message).getMessageType(), false);
	}
	
 	// ======================================
  	// Methods

	@Override
	protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception
	{
		
	}

	/**
	 * Marks the message's rows in Discussion_Mention first and only then the message row in
	 * Discussion_Message; if the first step throws, the message itself is left unmarked.
	 */
	public void markAsDeleted(AppContext ctx, String messageId) throws SQLException, Exception
	{	
		markAsDeletedByForeignKey(ctx, messageId, "Discussion_Mention");
		
		super.markAsDeleted(ctx, messageId, DiscussionMessageDB.TABLENAME);
	}
	
	/**
	 * Builds the foreign-key column-to-value map for the given table; Discussion_Mention is the
	 * only table handled, and its key column is Discussion_Message_ID.
	 */
	private void markAsDeletedByForeignKey(AppContext ctx, String messageId, String tableName) throws SQLException
	{
		Hashtable<String, String> foreignKeyTable = new Hashtable<String, String>();
		String columnName = "";
		
		if(tableName.equalsIgnoreCase("Discussion_Mention"))
		{
			foreignKeyTable.put("Discussion_Message_ID", messageId);
		}
		
		// For any other table name the map stays empty and nothing is marked; the name check
		// ignores case, so "discussion_mention" also matches.
		if(!foreignKeyTable.isEmpty()) {
			super.markAsDeletedByForeignKey(ctx, foreignKeyTable, tableName, columnName, false);
		}
		
	}
}
