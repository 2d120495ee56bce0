package com.dorviza.webcenter.savedsearch.visibility;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.accesscontrol.AccessControlObject;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.SavedSearch;
import com.dorviza.webcenter.src.root.SavedSearchDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.InvalidParameterException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages visibility restrictions on Global Saved Searches: loading them for one search and
 * filtering a user's list down to the searches that user may see.
 */
public class SavedSearchVisibilityMgrDB extends BaseMgr {
	
	private static final Logger log = LogMgr.getLogger(SavedSearchVisibilityMgrDB.class);
	
	private SavedSearchVisibilityDB ssVisDB;
	
	public SavedSearchVisibilityMgrDB() {
		super();
		this.ssVisDB = new SavedSearchVisibilityDB();
	}
	
	public Vector<SavedSearchVisibilityView> loadVisibilityRecordsForSavedSearch(AppContext ctx, String savedSearchID)
			throws SavedSearchVisibilityException, SQLException, Exception {
		
		// Throws before any visibility records are read when the search is missing or not Global.
		checkGlobalSavedSearchValidity(ctx, savedSearchID);
		
		//load Saved Search Visibility records from the DB for the passed Saved Search ID
		Vector<SavedSearchVisibilityView> resultList = new Vector<SavedSearchVisibilityView>();
		ssVisDB.loadViewListBySavedSearchID(ctx, savedSearchID, resultList);
		
		return resultList;
	}
	
	//checks if the Saved Search with the specified ID exists and is of type Global
	public SavedSearch checkGlobalSavedSearchValidity(AppContext ctx, String savedSearchID)
			throws SavedSearchVisibilityException, SQLException, Exception {
		
		// Returns the loaded search so callers can reuse it without a second load.
		SavedSearchDB ssDB = new SavedSearchDB();
		SavedSearch targetSS = new SavedSearch();
		if(!ssDB.load(ctx, savedSearchID, targetSS)) {
			SavedSearchVisibilityException ex = 
					new SavedSearchVisibilityException("Target Saved Search (for which Visibility should be updated) was not found in the DB.");
			log.log(Level.WARNING, ex.getMessage());
			throw ex;
		}
		//only Global Saved Searches (scope type 0) support Visibility restrictions
		int ssScopeType = targetSS.getScopeType();
		if(ssScopeType != 0) {
			SavedSearchVisibilityException ex = 
					new SavedSearchVisibilityException("Target Saved Search (for which Visibility should be updated) is not Global! "
							+ "Only Global Saved Searches support Visibility restrictions");
			log.log(Level.WARNING, ex.getMessage());
			throw ex;
		}
		
		return targetSS;
	}
	
	
	//filter the passed list based on the user visibility access restrictions
	public Vector<SavedSearch> filterSavedSearchesByUserVisibility(AppContext ctx, 
			Vector<SavedSearch> sourceList, AccessControlObject aco) 
					throws SQLException, InvalidParameterException {
		
		if(sourceList == null) {
			throw new InvalidParameterException("Source list of Global Saved Searches is null");
		}
		
		if(aco == null) {
			throw new InvalidParameterException("The passed AccessControlObject is null");
		}
		
		// Group IDs the user belongs to; may be null, which the group check below treats as
		// "member of no group".
		Vector<String> memberGroupIDs = Group.getGroupIDsFromVector(aco.getGroupList());
		Pair<String, String> companyLocationIDsPair = new Pair<String, String>(aco.getCompanyId(), aco.getLocationId());
		
		Vector<SavedSearch> filteredList = new Vector<SavedSearch>(sourceList.size());
		// An empty source list returns at once, so the visibility table is never read for it.
		if(sourceList.size() == 0) {
			return filteredList;
		}
		
		String userCompanyID = companyLocationIDsPair.getLeft();
		String userLocationID = companyLocationIDsPair.getRight();
		
		HashMap<String, Vector<SavedSearchVisibility>> ssVisibilityListGroupedBySavedSearch =
				ssVisDB.loadAllVisibilityRecordsGroupedBySavedSearchID(ctx);
		
		// With no visibility records at all nothing is restricted, and the caller gets back the
		// same list instance, not a copy.
		if((ssVisibilityListGroupedBySavedSearch == null) || ssVisibilityListGroupedBySavedSearch.isEmpty()) {
			//we have no Visibility records in the DB -> return the whole incoming list as nothing is restricted
			filteredList = sourceList;
			return filteredList;
		}
		
		//try to get an associated Visibility list for each Saved Search in the source List; if not found -> SS is not restricted
		//if found -> check if User is in at least one restricted group or company/location
		//if yes -> add the SS to the filtered list, otherwise skip it
		for(SavedSearch curSourceSavedSearch : sourceList) {
			String curSavedSearchID = curSourceSavedSearch.getObjectID();
			int curSavedSearchScopeType = curSourceSavedSearch.getScopeType();
			// Non-Global searches are dropped from the result, not passed through, whenever at
			// least one visibility record exists.
			if(curSavedSearchScopeType != 0) {
				//we only check Global Saved Searches for Visibility
				continue;
			}
			Vector<SavedSearchVisibility> curSavedSearchVisibilityList = ssVisibilityListGroupedBySavedSearch.get(curSavedSearchID);
			if(curSavedSearchVisibilityList == null) {
				//not restricted at all -> include it to the filtered list
				filteredList.add(curSourceSavedSearch);
				continue;
			}
			
			boolean doAddToList = false;
			// Records are OR-ed: one matching group or company/location record is enough to show
			// the search, and the loop stops at the first match.
			for(SavedSearchVisibility curSSVisObject : curSavedSearchVisibilityList) {
				String curSSVisGroupID = curSSVisObject.getGroupID();
				String curSSVisCompanyID = curSSVisObject.getCompanyID();
				String curSSVisLocationID = curSSVisObject.getLocationID();
				
				// A record with a group ID is matched only on group; its company and location are
				// ignored.
				if(curSSVisGroupID != null) {
					//member of group or not
					if((memberGroupIDs == null) || !memberGroupIDs.contains(curSSVisGroupID)) {
						continue;
					}
					doAddToList = true;
					break;
				}
				else {
					//company-location based Visibility restriction
					if(curSSVisCompanyID.equals(userCompanyID) == false) {
						continue;
					}
					// A location narrows a company record: company "A" with location "L1" matches
					// only users at A/L1, while company "A" alone matches every A user.
					if(curSSVisLocationID != null) {
						if(curSSVisLocationID.equals(userLocationID) == false) {
							continue;
						}
						doAddToList = true;
						break;
					}
					else {
						//only company is specified
						doAddToList = true;
						break;
					}
				}
			}
			if(doAddToList) {
				filteredList.add(curSourceSavedSearch);
			}
		}
		return filteredList;
	}
	
	/**
	 * Removes aged visibility rows through the shared BaseMgr cleanup; the running flag is handed
	 * on so the cleanup can be stopped.
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
		cleanup(ctx, age, running, "Saved_Search_Visibility", new SavedSearchVisibilityDB());
	}
}
