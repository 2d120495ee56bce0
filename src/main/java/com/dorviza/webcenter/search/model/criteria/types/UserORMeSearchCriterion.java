package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

/**
 * The 'user or me' criterion with a user name (Smartname) or a reference to 'me'.
 */
public class UserORMeSearchCriterion extends SearchCriterion 
{
	private static final long serialVersionUID = 8465156616444146413L;
	
	public static enum UserType {USER, ME};
	
	/**
	 * 'user name' for the criterion; this is a {@link SmartnameableString}.
	 */
	private SmartnameableString user_name = new SmartnameableString();
	
	/**
	 * 'user type' for the criterion. 
	 */
	private UserType userType = UserType.USER;
	
	/**
	 * @param fieldid field id of this data entry.
	 */
	public UserORMeSearchCriterion(String fieldid) {
		super(fieldid);
	}
	
	/**
     * Get the user name for this {@code UserORMeSearchCritertion} as a {@link SmartnameableString}.
     * @return The user name for this search string.
     */
	public SmartnameableString getUserName() {
		
		// When the type is ME the stored user name is kept but hidden, so callers get null rather
		// than a stale name.
		if(UserType.USER.equals(this.userType)) {
        	
        	return this.user_name;
        	
        } else {
        	
        	return null;
        }
	}
	
	/**
     * Get the user type for this {@code UserORMeSearchCritertion}.
     * @return The user type for this {@code UserORMeSearchCritertion}.
     */
	public UserType getUserType()  {
		return this.userType;
	}
	
	/**
     * Set the user type for this {@code UserORMeSearchCritertion}.
     * @param userType The user type for this {@code UserORMeSearchCritertion}.
     */
	public void setUserType(final UserType userType) {
		this.userType = userType;
	}
	
	
	@Override
	public boolean isEmpty() {
		
		// A ME criterion is never empty; a USER criterion is empty only when its name has no
		// parts.
		return (UserType.USER.equals(this.userType) && this.user_name.isEmptyString());
	}

	@Override
	public boolean containsSmartName() {
		
		// This reads the stored name even for ME, so a name left from an earlier USER setting
		// still counts.
		return this.user_name.hasSmartname();
	}

	@Override
	public SmartnameableString getValue() {

		return this.getUserName();
	}

	@Override
	public void toValueData(ValueData valuedata, SearchFieldFeaturesInfo sffi, SearchDataEntryOriginEnum origin) {
		
        /*
         * user type
         */
        valuedata.setValue("user_type", this.userType.toString());
        
        /*
         * user name
         */
        if(UserType.USER.equals(this.userType)) {
        	
        	this.user_name.putIntoValueData(valuedata, "user_name", sffi, origin);
        	
        }
	}
	
	@Override
	public void fromValueData(ValueData valuedata, SearchFieldFeaturesInfo sffi, SearchDataEntryOriginEnum origin) {

		// valueOf throws if "user_type" is missing or not exactly USER or ME, so this key must be
		// present in any value data loaded here.
		this.userType = UserType.valueOf(valuedata.getValue("user_type")); 
		
		// For ME the previous name is left untouched rather than cleared.
		if (this.userType == UserType.USER)
		{
			this.user_name.getFromValueData(valuedata, "user_name", sffi, origin);
		}
	}
	
	@Override
	public <R,D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
		return visitor.visitUserORMeSearchCriterion(this, data);
	}

    /**
	 * Search data entry generator with a given field id making an instance of this search criterion, in order to be loaded via
	 * fromValueData.
	 */
	public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>() {

		@Override
		public SearchCriterion make(String fieldid) {
			return new UserORMeSearchCriterion(fieldid);
		}
	};
}
