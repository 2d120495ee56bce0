/*
 * Runs SQL against user profile data through formatters taken from the AppContext. The select
 * methods build a query on view_user_profile, execute it on the context's connection and turn each
 * row into a UserProfileRecord via UserProfileDB.loadData. replaceUserProfileValues issues an
 * update on user_profile instead. Each method clears the formatter before adding fields, so the
 * formatter holds one statement at a time and fields from an earlier call cannot leak in. The
 * first three methods log the failing SQL text at SEVERE, rethrow, and close the result set and
 * statement in finally; the last two rely on try-with-resources.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/// database and SQL functions for user profiles
public class UserProfileMgrDB extends BaseMgr
{

 	JdbcUtility			_jdbcUtil = new JdbcUtility();

 	public UserProfileMgrDB()
	{
 	} // UserProfileMgrDB::constructor

    /**
     * Fills userList with the user IDs (strings) of non-deleted rows whose profile name and value
     * both match, ordered by userName. The vector is emptied first, so an empty result leaves it
     * empty, and rows for which loadData reports false are skipped. Because every exception is
     * rethrown, the method only ever returns true.
     */
    public boolean loadListOfUsersWithProfileValue(AppContext ctx, Vector userList, String profileName, String profileValue)
        throws SQLException, Exception
    {
    	String				statementString = "";
    	Statement			s = null;
    	ResultSet			rs = null;
    	boolean 			retval = false;

    	try
    	{
    		SqlSelectFormatter	formatter = ctx.getSqlSelectFormatter();

       		// The formatter comes from the context and may be reused, so it is cleared before any
       		// view or field is set.
       		formatter.clear();
    		formatter.setView("view_user_profile");
    		
    		UserProfileDB	userProfileDB = new UserProfileDB();
    		// The same UserProfileDB registers the result columns and later reads each row, so the
    		// select list and loadData stay in step.
    		userProfileDB.setupResultFields(formatter);

    		formatter.addStringWhereField(profileName, "profile_name", (short)1, (short)-1);
            formatter.addStringWhereField(profileValue, "profile_value", (short)1, (short)-1);
    		// Only rows whose Deleted flag is false are matched.
    		formatter.addBooleanWhereField(false, "Deleted");
    		formatter.addOrderByField("userName", (short)4);

    		statementString = formatter.getStatement();

    		//iterate through table view_user_profile for appropriate value
    		s = ctx.getConnection().createStatement();
    		rs = s.executeQuery(statementString);

    		UserProfileRecord userProfileRecord = null;

    		// The initializer clears userList once before the first rs.next(), so entries from a
    		// previous call never mix with this result.
    		for(userList.removeAllElements(); rs.next(); )
    		{
                userProfileRecord = new UserProfileRecord();
    			
    			if (true == userProfileDB.loadData(rs, userProfileRecord))
    			{
    				userList.addElement(userProfileRecord.getUserID());
    			}
    		}
    		retval = true;
    	}
    	catch (SQLException ex)
    	{
    		// The SQL text is logged with the error so the failing statement can be seen;
    		// statementString is still empty if the failure came before getStatement.
    		LogMgr.getLogger().logp(Level.SEVERE, "UserProfileMgrDB", "loadListOfUsersWithProfileValue", statementString, ex);
    		throw ex;
    	}
    	catch (Exception ex)
    	{
    		LogMgr.getLogger().logp(Level.SEVERE, "UserProfileMgrDB", "loadListOfUsersWithProfileValue", statementString, ex);
    		throw ex;
    	}
    	finally
    	{
    		// The result set is closed before its statement, and a close failure is swallowed so
    		// it neither replaces an exception already being thrown nor blocks the return.
    		try
    		{
    			if (rs != null)
    				rs.close();
    			
    			if (s != null)
    				s.close();
    		}
    		catch (SQLException ignored)
    		{
    		}
    	}
    	return retval;
    } // UserProfileMgrDB::loadListOfUsersWithProfileValue

    
    /**
     * Returns all the profiles for each user id supplied
     */
    public boolean loadUserProfilesWithNameForUsers(AppContext ctx, Vector userList, String profileName, List <String> userIds)
            throws SQLException, Exception
        {
            // Unlike the method above, userList receives whole UserProfileRecord objects rather
            // than IDs, and no ordering is requested.
            String statementString = "";
            Statement s = null;
            ResultSet rs = null;
            boolean retval = false;

            try
            {
                SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

                formatter.clear();
                formatter.setView("view_user_profile");

                UserProfileDB userProfileDB = new UserProfileDB();
                userProfileDB.setupResultFields(formatter);

                // When StringUtils.checkForValue rejects profileName, no name condition is added,
                // and rows for every profile name of the listed users come back.
                if (StringUtils.checkForValue(profileName) ) { 
                    formatter.addStringWhereField(profileName, "profile_name", (short)1, (short)-1);
                }
                // userIds becomes a set condition on user_Id, so only rows for those users are
                // returned.
                formatter.addStringSetWhereField(userIds, "user_Id", 1, (short)0, (short)-1);
                formatter.addBooleanWhereField(false, "Deleted");

                statementString = formatter.getStatement();

                //iterate through table view_user_profile for appropriate value
                s = ctx.getConnection().createStatement();
                rs = s.executeQuery(statementString);

                UserProfileRecord userProfileRecord = null;

                for(userList.removeAllElements(); rs.next(); )
                {
                    userProfileRecord = new UserProfileRecord();
                    
                    if (userProfileDB.loadData(rs, userProfileRecord))
                    {
                        userList.addElement(userProfileRecord);
                    }
                }
                retval = true;
            }
            catch (SQLException ex)
            {
                LogMgr.getLogger().logp(Level.SEVERE, "UserProfileMgrDB", "loadListOfUsersWithProfileValue", statementString, ex);
                throw ex;
            }
            catch (Exception ex)
            {
                LogMgr.getLogger().logp(Level.SEVERE, "UserProfileMgrDB", "loadListOfUsersWithProfileValue", statementString, ex);
                throw ex;
            }
            finally
            {
                try
                {
                    if (rs != null)
                        rs.close();
                    
                    if (s != null)
                        s.close();
                }
                catch (SQLException ignored)
                {
                }
            }
            return retval;
        } // UserProfileMgrDB::loadUserProfilesWithNameForUsers
    
    
	/**
	 * Rewrites the Value of every user_profile row whose Value equals oldValue and whose
	 * Profile_Name is WC_MENU_CONFIG, stamping last_modified at the same time.
	 */
	public void replaceUserProfileValues(AppContext ctx, String profileName, String newValue, String oldValue, boolean menuChange)
	throws SQLException, Exception
	{
		String	 		statementString = "";
		Statement		s = null;
		ResultSet		rs = null;

		try
		{
			SqlUpdateFormatter	formatter = ctx.getSqlUpdateFormatter();

			formatter.clear();
			formatter.setView("user_profile");
			
			formatter.addTimestampField("last_modified");
			// When menuChange is set and newValue equals the fixed default ignoring case, the same
			// update also sets Deleted to true; with menuChange false, Deleted is left untouched.
			formatter.addStringField("Value", newValue, true);

			// profile that represents the viewer menu role
			if ( menuChange )
			{
				// check to see if new value is the appointed default
				if ( newValue.equalsIgnoreCase("00001_0000000001") )
				{
					// soft delete the profile when it is set back to the default
					formatter.addBooleanField("Deleted", true);
				}
			}				
			
			// The condition matches on the old value rather than on a user, so one call can change
			// many rows at once.
			formatter.addStringWhereField(oldValue, "Value", (short)1, (short)-1);
			formatter.addStringWhereField("WC_MENU_CONFIG", "Profile_Name", (short)1, (short)-1);

			statementString = formatter.getUpdateStatement();
			
			// update profiles holding oldValue to newValue
			s = ctx.getConnection().createStatement();
			// The row count from executeUpdate is discarded, so callers cannot tell whether any
			// row matched.
			s.executeUpdate(statementString);
		}
		catch (SQLException ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE, "UserProfileMgrDB", "replaceUserProfileValues", statementString, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE, "UserProfileMgrDB", "replaceUserProfileValues", statementString, ex);
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				
				if (s != null)
					s.close();
			}
			catch (SQLException ignored)
			{
			}
		}
	} // UserProfileMgrDB::replaceUserProfileValues

	
    /**
     * Returns a record for each view_user_profile row whose profile name is WC_VIEWER_WORKSPACE
     * and whose value is workspaceId; the list is empty when none match.
     */
    public List <UserProfileRecord> getUsersUsingWorkspace(AppContext ctx, String workspaceId) throws SQLException  {
    	
    	List<UserProfileRecord> users = new ArrayList<>();
    	String statementString = "";
        
    	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("view_user_profile");
        formatter.addStringWhereField("WC_VIEWER_WORKSPACE", "profile_name");
        formatter.addStringWhereField(workspaceId, "profile_value");
        // The statement is built before the try, so errors from the formatter propagate directly
        // without logging.
        statementString = formatter.getStatement();
        
        // Both resources are declared in try-with-resources, so the result set and statement are
        // closed in reverse order even when reading fails.
        try ( Statement statement  = ctx.getConnection().createStatement();
        		ResultSet rs = statement.executeQuery(statementString); ) {

			UserProfileDB userProfileDB = new UserProfileDB();
	        while (rs.next()) {
	            UserProfileRecord userProfileRecord = new UserProfileRecord();
	            userProfileDB.loadData(rs, userProfileRecord);
	            users.add(userProfileRecord);
	        }
        } catch (SQLException e) {
        	throw e;
        }
        
    	return users;
    }
                
	/**
	 * Returns records for every view_user_profile row whose profile name equals key, in whatever
	 * order the database yields since no ordering is set; the list is empty when none match.
	 */
	public List <UserProfileRecord> loadProfileRecordsByKey(AppContext ctx, String key) throws SQLException {

		List<UserProfileRecord> userProfileRecords = new ArrayList<>();
    	String statementString = "";

    	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("view_user_profile");
        formatter.addStringWhereField(key, "profile_name");
        statementString = formatter.getStatement();

        try (Statement statement  = ctx.getConnection().createStatement();
    		ResultSet rs = statement.executeQuery(statementString); ) {

			UserProfileDB userProfileDB = new UserProfileDB();
	        while (rs.next()) {
	            UserProfileRecord userProfileRecord = new UserProfileRecord();
	            userProfileDB.loadData(rs, userProfileRecord);
	            userProfileRecords.add(userProfileRecord);
	        }
        } catch (SQLException e) {
        	// The SQLException is rethrown unchanged, without logging.
        	throw e;
        }

        return userProfileRecords;
	}
}

// UserProfileMgrDB class
