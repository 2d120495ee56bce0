/*
 * Maps DiscussionThreadUserSettings objects to and from the Discussion_User_Settings table.
 * loadData lets the base class read its part of a row first, then copies the thread ID, user ID,
 * watching flag and last-read timestamp. setupData writes those same four columns into an update
 * formatter. insert, update and destroy forward to the base class with this table's name, so
 * callers never pass it.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiscussionThreadUserSettingsDB extends BaseObjectDB<BaseObject> implements IDestroy {

    private static final Logger _logger = LogMgr.getLogger(DiscussionThreadUserSettingsDB.class);

    public static final String TABLENAME = "Discussion_User_Settings";

    /**
     * Column names used both here and in the manager subclass's WHERE clauses.
     */
    public class Columns
    {
        public static final String DISCUSSION_THREAD_ID = "Discussion_Thread_ID";
        public static final String USER_ID = "User_ID";
        public static final String WATCHING = "Watching";
        public static final String LAST_READ = "Last_Read";
    }



    /**
     * The four columns are read only when super.loadData returns true, and the result is then
     * true. settingsObj must be a DiscussionThreadUserSettings, or the casts throw
     * ClassCastException. LAST_READ comes back as null for an SQL NULL, as JDBC getTimestamp does.
     */
    @Override
    public boolean loadData(ResultSet rs, BaseObject settingsObj) throws SQLException
    {
        boolean retval = false;
        retval = super.loadData(rs, settingsObj);
        if (retval)
        {
            try
            {
                // Read the values
                ((DiscussionThreadUserSettings) settingsObj).setDiscussionThreadID(JdbcUtility.getID(rs, Columns.DISCUSSION_THREAD_ID));
                ((DiscussionThreadUserSettings) settingsObj).setUserID(JdbcUtility.getID(rs, Columns.USER_ID));
                ((DiscussionThreadUserSettings) settingsObj).setWatching(JdbcUtility.getBoolean(rs, Columns.WATCHING));
                ((DiscussionThreadUserSettings) settingsObj).setLastRead(rs.getTimestamp(Columns.LAST_READ));
                settingsObj.setLoaded(true);
                retval = true;
            }
            catch (SQLException ex)
            {
                // Only the message is logged, without the stack trace. The exception is rethrown
                // so callers still see the failure.
                _logger.log(Level.SEVERE, ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }


    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception
    {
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

	
	/**
	 * Adds no result fields to the select formatter for this table.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
	    return;
	}

	
	/**
	 * Writes the same four columns that loadData reads.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject settingsObj)
    {
            formatter.addIdField(Columns.DISCUSSION_THREAD_ID, ((DiscussionThreadUserSettings)settingsObj).getDiscussionThreadID());
            formatter.addIdField(Columns.USER_ID, ((DiscussionThreadUserSettings)settingsObj).getUserID());
            formatter.addBooleanField(Columns.WATCHING, ((DiscussionThreadUserSettings)settingsObj).isWatching());
            // A null last-read is written by explicitly nulling the column rather than skipping
            // it. Otherwise an update would leave the old timestamp in place.
            if(((DiscussionThreadUserSettings)settingsObj).getLastRead() != null)
                formatter.addTimestampField(Columns.LAST_READ, ((DiscussionThreadUserSettings)settingsObj).getLastRead());
            else
                formatter.nullifyTimestampField(Columns.LAST_READ);
	}


	@Override
	protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception {
		// No subitems here
	}


}
