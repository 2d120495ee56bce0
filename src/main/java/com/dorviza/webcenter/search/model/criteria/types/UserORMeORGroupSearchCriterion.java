/*
 * Matches a named user or group, or the current user and their groups, using a UserType plus a
 * SmartnameableString name. The name only counts for USER and GROUP, since getValue and isEmpty
 * ignore it for the three current-user types. Both parts travel as "user_type" and "value".
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class UserORMeORGroupSearchCriterion extends SearchCriterion {

	private static final long serialVersionUID = 8632065830739912341L;
	
	public static enum UserType {
    	USER,
    	GROUP,
    	CURRENTUSER,
    	CURRENTUSERANDGROUPS,
    	CURRENTGROUPS
    }

    private SmartnameableString value = new SmartnameableString();
    private UserType userType = UserType.USER;

    public UserORMeORGroupSearchCriterion(String name) {
        super(name);
    }

    @Override
    public SmartnameableString getValue() {
    	// For the current-user types there is no single value to edit, so null is returned, as the
    	// base getValue contract allows.
    	if (UserType.USER == userType || UserType.GROUP == userType) {
            return value;
    	} else {
    		return null;
    	}
    }

    public UserType getUserType() {
    	return userType;
    }

    public void setUserType(UserType userType) {
    	this.userType = userType;
    }

    @Override
    public boolean isEmpty() {
    	if (UserType.USER == userType || UserType.GROUP == userType) {
	        return value.isEmptyString();
    	} else {
    		return false; // current user, so that isn't empty
    	}
    }

    @Override
    public boolean containsSmartName() {
        // Checked for every user type, unlike getValue and isEmpty.
        return value.hasSmartname();
    }

    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
    	data.setValue("user_type", userType.toString());
        // The name is written for every type, so one typed before switching to a current-user type
        // still round-trips.
        value.putIntoValueData(data, "value", features, origin);
    }

    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
    	// user_type must hold an exact enum name. valueOf throws IllegalArgumentException for an
    	// unknown name and NullPointerException when the key is missing.
    	userType = UserType.valueOf(data.getValue("user_type"));
        value.getFromValueData(data, "value", features, origin);
    }
    
    @Override
    public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
        return visitor.visitUserORMeORGroupSearchCriterion(this, data);
    }

    public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>() {
	@Override
        public SearchCriterion make(final String fieldid) {
            return new UserORMeORGroupSearchCriterion(fieldid);
        }
    };
}
