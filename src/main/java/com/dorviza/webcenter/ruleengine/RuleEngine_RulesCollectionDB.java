package com.dorviza.webcenter.ruleengine;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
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

/**
 * This class encapsulate the RuleEngine_RulesCollection entry into database
 */
public class RuleEngine_RulesCollectionDB extends BaseObjectDB<BaseObject> implements IDestroy {
	/**
	 * Link table that ties a rule to a collection, with its order and enabled flag.
	 */
	public static final String TABLENAME = "RuleEngine_RulesCollection"; 
	private static final Logger _logger = LogMgr.getLogger(RuleEngine_RulesCollectionDB.class);

	public class Columns {
		public static final String RULEID = "Rule_ID";
		public static final String COLLECTIONID = "COLLECTION_ID";
		public static final String RULEORDER = "Rule_Order";
		public static final String ENABLED = "Enabled";
	}

	@Override
	public void destroy(AppContext ctx, String id) throws SQLException {
		destroy(ctx, id, TABLENAME); 
	}
	
	@Override
	public void insert(AppContext ctx, String id, BaseObject baseObject) throws SQLException, Exception {
		super.insert(ctx, TABLENAME, id, baseObject);
	}
	
	@Override
	public void update(AppContext ctx, BaseObject baseObject) throws SQLException, Exception {
		super.update(ctx, TABLENAME, baseObject);
	}
	
