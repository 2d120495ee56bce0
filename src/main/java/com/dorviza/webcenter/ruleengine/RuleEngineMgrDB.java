package com.dorviza.webcenter.ruleengine;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class used to perform operation involving multiple RuleEngine classes.
 */
public class RuleEngineMgrDB extends BaseMgr {
	/**
	 * Shared logger; failures of the deep copy are logged here before being rethrown.
	 */
	private static final Logger _logger = LogMgr.getLogger(RuleEngineMgrDB.class);
	
	private ProjectDB projectDB;
	private RuleEngine_RulesCollectionDB rulesCollectionDB;
	private RuleEngine_RuleDB ruleDB;

	public RuleEngineMgrDB() {
		projectDB = new ProjectDB();
		rulesCollectionDB = new RuleEngine_RulesCollectionDB();
		ruleDB = new RuleEngine_RuleDB();
	}
	
	/**
	 * Duplicate all the rules and configurations associated with a rule set of a Project
	 * in order to have complete control and isolation over the rules.
	 *  
	 * Among the operation this method perform is adding new entry in RuleEngine_RulesCollection
	 * with new Rule ID, in the RuleEngine_Rules with the same data of the old one but a new ID.
	 * 
	 * @param ctx	- the context of the current WebCenter session 
	 * @param projectID	- internal ProjectID in Webcenter rule set belonging to
	 * 
	 * @throws SQLException	errors in database
	 * @throws Exception	everything else
	 */
	public void deepCopyRulesByProjectId(AppContext ctx, String projectID) throws SQLException, Exception {
		// Rejects a malformed project ID before any database work is done.
		if (!IdGenerator.isIDFormat(projectID)) {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "RuleEngineMgrDB: deepCopyRulesByProjectId the specified projectId is not valid");
		}
		
		// A project without a valid rule set ID is left untouched, so no copy is made.
		String collectionID = projectDB.loadProjectRuleSet(ctx, projectID);
		if (IdGenerator.isIDFormat(collectionID)) {
			deepCopyRulesByCollectionId(ctx, projectID, collectionID);
		}
	}
	
	/**
	 * Generate a new ID for the Rule Set (the collection) and for each of the rule
	 * belonging to the collection new ID will be generated 
	 * 
	 * @param ctx				- the context of the current WebCenter session 
	 * @param projectID			- internal ProjectID in Webcenter rule set belonging to
	 * @param rulesCollectionID	- internal id of rule set (organized as a Rule Collection) 
	 * 							  which might be used to trigger rules on this project 
	 * 
	 * @throws SQLException	errors in database
	 * @throws Exception	everything else
	 */	
	@SuppressWarnings("boxing")
	private void deepCopyRulesByCollectionId(AppContext ctx, String projectID, String rulesCollectionID) throws SQLException, Exception {
		try {
			// Generate the new Rule Set ID and associate it to the project
			String newRulesCollectionId = ctx.getIdGenerator().getNextRuleEngineCollectionID(ctx.getSiteID());
			// The project is pointed at the new collection ID before any rules are copied, so it
			// switches even when the old set turns out to be empty.
			projectDB.updateProjectRuleSet(ctx, projectID, newRulesCollectionId);
			
			// Load all the rules belonging to the rule set
			List<RuleEngine_RulesCollection> rulesCollectionList = rulesCollectionDB.loadRulesCollection(ctx, rulesCollectionID);
			// An empty or fully deleted rule set leaves the project with a new collection ID that
			// has no entries.
			if (rulesCollectionList.size() == 0) {
				// There aren't any rules, so we exit
				return;
			}
			
			// Maps each old rule ID to its freshly generated ID; a rule listed twice in one
			// collection keeps only the last ID generated for it.
			Map<String, String> ruleMap = new HashMap<>();
			// Assign this new rule to the new rule collection set
			// Add this new rules old ID -> New ID
			for (RuleEngine_RulesCollection rulesCollection : rulesCollectionList) {
				// This new rule id has to belong to the new rules collection
				rulesCollection.setCollectionId(newRulesCollectionId);
				// generate a new id for the copy of this rule
				String newRuleId = ctx.getIdGenerator().getNextRuleEngineRuleIndex(ctx.getSiteID());
				// The key is still the old rule ID here, because setRuleId is only called in the
				// final loop.
				ruleMap.put(rulesCollection.getRuleId(), newRuleId);
			}
			
			// Acquire all rules
			List<RuleEngine_Rule> rules = ruleDB.getRulesById(ctx, ruleMap.keySet());
			// Only rules not marked deleted come back, so link entries for deleted rules end up
			// pointing at IDs that are never inserted.
			for (RuleEngine_Rule rule : rules) {
				// insert a copy of the rule under its new id
				String oldId = rule.getObjectID();
				// The rule object keeps its old data, and insert stores it under the new ID, so
				// the original row stays unchanged.
				ruleDB.insert(ctx, ruleMap.get(oldId), rule);
			}
			
			// Insert the entries in the RuleEngine_RulesCollection link with the new rule
			for (RuleEngine_RulesCollection rulesCollection : rulesCollectionList) {
				// Each link row gets its own new ID, which is separate from both the rule ID and
				// the collection ID.
				String newRulesCollectionID = ctx.getIdGenerator().getNextRuleEngineRulesCollectionIndex(ctx.getSiteID());
				
				// Insert this new collection into the DB using the new Id, rule old ID -> a new rule id
				String oldId = rulesCollection.getRuleId();
				// Must run after the rule copies exist so every link references a copied rule ID.
				rulesCollection.setRuleId(ruleMap.get(oldId));
				
				rulesCollectionDB.insert(ctx, newRulesCollectionID, rulesCollection);
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "RuleEngineMgrDB: deepCopyRulesByCollectionId", e);
			// Rethrown after logging; work already done is not undone here.
			throw e;
		} catch (Exception e) {
			_logger.log(Level.SEVERE, e.getMessage(), e);
			throw e;
		}
	}
	
}
