/*
 * Holds one visibility restriction for a saved search, naming the search and then either a group,
 * or a company with an optional location. The four-argument constructor checks those combinations,
 * while the setters only normalise empty strings and raise the modified flag from BaseObject when
 * a value really changes. Static helpers bucket records by saved search, build the default
 * restriction list and produce a display key. equals and hashCode compare all four IDs.
 */
package com.dorviza.webcenter.savedsearch.visibility;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.BaseObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

public class SavedSearchVisibility extends BaseObject {
	private static final long serialVersionUID = 6625876087107789587L;

	private String pSavedSearchID = "";
	private String pGroupID = null;
	private String pCompanyID = null;
	private String pLocationID = null;
	

	public SavedSearchVisibility() {
		super();
	}

	
	/**
	 * Accepts (id, "G", null, null) or (id, null, "C", "L") but rejects (id, "G", "C", null), and
	 * also rejects a location without a company or no reference at all.
	 */
	public SavedSearchVisibility(String savedSearchID, String groupID, String companyID, String locationID) {
		super();

		if (!StringUtils.checkForValue(savedSearchID)) {
			throw new IllegalArgumentException("Saved Search ID argument is empty or NULL.");
		}
		
		if (!StringUtils.checkForValue(groupID) && !StringUtils.checkForValue(companyID) && !StringUtils.checkForValue(locationID)) {
			throw new IllegalArgumentException("All three 'visiblity restriction reference' parameters (Group, Company, Location) are empty or NULL.");
		}
		
		if (StringUtils.checkForValue(locationID) && !StringUtils.checkForValue(companyID)) {
			throw new IllegalArgumentException("Location ID was supplied while the correspoding required Company ID argument value is missing.");
		}
		
		if (StringUtils.checkForValue(groupID) && (StringUtils.checkForValue(companyID) || StringUtils.checkForValue(locationID))) {
			throw new IllegalArgumentException("Cannot combine GroupID with CompanyID"
				+ " and/or LocationID argument values."
				);
		}
		pSavedSearchID = savedSearchID;
		pGroupID = groupID;
		pCompanyID = companyID;
		pLocationID = locationID;
		// Marks a freshly built record as modified even though no setter ran.
		_Modified = true;
	}


	@Override
	public void clear() {
		super.clear();
		pSavedSearchID = "";
		pGroupID = null;
		pCompanyID = null;
		pLocationID = null;
	}


	public String getSavedSearchID() { return pSavedSearchID; }

	public void setSavedSearchID(String savedSearchID) {
		// A null argument or an unchanged value leaves the field and the modified flag untouched.
		if (!pSavedSearchID.equals(savedSearchID) && (savedSearchID != null)) {
			pSavedSearchID = savedSearchID;
			_Modified = true;
		}
	}

	
	public String getGroupID() { return pGroupID; }
	
	/**
	 * Combination checks happen only in the constructor, so these setters can produce pairings the
	 * constructor would refuse.
	 */
	public void setGroupID(String groupID) {
		groupID = handleEmptyValue(groupID);
		if (doSetProperty(pGroupID, groupID)) {
			pGroupID = groupID;
			_Modified = true;
		}
	}
	
	
	public String getCompanyID() { return pCompanyID;}

	public void setCompanyID(String companyID) {
		companyID = handleEmptyValue(companyID);
		if (doSetProperty(pCompanyID, companyID)) {
			pCompanyID = companyID;
			_Modified = true;
		}
	}
	
	
	public String getLocationID() { return pLocationID;}
	