	/**
	 * Update the values of RuleEngine_RulesCollection associated with a single Rule
	 * of a Rule Set. Only the Order and the enabled fields will be upgraded
	 * 
	 * @param ctx	- the context of the current WebCenter session 
	 * @param ruleID	internal ID of the rule associated with the Rules Collection (Rule Set) to be affected
	 * @param collectionID	internal ID of the Rules Collection (Rule Set) to be affected
	 * @param newValues	new values of the entry to be upgraded
	 * 
	 * @throws SQLException
	 */
	public void updateByRuleAndCollectionId(AppContext ctx, String ruleID, String collectionID, RuleEngine_RulesCollection newValues) throws SQLException {
		// Updates only order and enabled; the deleted flag is left alone.
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		
		// we don't update the deleted field
		formatter.addIntField(RuleEngine_RulesCollectionDB.Columns.RULEORDER, newValues.getOrder());
		formatter.addBooleanField(RuleEngine_RulesCollectionDB.Columns.ENABLED, newValues.isEnabled());
		
		// The update has to be performed on a well know rule and on a well known collection
		formatter.addStringWhereField(ruleID, RuleEngine_RulesCollectionDB.Columns.RULEID);
		formatter.addStringWhereField(collectionID, RuleEngine_RulesCollectionDB.Columns.COLLECTIONID);
		String statementString = formatter.getUpdateStatement();
		
		try (Statement s = ctx.getConnection().createStatement()) {
			s.executeUpdate(statementString);
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "RuleEngine_RulesCollectionDB: updateByRuleAndCollectionId", e);
			throw e;
		}
	}
	
	
	/**
	 * Load the RuleEngine_RulesCollection entry related to the specified Rules Collection (Rule Set)
	 * 
	 * @param ctx	- the context of the current WebCenter session 
	 * @param CollectionID	internal ID of the Rules Collection (Rule Set) to be affected
	 * 
	 * @throws SQLException 
	 */
	public List<RuleEngine_RulesCollection> loadRulesCollection(AppContext ctx, String CollectionID) throws SQLException {
		List<RuleEngine_RulesCollection> ruleCollection = new ArrayList<>();
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		// The collection ID is matched as a string here but as an ID in
		// getDeletedRulesByCollectionId.
		formatter.addStringWhereField(CollectionID, Columns.COLLECTIONID);
		// excluded entries marked as deleted - so they can be further purged from DB 
		formatter.addBooleanWhereField(false, "Deleted");
		// Ordered by Rule_Order, so callers get rules in their execution order.
		formatter.addOrderByField(Columns.RULEORDER); // we should returned sorted by order requested
		
		String statementString = formatter.getStatement();
		
		try (Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(statementString);) {	
			while (rs.next()) {
				RuleEngine_RulesCollection rulesCollection = new RuleEngine_RulesCollection();
				// A failed load still adds an empty entry to the list.
				loadData(rs, rulesCollection);
				ruleCollection.add(rulesCollection);
			}
			return ruleCollection;
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "RuleEngine_RulesCollectionDB: loadRulesCollection", e);
			throw e;
		}
	}
	
	/**
	 * All the ruleIds (returned as an array of strings) attached to a Project (indicated by collectionID) 
	 * and marked as deleted (marked with Deleted flag in the database) will be returned
	 * 
	 * @param ctx	- the context of the current WebCenter session 
	 * @param collectionID	- internal id of the Collection Rule to be checked
	 * 
	 * @return an array of string containing rule ids 
	 * 
	 * @throws SQLException
	 */
	public String[] getDeletedRulesByCollectionId(AppContext ctx, String collectionID) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		// we are only interested in the deleted entries
		formatter.addBooleanWhereField(true, "Deleted");
		formatter.addIdWhereField(collectionID, Columns.COLLECTIONID, (short) 1);
		
		String statementString = formatter.getStatement();
		
		try (Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(statementString);) {	
			List<String> ids = new ArrayList<>();
			while (rs.next()) {
				ids.add(JdbcUtility.getString(rs, Columns.RULEID));
			}
			
	        // Returns an empty array when there is no match, never null.
	        return ids.toArray(new String[ids.size()]); 
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "RuleEngine_RulesCollectionDB: getDeletedRulesByCollectionId", e);
			throw e;
		}
	}

	/**
	 * Marks as deleted all the entries in RuleEngine_RulesCollection indicated by the specified ruleId and Collection 
	 * 
	 * @param ctx	- the context of the current WebCenter session 
	 * @param ruleIds	ids of all the rules to be deleted
	 * @param collectionID	id of the collection that contains all the rules ids specified
	 * 
	 * @throws SQLException 
	 */	
	public void deleteRulesByRuleAndCollectionId(AppContext ctx, String[] ruleIds, String collectionID) throws SQLException {
		// An empty array issues no update.
		if (ruleIds.length > 0) {
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
	
			formatter.addBooleanField("Deleted", true);
			formatter.addStringWhereField(collectionID, RuleEngine_RulesCollectionDB.Columns.COLLECTIONID);
			// The collection condition limits the delete to links in this set; the same rules in
			// other collections stay.
			formatter.addIdSetWhereField(Arrays.asList(ruleIds), RuleEngine_RulesCollectionDB.Columns.RULEID);
			String statementString = formatter.getUpdateStatement();
			
			try (Statement s = ctx.getConnection().createStatement()) {
				s.executeUpdate(statementString);
			} catch (SQLException e) {
				_logger.log(Level.SEVERE, "RuleEngine_RulesCollectionDB: deleteRulesByRuleAndCollectionId", e);
				throw e;
			}
		}
	}
	
	
	@Override
	protected boolean loadData(ResultSet rs, BaseObject object) throws SQLException {
		boolean retval = false;
		
		// The link fields are filled only when the base load succeeds.
		retval = super.loadData(rs, object);
		if (retval) {
			try {
				((RuleEngine_RulesCollection) object).setRuleId(JdbcUtility.getString(rs, Columns.RULEID));
				((RuleEngine_RulesCollection) object).setCollectionId(JdbcUtility.getString(rs, Columns.COLLECTIONID));
				((RuleEngine_RulesCollection) object).setOrder(JdbcUtility.getInt(rs, Columns.RULEORDER));
				((RuleEngine_RulesCollection) object).setEnabled(JdbcUtility.getBoolean(rs, Columns.ENABLED));
				retval = true;
			}
			catch( SQLException e)  {
				_logger.log(Level.SEVERE, "RuleEngine_RulesCollectionDB: loadData", e);
				throw e;
			}
			catch( RuntimeException e)  {
				_logger.log(Level.SEVERE, "RuleEngine_RulesCollectionDB: loadData", e);
				throw e;
			}
		}
		
		return retval;
	}
	
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		// no need to do anything
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject object) {
		RuleEngine_RulesCollection rule = (RuleEngine_RulesCollection)object;  

		// A copy works by changing the rule and collection IDs before insert, because these fields
		// are written from the object as is.
		formatter.addStringField(Columns.RULEID, rule.getRuleId(), false);
		formatter.addStringField(Columns.COLLECTIONID, rule.getCollectionId(), false);
		formatter.addIntField(Columns.RULEORDER, rule.getOrder());
		formatter.addBooleanField(Columns.ENABLED, rule.isEnabled());
	}

	/**
	 * Nothing to save for this DB
	 */	
	@Override
	protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception {
	}

	
	/**
	 * This is the same as deleteRulesByRuleAndCollectionId(AppContext ctx, String[] ruleIds, String collectionID) 
	 * but applied only to a single rule entry
	 * 
	 * @param ctx	- the context of the current WebCenter session 
	 * @param ruleID	id of the rule to be deleted
	 * @param collectionID	id of the collection that contains the rule id specified
	 * 
	 * @throws SQLException
	 */
	public void deleteRulesByRuleAndCollectionId(AppContext ctx, String ruleID, String collectionID) throws SQLException {
		// Single-rule form of the array overload.
		String[] ruleIds = new String[1];
		ruleIds[0] = ruleID;
		deleteRulesByRuleAndCollectionId(ctx, ruleIds, collectionID);
	}
	
	
}
