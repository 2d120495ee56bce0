package com.dorviza.webcenter.src.filter;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

/**
 * Generic definition for criterias that can be used in filters. A criteria consist of a Category,
 * Field, field name (from the entity the criteria is processed on) and its values.<br>
 * Date criteria keep their values in the dateValue variables.
 */
public class Criteria implements Serializable {
    private static final long serialVersionUID = 8613202138553963956L;
    /**
     * Category 0 is the starting value, and clear() sets it again; setField needs setCategory to
     * have been called first.
     */
    private int _Category = 0;
    private int _Field = 0;
    protected String _EntityFieldName = "";
    protected int _Type = 0;
    protected boolean useUpper = false;
    /**
     * This holds the values for the criteria 1st value is from 2nd is to(only for Between
     * operators)
     */
    private Vector<String>_ValueList = new Vector<String>(2);
    /** Only used with Date Types */
    private java.sql.Timestamp _dateValue = null;
    private java.sql.Timestamp _dateToValue = null;
    /**
     * Starts at 10 and is not reset by clear() and not copied by clone().
     */
    private short _stringOperator = 10;

    /** Creates a new instance of Criteria */
    public Criteria() {
        // do nothing
    }

    /**
     * clean all criteria variables
     */
    public void clear() {
        // Resets every field except the string operator; the value list is replaced by a new empty
        // one.
        _Category = 0;
        _Field = 0;
        _EntityFieldName = "";
        _Type = 0;
        useUpper = false;
        _ValueList = new Vector<String>(5, 5);
        _dateValue = null;
        _dateToValue = null;
    }

    /**
     * Clones the given criteria
     *
     * @param sourceCrit The source criteria
     *
     * @return The cloned criteria
     */
    public static Criteria clone(Criteria sourceCrit) {
        // Copies the fields one by one through the getters; the string operator is left at its
        // starting value of 10.
        Criteria clonedCriteria = new Criteria();
        clonedCriteria._Category = sourceCrit.getCategory();
        clonedCriteria._Field = sourceCrit.getField();
        clonedCriteria._EntityFieldName = sourceCrit.getEntityFieldName();
        clonedCriteria._Type = sourceCrit.getType();
        clonedCriteria.useUpper = sourceCrit.isUseUpper();
        // The clone is given its own copy of the Vector returned by getValueList.
        clonedCriteria._ValueList = new Vector<String>(sourceCrit.getValueList());
        clonedCriteria._dateValue = sourceCrit.getDateValue();
        clonedCriteria._dateToValue = sourceCrit.getDateToValue();
        return clonedCriteria;
    }

    /**
     * Returns the criteria values
     *
     * @return list of strings
     */
    public Vector<String> getValueList() {
        return _ValueList;
    }

    /**
     * Returns the main category, defined as constants in Parameter class
     */
    public int getCategory() {
        return _Category;
    }

    /**
     * Specifies the category for the criteria.
     *
     * @param newCategory the category number
     *
     * @throws InvalidFilterParameter If the category number is illegal
     */
    public void setCategory(int newCategory) throws InvalidFilterParameter {
        // Only categories accepted by Parameters.inCategory are stored; on failure the old
        // category is kept.
        if (Parameters.inCategory(newCategory)) {
            _Category = newCategory;
        } else {
            throw new InvalidFilterParameter();
        }
    }

    /** Returns the FieldID selected for this criteria */
    public int getField() {
        return _Field;
    }