	public void setLocationID(String locationID) {
		locationID = handleEmptyValue(locationID);
		if (doSetProperty(pLocationID, locationID)) {
			pLocationID = locationID;
			_Modified = true;
		}
	}
	
	
	/**
	 * Returns true only when the two values differ, counting null as a value: null to "A" and "A"
	 * to null give true, while null to null and "A" to "A" give false.
	 */
	private boolean doSetProperty(String property, String newValue) {
		if ((property == null) && (newValue != null)) {
			return true;
		}
		if ((property != null) && ((newValue == null) || (!property.equals(newValue)))) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Turns "" into null, so setting "" on a field that is already null counts as no change.
	 */
	private String handleEmptyValue(String newValue) {
		if ((newValue != null) && (newValue.length() == 0)) {
			return null;
		}
		return newValue;
	}
	
	
	/**
	 * Groups the provided list into a map of records, using the Saved Search ID as key for each group record.
	 */
	public static HashMap<String, Vector<SavedSearchVisibility>> groupListBySavedSearch(Vector<SavedSearchVisibility> sourceList) {
		// An empty or null source list gives an empty map, and each bucket keeps the source list's
		// order.
		HashMap<String, Vector<SavedSearchVisibility>> savedSearchGroupedMap = new HashMap<String, Vector<SavedSearchVisibility>>();
		Vector<SavedSearchVisibility> curSSVisList = null;
		String curSSId = "";
		Iterator<SavedSearchVisibility> listIter = null;
		SavedSearchVisibility curSSVis = null;
		if (sourceList != null) {
			listIter = sourceList.iterator();
			while (listIter.hasNext()) {
				curSSVis = listIter.next();
				curSSId = curSSVis.getSavedSearchID();
				curSSVisList = savedSearchGroupedMap.get(curSSId);
				// The first record seen for a saved search ID creates its bucket, and later
				// records with that ID are appended to it.
				if (curSSVisList != null) {
					curSSVisList.add(curSSVis);
				}
				else {
					curSSVisList = new Vector<SavedSearchVisibility>();
					curSSVisList.add(curSSVis);
					savedSearchGroupedMap.put(curSSId, curSSVisList);
				}
			}//while()
		}//if()
		
		return savedSearchGroupedMap;
	}

	
	/**
	 * Returns a one-element list restricting the search to a single fixed group ID and throws if
	 * the search ID is empty.
	 */
	public static Vector<SavedSearchVisibility> createAdminOnlyVisibilityList(String savedSearchID) {
		if (!StringUtils.checkForValue(savedSearchID)) {
			throw new IllegalArgumentException("Save Search ID parameter is invalid");
		}
		
		Vector<SavedSearchVisibility> result = new Vector<SavedSearchVisibility>(1);
		
		// Visibility restricted to the administrators group
		SavedSearchVisibility adminsGrpVisObj = new SavedSearchVisibility(savedSearchID, "00001_0000000001", null, null);
		result.add(adminsGrpVisObj);
		
		return result;
	}
	
	
	@Override
	public boolean equals(Object o) {
		// Requires the exact class, so an instance of a subclass never equals this one.
		if ((o == null) || (!o.getClass().equals(SavedSearchVisibility.class))) {
			return false;
		}
		if (this == o) {
			return true;
		}
		
		SavedSearchVisibility obj = (SavedSearchVisibility)o;
		return StringUtils.compare(this.getSavedSearchID(), obj.getSavedSearchID())
			&& StringUtils.compare(this.getGroupID(), obj.getGroupID())
			&& StringUtils.compare(this.getCompanyID(), obj.getCompanyID())
			&& StringUtils.compare(this.getLocationID(), obj.getLocationID())
			;
	}
	

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares.
		return Objects.hash(this.getSavedSearchID(), this.getGroupID(), this.getCompanyID(), this.getLocationID());
	}
	
	
	public static String generateKey(SavedSearchVisibility visibility) {
		StringBuilder b = new StringBuilder();

		String group = visibility.getGroupID();
		String company = visibility.getCompanyID();
		String location = visibility.getLocationID();

		// Group "G" alone gives "G", and company "C" with location "L" gives "C - L".
		if (StringUtils.checkForValue(group)) {
			b.append(group);
		}

		if (StringUtils.checkForValue(company)) {
			// The separator before the company appears only when a group was already written,
			// which the setters allow but the constructor forbids.
			if (b.length() > 0) {
				b.append(" - ");
			}
			b.append(company);

			// A location is written only inside the company branch, so a location with no company
			// is left out of the key.
			if (StringUtils.checkForValue(location)) {
				b.append(" - ").append(location);
			}
		}

		return b.toString();
	}
}//class SavedSearchVisibility
