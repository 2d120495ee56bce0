/*
 * Reads and writes delegation restrictions in the Delegation_Restrictions table, using the generic
 * table-based persistence of BaseObjectDB. loadRestrictionsForDelegator fetches a delegator's
 * non-deleted rows. saveRestrictionsForUser reconciles those rows against a new list: it splits
 * both lists into user and group maps keyed by delegate id, inserts ids found only in the new
 * list, and marks as deleted ids found only in the old one. getCustomDelegates builds two SELECTs
 * with the one shared formatter, one for user delegates and one for group delegates expanded to
 * their members. It joins them with UNION ALL and folds the group rows into one view per group.
 */
package com.dorviza.webcenter.delegation;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.delegation.DelegationRestriction.DelegateType;
import com.dorviza.webcenter.exceptions.InvalidFilterParameter;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.UserInGroup;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DelegationRestrictionDB extends BaseObjectDB<BaseObject> implements IDestroy {

	private static final Logger _logger = LogMgr.getLogger(DelegationRestrictionDB.class);

	/**
	 * Passed to every inherited table-based call here (load, insert, update, destroy,
	 * markAsDeleted) and to the cleanup run in DelegationMgrDB.
	 */
	public static final String TABLENAME = "Delegation_Restrictions"; //$NON-NLS-1$

	/**
	 * Column names shared by the where clauses, loadData and setupData, so reads and writes use
	 * the same identifiers.
	 */
	public class Columns {
		public static final String DELGATORID = "Delegator_Id";
		public static final String DELEGATEID = "Delegate_Id";
		public static final String DELEGATETYPE = "Delegate_Type";
	}
	
	public boolean load(AppContext ctx, String id, BaseObject base) throws SQLException {
		return super.load(ctx, TABLENAME, id, base);
	}

	
	/**
	 * Returns an empty list without querying when the id fails the IdGenerator format check. Rows
	 * come ordered by delegate type, so users (0) precede groups (1). SQL errors are logged and
	 * then rethrown to the caller.
	 */
	public List<DelegationRestriction> loadRestrictionsForDelegator(AppContext ctx, String delegatorID) throws SQLException {
		 List<DelegationRestriction> restrictions = new Vector<DelegationRestriction>();

         if (!IdGenerator.isIDFormat(delegatorID)) {
        	 return restrictions;
         }
         
         final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
         // The formatter comes from the context and is reused across queries, so it is cleared
         // before a new statement is built on it.
         formatter.clear();

         formatter.setView(TABLENAME);
         formatter.addIdWhereField(delegatorID, Columns.DELGATORID, (short) 1);
         formatter.addBooleanWhereField(false, "Deleted");
                 
         formatter.addOrderByField(Columns.DELEGATETYPE);         

         final String statementString = formatter.getStatement();

         try (Statement statement = ctx.getConnection().createStatement();
			  ResultSet rs = statement.executeQuery(statementString);) {
        	 if (rs != null) {
        		 while (rs.next()) {
					 DelegationRestriction restriction = new DelegationRestriction();
					 loadData(rs, restriction);
					 restrictions.add(restriction);
        		 }
        	 }
         }
         catch (SQLException e) {
        	 _logger.log(Level.SEVERE, "DelegationRestrictionDB.loadRestrictionsForUser", e);
        	 throw e;
         }
         
		return restrictions;
	}
	 
	/**
	 * The three restriction columns are read only when the superclass has loaded the base fields
	 * and returned true. successfulUpdate is called after the setters, each of which flags the
	 * object as modified whenever a value differs from its default.
	 */
	@Override
	protected boolean loadData(ResultSet rs, BaseObject base) throws SQLException {
		boolean retval = false;
        
        retval = super.loadData(rs, base);
        if (retval) {
            DelegationRestriction restriction = (DelegationRestriction)base;
            restriction.setDelegatorId(JdbcUtility.getID(rs, Columns.DELGATORID));
            restriction.setDelegateId(JdbcUtility.getID(rs, Columns.DELEGATEID));
            // An unknown type code comes back from getTypeByValue as a null delegate type.
            restriction.setDelegateType(DelegationRestriction.DelegateType.getTypeByValue(JdbcUtility.getShort(rs, Columns.DELEGATETYPE)));
            
            restriction.successfulUpdate();
        }
		
		return retval;
	}
	
	/**
	 * Will go through all entries in the DB up against the sent in array; any delegation restriction.
	 * This will delete and insert new entries as required in the DB.
	 */
	public void saveRestrictionsForUser(AppContext ctx, String userID, List<DelegationRestriction> newRestrictions) throws SQLException, Exception {
		//Get the old restriction list. These will be populated with DB ID's
		List<DelegationRestriction> oldRestrictions = loadRestrictionsForDelegator(ctx, userID);
		
		// Both maps always hold the users and groups keys, even for an empty list, so the two gets
		// below never return null. Only delegate id and type are compared; a restriction present
		// in both lists is left untouched.
		Map<String, Map<String, DelegationRestriction>> oldRestrictionsMap = getRestrictionsAsMap(oldRestrictions); 
		Map<String, Map<String, DelegationRestriction>> newRestrictionsMap = getRestrictionsAsMap(newRestrictions);
			
		//Users first
		saveRestrictions(ctx, oldRestrictionsMap.get("users"), newRestrictionsMap.get("users"));
		
		//Groups
		saveRestrictions(ctx, oldRestrictionsMap.get("groups"), newRestrictionsMap.get("groups"));
}
	/**
	 * Runs through each ID in passed in parameters. This method is invoked once for users and a second time for groups
	 * @param oldRestrictionsMap
	 * @param newRestrictionsMap
	 * @throws Exception 
	 * @throws SQLException 
	 */
	private void saveRestrictions(AppContext ctx,
			Map<String, DelegationRestriction> oldRestrictionsMap,
			Map<String, DelegationRestriction> newRestrictionsMap) throws SQLException, Exception {
		// Get the superset of IDs from both collections.
		Set<String> allIds = new HashSet<String>();
		// The union of ids drives the diff. For example, old {A, B} and new {B, C} inserts C,
		// marks A as deleted and leaves B as it is.
		allIds.addAll(oldRestrictionsMap.keySet());
		allIds.addAll(newRestrictionsMap.keySet());
						
		for(String delegateId : allIds) {
			//Check the integrity of the ID
			if (!IdGenerator.isIDFormat(delegateId)) {
				// Ids that fail the format check are skipped in both directions, so they are
				// neither inserted nor deleted.
				continue;
			}

			//Only add the restriction that doesn't exist
			if (!oldRestrictionsMap.containsKey(delegateId) &&  newRestrictionsMap.containsKey(delegateId)) {
				// Each insert draws a fresh row id from the site's delegation index. The
				// restriction object from the new list is written as given, including its
				// delegator id.
				String id = ctx.getIdGenerator().getNextDelegationIndex(ctx.getSiteID());
				insert(ctx, id, newRestrictionsMap.get(delegateId));
			}
			//Delete
			else if (oldRestrictionsMap.containsKey(delegateId) && !newRestrictionsMap.containsKey(delegateId)) {
				// The old row is found by its stored object id and flagged as deleted rather than
				// removed.
				markAsDeleted(ctx, oldRestrictionsMap.get(delegateId).getObjectID(), TABLENAME);
			}
		}
}

	/**
	 * Restrictions with a null delegate type fall into neither map and are ignored. If a delegate
	 * id repeats within one type, the restriction that comes last in the list wins.
	 */
	private Map<String, Map<String, DelegationRestriction>> getRestrictionsAsMap(List<DelegationRestriction> restrictionsList) {
		Map<String, Map<String, DelegationRestriction>> restrictionsMap = new HashMap<>();
		restrictionsMap.put("users", new HashMap<String, DelegationRestriction>());
		restrictionsMap.put("groups", new HashMap<String, DelegationRestriction>());
		for(DelegationRestriction restriction : restrictionsList) {
			if (restriction.getDelegateType() == DelegateType.USER) {
				restrictionsMap.get("users").put(restriction.getDelegateId(), restriction);
			}
			else if (restriction.getDelegateType() == DelegateType.GROUP) {
				restrictionsMap.get("groups").put(restriction.getDelegateId(), restriction);
			}
		}
		return restrictionsMap;
	}


	/**
	 * Both halves of the UNION ALL call this, so their column lists match in count and order. The
	 * user half passes nullGroup to emit NULL placeholders where the group half selects the group
	 * id and name. User columns get userPrefix aliases so that loadSimpleUserInfo can read them by
	 * prefix.
	 */
	private void setupCustomDelegatesResultFields(SqlSelectFormatter formatter, String userPrefix, String groupPrefix, boolean nullGroup) {
		setupResultFields(formatter);
		
		formatter.addResultField("Users.ID", userPrefix + "ID");
		formatter.addResultField("Users.UserName", userPrefix + "UserName");
		formatter.addResultField("Users.FirstName", userPrefix + "FirstName");
		formatter.addResultField("Users.LastName", userPrefix + "LastName");
		formatter.addResultField("Users.Email", userPrefix + "Email");
		formatter.addResultField("Users.Active_Until", userPrefix + "Active_Until");		
		formatter.addResultField("Users.Registered_User", userPrefix + "Registered_User");
		
		if (nullGroup) {
			formatter.addResultField("NULL", groupPrefix + "ID");
			formatter.addResultField("NULL", groupPrefix + "GroupName");
		}
		else {
			formatter.addResultField("Groups.ID", groupPrefix + "ID");
			formatter.addResultField("Groups.GroupName", groupPrefix + "GroupName");
		}
	}
	
	/**
	 * Get all delegates that were defined custom by some delegator.
	 * @param ctx
	 * @param delegatorID
	 * @param filterList
	 * @return
	 * @throws SQLException
	 * @throws InvalidFilterParameter
	 */
	public List<DelegationRestrictionView> getCustomDelegates(AppContext ctx, String delegatorID, Vector<Criteria> filterList, boolean shouldOrder, boolean activeUsersOnly) throws SQLException, InvalidFilterParameter {
		List<DelegationRestrictionView> restrictions = new ArrayList<DelegationRestrictionView>();
		String userPrefix = "user";
		String groupPrefix = "group";

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		
		//Get the single users first
		setupCustomDelegatesResultFields(formatter, userPrefix, groupPrefix, true);		
		formatter.setView(TABLENAME);
		// The inner join keeps only user restrictions whose delegate has a user row. The
		// conditions below narrow this further to registered, non-deleted users.
		formatter.addJoin("Users", "Users", "Users.ID", TABLENAME + "." + Columns.DELEGATEID, JoinField.JOIN_INNER);
		formatter.addIdWhereField(delegatorID, TABLENAME + "." + Columns.DELGATORID, (short) 1);
		formatter.addIntWhereField(DelegateType.USER.getType(), TABLENAME + "." + Columns.DELEGATETYPE, (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, TABLENAME + ".Deleted");
		formatter.addBooleanWhereField(false, "Users.Deleted");
		formatter.addBooleanWhereField(true, "Registered_User");
		if(activeUsersOnly){
			// The CASE turns the expiry test into a boolean column: a null Active_Until counts as
			// never expiring.
			formatter.addBooleanWhereField(true, "CASE WHEN Active_Until IS NULL OR Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
		}
		// The same criteria are added separately to each half, so both halves of the union are
		// filtered alike.
		if (CollectionUtils.checkForValue(filterList)) {
			new Filter(Parameters.Connector.OR).buildWhereClause(formatter, filterList);			
		}
		// The text is captured before clear, because the same formatter is rebuilt for the group
		// half.
		String firstQuery = formatter.getStatement();
		//And the groups
		formatter.clear();
		setupCustomDelegatesResultFields(formatter, userPrefix, groupPrefix, false);
		formatter.setView(TABLENAME);
		// Left joins run from the group to its non-deleted memberships and on to non-deleted
		// users. The deleted checks sit in the join conditions, so a group with no live members
		// still yields one row, with empty user columns.
		formatter.addJoin("Groups", "Groups", "Groups.ID", TABLENAME + "." + Columns.DELEGATEID, JoinField.JOIN_LEFT);
		List<Pair<String, String>> joinFields = new ArrayList<Pair<String, String>>();
		
		joinFields.add(new Pair<String, String>("Users_In_Group.Group_Id", "Groups.ID"));
		joinFields.add(new Pair<String, String>("Users_In_Group.Deleted", "0"));
		formatter.addJoin("Users_In_Group", "Users_In_Group", JoinField.JOIN_LEFT, joinFields);
		joinFields = new ArrayList<Pair<String, String>>();
		joinFields.add(new Pair<String, String>("Users_In_Group.User_Id", "Users.ID"));
		joinFields.add(new Pair<String, String>("Users.Deleted", "0"));
		formatter.addJoin("Users", "Users", JoinField.JOIN_LEFT, joinFields);
		formatter.addIdWhereField(delegatorID, TABLENAME + "." + Columns.DELGATORID, (short) 1);
		formatter.addIntWhereField(DelegateType.GROUP.getType(), TABLENAME + "." + Columns.DELEGATETYPE, (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, TABLENAME + ".Deleted");
		formatter.addBooleanWhereField(false, "Groups.Deleted");
		if(activeUsersOnly){
			formatter.addBooleanWhereField(true, "CASE WHEN Active_Until IS NULL OR Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
		}
		
		if (CollectionUtils.checkForValue(filterList)) {
			new Filter(Parameters.Connector.OR).buildWhereClause(formatter, filterList);			
		}
		
		// ORDER BY is added only to the second statement, so it follows the UNION ALL and sorts
		// the combined rows. Users (type 0) come before groups, then rows sort by group name and
		// by member last name, first name and user name.
		if (shouldOrder){
			formatter.addOrderByField(Columns.DELEGATETYPE);
			formatter.addOrderByField(groupPrefix + "GroupName");
			formatter.addOrderByField(userPrefix + "LastName");
			formatter.addOrderByField(userPrefix + "FirstName");
			formatter.addOrderByField(userPrefix + "UserName");
		}
		
		String query = firstQuery + " UNION ALL " + formatter.getStatement();		
		UserDB userDB = new UserDB();		
		DelegationRestrictionView dr = null;
		// Maps a group id to the index of its view in restrictions. Later rows for the same group
		// then add members to that view instead of creating a new one.
		Map<String, Integer> groupToIndex = new HashMap<String, Integer>();
		try
		(Statement s = ctx.getConnection().createStatement();
				final ResultSet rs = s.executeQuery(query);)
		{
			while(rs.next()) {
				DelegationRestriction restriction = new DelegationRestriction();
				loadData(rs, restriction);
				if (restriction.getDelegateType().equals(DelegateType.USER)) { //single user
					User user = userDB.loadSimpleUserInfo(rs, userPrefix);
					user.successfulUpdate();
					dr = new DelegationRestrictionView(restriction, user, null);
					restrictions.add(dr);
				}
				else { //group
					String groupId = JdbcUtility.getID(rs, groupPrefix + "ID");
					
					Group group = null; 
					if (!groupToIndex.containsKey(groupId)) {
						group = new Group();
						group.setObjectID(groupId);
						group.setName(JdbcUtility.getID(rs, groupPrefix + "GroupName"));
						group.successfulUpdate();
						dr = new DelegationRestrictionView(restriction, null, group);
						restrictions.add(dr);
						groupToIndex.put(groupId, restrictions.size()-1);
					}
					else {
						// Rows of one group need not be adjacent when no ordering was requested;
						// the index lookup works either way.
						group = restrictions.get(groupToIndex.get(groupId)).getDelegateGroup();
					}
					
					String userID = JdbcUtility.getID(rs, userPrefix + "ID");
					// The format check decides whether this group row carries a member. A row from
					// an empty group keeps the group with no user added.
					if (IdGenerator.isIDFormat(userID)) {
						UserInGroup uig = new UserInGroup();
						User user = userDB.loadSimpleUserInfo(rs, userPrefix);
						user.successfulUpdate();
						uig.setUser(user);
						group.getUserList().add(uig);
					}					
				}
			}
		}
		catch (SQLException e) {
			_logger.log(Level.SEVERE, "DelegationRestrictionDB:getCustomDelegates", e);
			throw e;				
		}
		return restrictions;
	}	
	
	/**
	 * Copies the custom possible delegates of one user to another user.
	 * @throws Exception 
	 */
	public void copyCustomPossibleDelegates(AppContext ctx, String userFromID, String userToID) throws Exception {
		// The loaded rows keep their database ids, and only the delegator is rewritten. The save
		// then diffs them against the target user's restrictions by delegate id. Delegates the
		// target already has are not duplicated, and target restrictions missing from the source
		// are marked as deleted.
		List<DelegationRestriction> fromRestrictions = loadRestrictionsForDelegator(ctx, userFromID);
		for (DelegationRestriction restriction : fromRestrictions) {
			restriction.setDelegatorId(userToID);
		}
		saveRestrictionsForUser(ctx, userToID, fromRestrictions);
	}
	
	@Override
	protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception {
		//Nothing to save yet. Just ignore.		
	}
	
	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject object) {
		DelegationRestriction restriction = (DelegationRestriction)object;
		
		formatter.addBooleanField("Deleted", restriction.isDeleted());

        formatter.addIdField(Columns.DELGATORID, restriction.getDelegatorId());
        formatter.addIdField(Columns.DELEGATEID, restriction.getDelegateId());
        formatter.addShortField(Columns.DELEGATETYPE, restriction.getDelegateType().getType());
	}
		
	@Override
	public void destroy(AppContext ctx, String id) throws SQLException, Exception {
		destroy(ctx, id, TABLENAME);
	}
	
	@Override
	public void insert(AppContext ctx, String id, BaseObject base) throws SQLException, Exception {
		insert(ctx, TABLENAME, id, base);      	
	}
	
	@Override
	public void update(AppContext ctx, BaseObject base) throws SQLException, Exception {		
		update(ctx, TABLENAME, base);        	
	}
	
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
        // Every column is table-qualified because getCustomDelegates joins other tables that also
        // have ID and Deleted columns. These columns feed the inherited loadData and the three
        // restriction reads.
        formatter.addResultField(TABLENAME + ".ID");
        formatter.addResultField(TABLENAME + ".Deleted");        
        formatter.addResultField(TABLENAME + ".last_modified");
        
        formatter.addResultField(TABLENAME + "." + Columns.DELGATORID);
        formatter.addResultField(TABLENAME + "." + Columns.DELEGATEID);
        formatter.addResultField(TABLENAME + "." + Columns.DELEGATETYPE);
	}
}