    /**
     * Specifies the entity field for the criteria.
     *
     * @param newProperty The new field/property id
     *
     * @throws InvalidFilterParameter The field id is not known
     */
    public void setField(int newProperty) throws InvalidFilterParameter {
        // The category must be set first, because it chooses which parameters class maps the field
        // id.
        if (Parameters.inCategory(_Category)) {
            // The id is stored before mapping, so it stays set even if the mapping below throws.
            _Field = newProperty;
            // A category accepted by inCategory but with no case here only stores the id and
            // leaves column, type and upper-case flag as they were.
            switch (_Category) {
                case Parameters.Category.USERS :
                    UserParameters userParam = new UserParameters();
                    userParam.setField(_Field, this);
                    break;
                case Parameters.Category.GROUPS :
                    GroupParameters groupParam = new GroupParameters();
                    groupParam.setField(_Field, this);
                    break;
                case Parameters.Category.COMPANIES :
                    CompanyParameters companyParam = new CompanyParameters();
                    companyParam.setField(_Field, this);
                    break;
                case Parameters.Category.POTENTIAL_USERS :
                    PotentialGroupUserParameters potentialUserParam =
                        new PotentialGroupUserParameters();
                    potentialUserParam.setField(_Field, this);
                    break;
                case Parameters.Category.POTENTIAL_GROUPS :
                    PotentialUserGroupParameters potentialGroupParam =
                        new PotentialUserGroupParameters();
                    potentialGroupParam.setField(_Field, this);
                    break;
                case Parameters.Category.ATTRIBUTES :
                    AttributeParameters attrParam = new AttributeParameters();
                    attrParam.setField(_Field, this);
                    break;
                case Parameters.Category.RESTRICTED_SETS :
                    RestrictedSetParameters rsetParam = new RestrictedSetParameters();
                    rsetParam.setField(_Field, this);
                    break;
                case Parameters.Category.USER_ROLE :
                    // single user role
                    UserRoleParameters userroleParam = new UserRoleParameters();
                    userroleParam.setField(_Field, this);
                    break;
                case Parameters.Category.PROJECTS :
                    ProjectParameters projParam = new ProjectParameters();
                    projParam.setField(_Field, this);
                    break;
                case Parameters.Category.VIEW_PROJECTS :
                    ProjectViewParameters projViewParam = new ProjectViewParameters();
                    projViewParam.setField(_Field, this);
                    break;
                case Parameters.Category.PROJECT_USER_MEMBERS :
                    UserMemberParameters userMemberParam = new UserMemberParameters();
                    userMemberParam.setField(_Field, this);
                    break;
                case Parameters.Category.PROJECT_GROUP_MEMBERS :
                    GroupMemberParameters groupMemberParam = new GroupMemberParameters();
                    groupMemberParam.setField(_Field, this);
                    break;
                case Parameters.Category.PROJECT_POTENTIAL_USER_MEMBERS :
                    PotentialUserMemberParameters potentialUserMemberParam =
                        new PotentialUserMemberParameters();
                    potentialUserMemberParam.setField(_Field, this);
                    break;
                case Parameters.Category.PROJECT_POTENTIAL_GROUP_MEMBERS :
                    PotentialGroupMemberParameters potentialGroupMemberParam =
                        new PotentialGroupMemberParameters();
                    potentialGroupMemberParam.setField(_Field, this);
                    break;
                case Parameters.Category.PROJECT_CHARACTERISTICS :
                    ProjectCharacteristicParameters projCharParam =
                        new ProjectCharacteristicParameters();
                    projCharParam.setField(_Field, this);
                    break;
                case Parameters.Category.DESIGN_CHARACTERISTICS :
                    DesignCharacteristicParameters desCharParam =
                        new DesignCharacteristicParameters();
                    desCharParam.setField(_Field, this);
                    break;
                case Parameters.Category.SAVEDSEARCH :
                    SavedSearchParameters savedSearchParam = new SavedSearchParameters();
                    savedSearchParam.setField(_Field, this);
                    break;
                case Parameters.Category.VIEW_DOCUMENTS :
                    DocViewParameters docParam = new DocViewParameters();
                    docParam.setField(_Field, this);
                    break;
                case Parameters.Category.VIEW_USERS :
                    UserViewParameters userViewParam = new UserViewParameters();
                    userViewParam.setField(_Field, this);
                    break;
                case Parameters.Category.DOC_TYPES :
                    DocTypeParameters docTypeParam = new DocTypeParameters();
                    docTypeParam.setField(_Field, this);
                    break;
                case Parameters.Category.FAVORITE_PROJECTS :
                    FavoriteProjectViewParameters favProjParam = new FavoriteProjectViewParameters();
                    favProjParam.setField(_Field, this);
                    break;
                case Parameters.Category.ATTRIBUTE_CATEGORY :
                    CategoryParameters attCategoryParam = new CategoryParameters();
                    attCategoryParam.setField(_Field, this);
                    break;
                case Parameters.Category.WCTASK_TYPE :
                    // single workChoreo task type properties
                    WcTaskTypeParameters typeParam = new WcTaskTypeParameters();
                    typeParam.setField(_Field, this);
                    break;
                case Parameters.Category.PROJECT_WCTASK :
                    // single project wcTask
                    ProjectWcTaskParameters projWcTask = new ProjectWcTaskParameters();
                    projWcTask.setField(_Field, this);
                    break;
                case Parameters.Category.WC_EVENTS :
                    // single workChoreo event
                    WcEventParameters wcEvent = new WcEventParameters();
                    wcEvent.setField(_Field, this);
                    break;
                case Parameters.Category.BOARDS :
                    BoardParameters boardParam = new BoardParameters();
                    boardParam.setField(_Field, this);
                    break;
                case Parameters.Category.FLUTES :
                    FluteParameters fluteParam = new FluteParameters();
                    fluteParam.setField(_Field, this);
                    break;
                case Parameters.Category.HIERBOARDS :
                    HierarchicalBoardParameters hboardParam = new HierarchicalBoardParameters();
                    hboardParam.setField(_Field, this);
                    break;
                case Parameters.Category.CHARACTERISTICS :
                    CharacteristicParameters charParam = new CharacteristicParameters();
                    charParam.setField(_Field, this);
                    break;
                case Parameters.Category.LOCATIONS :
                    LocationsParameters locParam = new LocationsParameters();
                    locParam.setField(_Field, this);
                    break;
                case Parameters.Category.MGR_COMPANY_VIS :
                    MgrCompanyVisParameters mgrCompanyVisParam = new MgrCompanyVisParameters();
                    mgrCompanyVisParam.setField(_Field, this);
                    break;
                case Parameters.Category.WC_STATUSES :
                    // single workChoreo status properties
                    WcStatusParameters wcStatusParam = new WcStatusParameters();
                    wcStatusParam.setField(_Field, this);
                    break;
                case Parameters.Category.LISTS :
                    ListParameters listParam = new ListParameters();
                    listParam.setField(_Field, this);
                    break;
            }

        } else {
            throw new InvalidFilterParameter();
        }
    }

