package com.dorviza.webcenter.ruleengine;

import com.dorviza.util.io.GZipUtil;
import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Encapsulates the RuleEngine_Rules database table. 
 */
public class RuleEngine_RuleDB extends BaseObjectDB<BaseObject> implements IDestroy {
	/**
	 * Table shared with the joins built in loadRulesWithCollectionID.
	 */
	public static final String TABLENAME = "RuleEngine_Rules"; 
	private static final Logger _logger = LogMgr.getLogger(RuleEngine_RuleDB.class);

	public class Columns {
		public static final String RULENAME = "RuleName";
		public static final String RULEDESCRIPTION = "RuleDescription";
		public static final String RULEDATA = "RuleData";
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
	
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		// no need to do anything
	}

	@Override
	protected boolean loadData(ResultSet rs, BaseObject object) throws SQLException {
		boolean retval = false;
		
		// Fills the base fields first; rule fields are read only when the base load succeeds.
		retval = super.loadData(rs, object);
		if (retval) {
			try {
				((RuleEngine_Rule) object).setName(JdbcUtility.getString(rs, Columns.RULENAME));
				((RuleEngine_Rule) object).setDescription(JdbcUtility.getString(rs, Columns.RULEDESCRIPTION));
				((RuleEngine_Rule) object).setData(GZipUtil.unGzip(JdbcUtility.getBytes(rs, Columns.RULEDATA)));
				retval = true;
			}
			catch( SQLException e)  {
				_logger.log(Level.SEVERE, "RuleEngine_RuleDB: loadData", e);
				throw e;
			}
			catch( RuntimeException e)  {
				_logger.log(Level.SEVERE, "RuleEngine_RuleDB: loadData", e);
				throw e;
			}
			catch (IOException e) {
				// A gunzip failure is only logged, and the method still returns true with the rule
				// data left unset.
				_logger.log(Level.SEVERE, "RuleEngine_RuleDB: loadData", e);
			}
		}
		
		return retval;
	}

	/**
	 * This is a more precise call of loadData which load passing a reference to a RuleWrapper
	 */
	private boolean loadData(ResultSet rs, RuleWrapper rule) throws SQLException {
		boolean retval = false;
		
		// The cast picks the BaseObject overload, so name, description and data are loaded before
		// the join columns.
		retval = loadData(rs, (BaseObject) rule);
		if (retval) {
			try {
				rule.setOrder(JdbcUtility.getInt(rs, RuleEngine_RulesCollectionDB.Columns.RULEORDER));
				rule.setEnabled(JdbcUtility.getBoolean(rs, RuleEngine_RulesCollectionDB.Columns.ENABLED));
				rule.setCollectionID(JdbcUtility.getString(rs, RuleEngine_RulesCollectionDB.Columns.COLLECTIONID));
				
				// convert rule data from JSON to ruleData
				RuleEngine_RuleData ruleData = GSONProvider.gson.fromJson(rule.getRuleData(), RuleEngine_RuleData.class);
				rule.setTriggers(ruleData.getTriggers());
				rule.setActions(ruleData.getActions());
			}
			catch( SQLException e)  {
				_logger.log(Level.SEVERE, "RuleEngine_RuleWrapper: loadData", e);
				throw e;
			}
			catch( RuntimeException e)  {
				_logger.log(Level.SEVERE, "RuleEngine_RuleWrapper: loadData", e);
				throw e;
			}
		}
		
		return retval;
	}
	
	/**
	 * Nothing to save for this DB
	 */
	@Override
	protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception {
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject object) {
		RuleEngine_Rule rule = (RuleEngine_Rule)object; 

		formatter.addStringField(Columns.RULENAME, rule.getName(), false);
		formatter.addStringField(Columns.RULEDESCRIPTION, rule.getDescription(), false);
		
		try {
			// The data is gzipped on write, mirroring the unGzip call in loadData.
			byte[] zipped = GZipUtil.gzip(rule.getBinaryData());
			formatter.addPreparedByteArrayField(Columns.RULEDATA, zipped);
		} catch (UnsupportedEncodingException e) {
			_logger.log(Level.SEVERE, "RuleEngine_RuleDB: setupData - should never be reached", e);
		}
	}
	
