/*
 * Maps the links that make a group visible to a manager between the managers_group_visibility
 * table (and its Managers_Group_VisibilityQ view) and MgrGroupVis objects, on top of the generic
 * load, insert and update in BaseObjectDB. Each query takes the shared SqlSelectFormatter from the
 * AppContext, clears it, adds where and order clauses, runs it, and passes every row to loadData.
 * insert first looks for an existing link for the same user and group, deleted ones included. A
 * live match is rejected, a deleted one is revived and reloaded, and only when there is no match
 * is a new row inserted.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MgrGroupVisDB extends BaseObjectDB<MgrGroupVis> {

    private static final Logger _logger = LogMgr.getLogger(MgrGroupVisDB.class);

    /**
     * Writes, load by ID and deletes use the table; list queries and findMgrGroupVisRecord read
     * the view, which also carries the user and group name columns that loadData expects.
     */
    public static final String TABLENAME = "managers_group_visibility";
    public static final String VIEWNAME = "Managers_Group_VisibilityQ";

    public class Columns {
        public static final String USER_ID                                  = "User_ID";
        public static final String GROUP_ID                                 = "Group_ID";
    }
    
    public class ViewColumns {
        public static final String Max_ID                   = "max_id";
        public static final String User_ID                  = "user_id";
        public static final String UserName                 = "username";
        public static final String LastName					= "lastname";
        public static final String FirstName                = "firstname";
        public static final String Group_ID					= "group_id";
        public static final String GroupName				= "groupname";
        public static final String GroupIsRole              = "is_role";
        public static final String VisType                  = "vis_type";
    }

	/**
	 * Adds no result fields, so the queries here only add where and order clauses before loadData
	 * reads columns by name.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}
    
    @Override
    protected boolean loadData(ResultSet rs, MgrGroupVis mgrGroupVis) throws SQLException {
        boolean retval = false;

        // The base class fills the common object fields first, and the link's own columns are read
        // only when it reports success; a false result skips them and is passed back, so callers
        // drop that row.
        retval = super.loadData(rs,mgrGroupVis);
        if (retval) {
        	try {
        		mgrGroupVis.setUserID(JdbcUtility.getString(rs, Columns.USER_ID));
        		mgrGroupVis.setUserName(JdbcUtility.getString(rs, ViewColumns.UserName));
        		mgrGroupVis.setUserLastName(JdbcUtility.getString(rs, ViewColumns.LastName));
        		mgrGroupVis.setUserFirstName(JdbcUtility.getString(rs, ViewColumns.FirstName));
        		mgrGroupVis.setGroupID(JdbcUtility.getString(rs, Columns.GROUP_ID));
           		mgrGroupVis.setGroupName(JdbcUtility.getString(rs, ViewColumns.GroupName));
           		mgrGroupVis.setIsRole(JdbcUtility.getBoolean(rs, ViewColumns.GroupIsRole));
           		mgrGroupVis.setVisType(JdbcUtility.getInt(rs, ViewColumns.VisType));
                retval = true;
            } catch (SQLException ex) {
            	// Failures are logged and rethrown unchanged, so list loads stop at the first bad
            	// row instead of skipping it.
            	_logger.log(Level.SEVERE, "MgrGroupVisDB:load", ex);
                throw ex;
            } catch (RuntimeException ex) {
            	_logger.log(Level.SEVERE, "MgrGroupVisDB:load", ex);
                throw ex;
            }
        }
        return retval;
    }

    /**
     * Reads a result set whose columns use the U_ and G_ aliases rather than the view names. It
     * neither calls super.loadData nor reads is_role, so base fields and the role flag stay as
     * they were. It returns true or throws.
     */
    public boolean loadDataFromView(ResultSet rs, MgrGroupVis mgrGroupVis) throws Exception {
        boolean retval = false;

        try {
        	mgrGroupVis.setUserID(JdbcUtility.getString(rs, "U_Id"));
        	mgrGroupVis.setUserName(JdbcUtility.getString(rs, "U_UserName")); 
        	mgrGroupVis.setUserLastName(JdbcUtility.getString(rs, "U_LastName"));
        	mgrGroupVis.setUserFirstName(JdbcUtility.getString(rs, "U_FirstName"));
        	mgrGroupVis.setGroupID(JdbcUtility.getString(rs, "G_Id"));
        	mgrGroupVis.setGroupName(JdbcUtility.getString(rs, "G_GroupName"));
        	mgrGroupVis.setVisType(JdbcUtility.getInt(rs, ViewColumns.VisType));
            retval = true;
        } catch (Exception ex) {
        	_logger.log(Level.SEVERE, "MgrGroupVisDB:loadDataFromView", ex);
            throw ex;
        }
        return retval;
    }

    public void load(AppContext ctx, String Id, MgrGroupVis base) throws SQLException, Exception {
    	String userId;
		String groupId;
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		User user = null; 
		Group group = null;
		
        // The formatter comes from the context and is reused, so clear drops clauses left over
        // from an earlier query before this one is built.
        formatter.clear();
        formatter.setView(MgrGroupVisDB.TABLENAME);
        // Reads the bare table by object ID; when no row matches, base is left untouched and no
        // error is raised.
        formatter.addIdWhereField(Id, "ID", (short)1);
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(formatter.getStatement())) {
            if (rs.next()) {    
            	userId  = JdbcUtility.getString(rs, Columns.USER_ID);
            	groupId = JdbcUtility.getString(rs, Columns.GROUP_ID);
				// A User or Group is loaded only when its stored ID has the expected ID format;
				// otherwise null is passed on to fillFromUserAndGroup for that side.
				if ( IdGenerator.isIDFormat(userId) ) {	   
					UserDB userDB = new UserDB();
			    	user = new User();
					userDB.load(ctx, userId, user);
				}
				if ( IdGenerator.isIDFormat(groupId) ) {
					GroupDB groupDB = new GroupDB();
			    	group = new Group();
					groupDB.load(ctx, groupId, group);
				} 
				base.fillFromUserAndGroup(user, group);
				// Common fields such as the object ID come from the row after the user and group
				// data are filled in, and successfulUpdate then runs on the result.
				super.loadData(rs, base);
				base.successfulUpdate();
			}
        }
    }

    
    /**
     * Appends the view rows for one manager to groupList, sorted by group name, with any caller
     * filters added to the where clause first. The list is not cleared, so entries already in it
     * stay. The method returns true when the list is non-empty afterwards, even if every entry was
     * already there before the call.
     */
    public boolean loadByUserID ( AppContext ctx, String userId, List<MgrGroupVis> groupList, List<Criteria> filterList ) throws SQLException{
		 
		boolean            retval = false;
		Statement          s = null;
		ResultSet          rs = null;
		String             statementString = "";
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		    formatter.clear();
		    formatter.setView ( MgrGroupVisDB.VIEWNAME);
		  
		    if(null != filterList && filterList.size() > 0)
		    {
		    	Filter filter = new Filter();
		    	filter.buildWhereClause(formatter, filterList);
		    }
	
		    // Besides the user match, the query filters on vis_type and keeps only rows whose
		    // Deleted flag is false.
		    formatter.addIdWhereField ( userId	, ViewColumns.User_ID		, (short)1 );
		    formatter.addIntWhereField(2, ViewColumns.VisType,(short)1, (short)-1);
		    formatter.addBooleanWhereField ( false, "Deleted" );
		    formatter.addOrderByField ( ViewColumns.GroupName, (short)4 );

		    statementString = formatter.getStatement();
		    s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			MgrGroupVis element = null;
			while ( rs.next() )
			{
				element = new MgrGroupVis();
				// Rows for which loadData returns false are skipped silently rather than ending
				// the loop.
				if( true == loadData(rs, element) )
				{
					element.successfulUpdate();
					groupList.add(element);
				}
			}
		    
			if(groupList.size() > 0)
				retval = true;
	
		} catch (SQLException ex) {
		    _logger.logp (Level.SEVERE, "MgrGroupVisDB", "loadByUserID", statementString, ex);
			throw ex;
		} finally {
			// Close errors are swallowed so they cannot replace an exception already thrown or a
			// result already computed.
			try{
				if ( null!= rs ) 
					rs.close();
				if ( null!= s )
					s.close();
			}catch( SQLException e){}
	
		}
		
		return retval;
    }
    
    /**
     * Does the same as loadByUserID but matches on the group and sorts by the manager's last name.
     * Rows are appended to userList, and the method returns true when the vector ends up
     * non-empty.
     */
    public boolean loadByGroupID ( AppContext ctx, String groupId, Vector<MgrGroupVis> userList, Vector<Criteria> filterList ) throws SQLException, Exception{
		 
		boolean            retval = false;
		Statement          s = null;
		ResultSet          rs = null;
		String             statementString = "";
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		    formatter.clear();
		    formatter.setView ( MgrGroupVisDB.VIEWNAME);
		  
		    if(null != filterList && filterList.size() > 0)
		    {
		    	Filter filter = new Filter();
		    	filter.buildWhereClause(formatter, filterList);
		    }
	
		    formatter.addIdWhereField ( groupId	, ViewColumns.Group_ID,		(short)1 );
		    formatter.addIntWhereField(2, ViewColumns.VisType,(short)1, (short)-1);
		    formatter.addBooleanWhereField ( false, "Deleted" );
		    formatter.addOrderByField ( ViewColumns.LastName, (short)4 );

		    statementString = formatter.getStatement();
		    s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			MgrGroupVis element = null;
			while ( rs.next() )
			{
				element = new MgrGroupVis();
				if( true == loadData(rs, element) )
				{
					element.successfulUpdate();
					userList.addElement(element);
				}
			}
		    
			if(userList.size() > 0)
				retval = true;
	
		} catch (SQLException ex) {
		    _logger.logp (Level.SEVERE, "MgrGroupVisDB", "loadByGroupID", statementString, ex);
			throw ex;
		} catch (Exception ex) {
		    _logger.logp (Level.SEVERE, "MgrGroupVisDB", "loadByGroupID", statementString, ex);
			throw ex;	
		} finally {
			try{
				if ( null!= rs ) 
					rs.close();
				if ( null!= s )
					s.close();
			}catch( SQLException e){}
		}
		
		return retval;
    }

    /**
     * Searches DB for a Managers/Group link record related to specified User and Group
     * @param ctx AppContext - (active connection)
     * @param userId String - User Object ID
     * @param groupId String - Group Object ID
     * @param applyDeletedFlag boolean - if true, only records not marked as deleted are searched
     * @return MgrGroupVis - match (as object) if found
     * @throws SQLException
     * @throws Exception
     */
    public MgrGroupVis findMgrGroupVisRecord ( AppContext ctx, String userId, String groupId, boolean applyDeletedFlag ) throws SQLException, Exception {
    	// Only the first matching row is used, and the method returns null when none matches. Both
    	// IDs are matched as plain strings. insert passes false for applyDeletedFlag so that
    	// soft-deleted links are found and can be revived.
    	MgrGroupVis        mgrGroupVis = null;
		String             statementString = "";
		ResultSet          rs = null;
		Statement          s = null;
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		    formatter.clear();
		    formatter.setView(VIEWNAME );
		    formatter.addStringWhereField ( userId	, Columns.USER_ID,(short)1, (short)-1);
		    formatter.addStringWhereField ( groupId	, Columns.GROUP_ID,(short)1, (short)-1);
		    if ( applyDeletedFlag )
		    	formatter.addBooleanWhereField ( false, "Deleted" );
		   
		    statementString = formatter.getStatement();
		    s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if(rs.next() )
			{
				mgrGroupVis = new MgrGroupVis();
				// The boolean from loadData is ignored, and the object is then marked as loaded
				// and unmodified in either case.
				loadData(rs, mgrGroupVis);
				mgrGroupVis.setLoaded ( true );
				mgrGroupVis.setModified ( false );
			}
		} catch (SQLException ex) {
		    _logger.logp (Level.SEVERE, "MgrGroupVisDB", "findMgrGroupVisRecord", statementString, ex);
			throw ex;
		} catch (Exception ex) {
		    _logger.logp (Level.SEVERE, "MgrGroupVisDB", "findMgrGroupVisRecord", statementString, ex);
			throw ex;
		} finally {
			try{
				if ( null!= rs ) 
					rs.close();
				if ( null!= s )
					s.close();
			}catch( SQLException e){}
		}
		return mgrGroupVis;
    }
    
    @Override
    protected void setupData(SqlUpdateFormatter formatter, MgrGroupVis object)  {
        // Only the two IDs and the Deleted flag are stored; the names and flags set in loadData
        // come from the view's joined columns.
        formatter.addIdField (Columns.USER_ID,  object.getUserID()  );
        formatter.addIdField (Columns.GROUP_ID,  object.getGroupID()  );       
        formatter.addBooleanField ( "Deleted", object.isDeleted() );
    }

    @Override
    public void update(AppContext ctx, MgrGroupVis base) throws SQLException, Exception{
        super.update(ctx, TABLENAME, base);
    }

    @Override
    public void insert(AppContext ctx, String Id, MgrGroupVis base) throws SQLException, Exception {
    	String userId   = base.getUserID ();
    	String groupId  = base.getGroupID();
    	
    	// An empty group ID is rejected here, but a null one passes on to the lookup and insert.
    	if ( groupId != null && groupId.length() == 0 ) 	
    		throw new Exception("Trying to save group with ID == \"\" into database!");
    	MgrGroupVis existMgrGroupVis = new MgrGroupVis();
    	
    	existMgrGroupVis = findMgrGroupVisRecord( ctx, userId, groupId, false);
    	// A match that is not deleted means the link already exists, and an exception is thrown. A
    	// deleted match is revived in place, so the table never gets a second row for the same
    	// user and group.
    	if ( null != existMgrGroupVis ){
    		if ( false == existMgrGroupVis.isDeleted() )
    			throw new Exception("The group " + groupId + " is already visible for the manager " + userId);
 
    		unmarkAsDeleted( ctx, existMgrGroupVis.getObjectID(), TABLENAME );
    		// The caller's Id is replaced by the existing row's ID. base is cleared so that none
    		// of its pre-insert values survive, then reloaded from the stored row.
    		Id = existMgrGroupVis.getObjectID();
    		base.clear();
    		load( ctx, Id, base );   		
    	}
    	else
    		super.insert(ctx, TABLENAME, Id, base);
    	
    }

    /**
     * Soft-deletes through the base class. The link stays in the table with its Deleted flag set,
     * which is what lets insert revive it later.
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
        markAsDeleted(ctx, Id, TABLENAME, null, false);
    }

    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        destroy(ctx, Id, TABLENAME);
    }

	/**
	 * A link has no child records, so there is nothing extra to save.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, MgrGroupVis object)
			throws SQLException, Exception {
	}

}