    /**
     * Returns the from value of the criteria. NULL if the value is not set.
     *
     * @return The actual value (string or toValue depending on the type) OR null
     */
    public String getActualFromValue() {
        String actualValue = null;
        // Returns null when the list is empty, so callers must handle a missing from value.
        if (_ValueList != null && _ValueList.size() > 0) {
            actualValue = _ValueList.elementAt(0);
        }
        return actualValue;
    }

    /**
     * Sets the given value.
     *
     * @param newActualValue the new actual value (subset of newDisplayValue)
     */
    public void setFromValue(String newActualValue) {
        // Replaces index 0 if present, otherwise appends it, so the from value always sits at
        // index 0.
        if (_ValueList.size() >= 1) {
            _ValueList.setElementAt(newActualValue, 0);
        } else {
            _ValueList.addElement(newActualValue);
        }
    }

    /**
     * Returns the ToValue of the criteria. NULL if the value is not set.
     */
    public String getActualToValue() {
        String actualValue = null;
        // Needs at least two entries; a list holding only a from value gives null.
        if (_ValueList != null && _ValueList.size() > 1) {
            actualValue = _ValueList.elementAt(1);
        }
        return actualValue;
    }

    /**
     * Sets the given value. Nothing is set if one of the values is null.
     * <br>
     * @param newActualValue The new actual value (subset of newDisplayValue)
     */
    public void setToValue(String newActualValue, String newDisplayValue) {
        // If either argument is null nothing changes; the display value is only checked, never
        // stored.
        if (null != newActualValue && null != newDisplayValue) {
            int size = _ValueList.size();
            if (size >= 2) {
                _ValueList.setElementAt(newActualValue, 1);
            } else {
                // An empty list gets a blank placeholder at index 0 so the to value lands at index
                // 1.
                if (size < 1) {
                    _ValueList.addElement("");
                }
                _ValueList.addElement(newActualValue);
            }
        }
    }