	/**
	 * Marks as deleted all the rules indicated by the array ruleIds
	 * 
	 * @param ctx	- the context of the current WebCenter session 
	 * @param ruleIds	all the rule IDs to be deleted from the system
	 * 
	 * @throws SQLException	errors in database
	 */
	public void deleteRulesByRuleIds(AppContext ctx, String[] ruleIds) throws SQLException {
		// An empty array builds no statement, which avoids an empty ID set in the WHERE clause.
		if (ruleIds.length > 0) {
	        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
	        formatter.clear();
	        formatter.setView(TABLENAME);

			// This is a soft delete: rows are flagged and timestamped, not removed.
			formatter.addBooleanField("Deleted", true);
	        formatter.addTimestampField("last_modified");
	
			// build the where clause
			formatter.addIdSetWhereField(Arrays.asList(ruleIds), "ID");
			String statementString = formatter.getUpdateStatement();
			
			try (Statement s = ctx.getConnection().createStatement()) {
				s.executeUpdate(statementString);
			} catch (SQLException e) {
				_logger.log(Level.SEVERE, "RuleEngine_RuleDB: deleteRulesByIds", e);			
				throw e;
			}
		}
	}
	
	/**
	 * @param ctx	- the context of the current WebCenter session
	 * @param ruleIds - all the IDs of the rules to be extracted
     * 
	 * @return All the RuleEngine_Rule indicated by the specified ruleIds
	 * 
	 * @throws SQLException 
	 */
	public List<RuleEngine_Rule> getRulesById(AppContext ctx, Collection<String> ruleIds) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);

		// if the record is marked as deleted don't return its data
		formatter.addBooleanWhereField(false, "Deleted");
		formatter.addIdSetWhereField(ruleIds, "ID");
		String statement = formatter.getStatement();
		
		try (Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(statement);) {
			List<RuleEngine_Rule> rules = new ArrayList<>();
			while(rs.next()) {
				RuleEngine_Rule rule = new RuleEngine_Rule();
				// The return value is ignored, so a row that fails to load is still added to the
				// list.
				loadData(rs, rule);
				rules.add(rule);
			}
			return rules;
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "RuleEngine_RuleDB: getRulesById", e);	
			throw e;
		}		
	}
	
	/**
	 * Load the rules linked to the specified collection, together with their
	 * order, enabled state and collection ID
	 * 
	 * @param ctx	- the context of the current WebCenter session 
	 * @param CollectionID	internal ID of the rule collection (set) to be returned
	 * @return the rules of the collection that are not marked as deleted
	 * 
	 * @throws SQLException
	 */
	public List<RuleWrapper> loadRulesWithCollectionID(AppContext ctx, String CollectionID) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		
		formatter.clear();
		// The collection's order, enabled and collection ID columns come from the join; the rule
		// columns come from the wildcard.
		formatter.addResultField(RuleEngine_RulesCollectionDB.Columns.RULEORDER + "," + RuleEngine_RulesCollectionDB.Columns.COLLECTIONID + "," + 
				RuleEngine_RulesCollectionDB.Columns.ENABLED + "," + TABLENAME + ".*");
		// tables needed to create the join with collections
		formatter.setView(TABLENAME);
		formatter.addJoin(RuleEngine_RulesCollectionDB.TABLENAME, RuleEngine_RulesCollectionDB.TABLENAME, RuleEngine_RulesCollectionDB.TABLENAME + "." + RuleEngine_RulesCollectionDB.Columns.RULEID, TABLENAME + ".ID", JoinField.JOIN_LEFT);
		// put a condition for collection ID
		formatter.addIdWhereField(CollectionID, RuleEngine_RulesCollectionDB.Columns.COLLECTIONID, (short) 1);
		// if the record is marked as deleted don't return its data
		formatter.addBooleanWhereField(false, TABLENAME + ".Deleted");

		String statementString = formatter.getStatement();
		
		try (Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(statementString);) {
			List<RuleWrapper> rules = new ArrayList<>();
			while (rs.next()) {
				RuleWrapper rule = new RuleWrapper();
				loadData(rs, rule);
				rules.add(rule);
			}
			return rules;
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "RuleEngine_RulesCollectionDB: loadRulesWithCollectionID", e);	
			throw e;
		}
	}
		
	/**
	 * Marks as deleted the RuleEngine_Rule entry with the specified ID
	 * 
	 * @param ctx	 - the context of the current WebCenter session 
	 * @param ruleID - internal ruleID to be deleted
	 * 
	 * @throws SQLException
	 */	
	public void deleteRulesByRuleId(AppContext ctx, String ruleID) throws SQLException {
		// Single-ID form of deleteRulesByRuleIds.
		String[] ruleIds = new String[1];
		ruleIds[0] = ruleID;
		deleteRulesByRuleIds(ctx, ruleIds);
	}
	
}