    /**
     * Returns the name of the field which is defined by the fieldID.
     *
     * @return The name of the field in the entity the criteria is processed
     */
    public String getEntityFieldName() {
        return _EntityFieldName;
    }

    /** Returns the type of the field */
    public int getType() {
        return _Type;
    }

    /*
     * Sets the name of the entity field for the criteria. @param newEntityFieldName the name for
     * the entity field
     */
    public void setEntityFieldName(String string) {
        _EntityFieldName = string;
    }

    /*
     * Sets the type of the field. @param newType the data type of the field
     */
    public void setType(int i) {
        _Type = i;
    }

    /** Returns true, if the criteria should always use upper case */
    public boolean isUseUpper() {
        return useUpper;
    }

    /**
     * Set if the criteria should only use upper case.
     */
    public void setUseUpper(boolean b) {
        useUpper = b;
    }

    /**
     * Specifies the FROM value for this criteria.
     *
     * @return The from date or null
     */
    public Timestamp getDateValue() {
        return _dateValue;
    }

    /**
     * Specifies the TO value for this criteria.
     *
     * @return The to date value, if between is or null
     */
    public java.sql.Timestamp getDateToValue() {
        return _dateToValue;
    }

    /** Sets the date */
    public void setDateValue(Timestamp timestamp) {
        // A null timestamp is ignored, so the earlier date stays; clear() is the only way to drop
        // it.
        if (timestamp != null) {
            _dateValue = timestamp;
        }
    }

    /**
     * Sets a Date-Between filter.
     *
     * @param fromValue The start date for the between filter
     * @param toValue EndValue of the filter
     */
    public void setDateBetweenValue(Timestamp fromValue, Timestamp toValue) {
        // Each bound is set only when not null, so passing null keeps that bound's earlier value.
        if (fromValue != null) {
            _dateValue = fromValue;
        }
        if (toValue != null) {
            _dateToValue = toValue;
        }
    }

    /**
     * Checks if the criteria is a filter for the given category id.
     *
     * @param category The category id to check for
     *
     * @return true if the category is the filters category, else false
     *
     * @see com.dorviza.webcenter.src.filter.Parameters
     */
    public boolean containsCategoryFilter(int category) {
        return _Category == category;
    }

    /**
     * Checks if the filters list contains a filter for the given category id.
     *
     * @param filterList the filter list to check
     * @param category The category id to check for
     *
     * @return true if found category, otherwise false
     *
     * @see com.dorviza.webcenter.src.filter.Parameters
     */
    public static boolean containsCategoryFilter(List<Criteria> filterList, int category) {
        // Returns false when CollectionUtils.checkForValue rejects the list; otherwise returns
        // true at the first criteria in the category.
        if(CollectionUtils.checkForValue(filterList)) {
            for (Criteria criteria : filterList) {
                if (criteria.containsCategoryFilter(category)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the string operator of the search criteria.
     *
     * @return The operator
     */
    public short getStringOperator() {
        return _stringOperator;
    }

    /** Setter for the stringOperator */
    public void setStringOperator(short stringOperator) {
        this._stringOperator = stringOperator;
    }
}
