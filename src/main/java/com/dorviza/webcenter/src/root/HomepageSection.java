package com.dorviza.webcenter.src.root;

import com.dorviza.util.VectorUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class to present HomePage Section properties in the database
 *
 */
public class HomepageSection extends BaseObject implements Serializable {

    private static final long serialVersionUID = 1L;
    protected String _Name = "";
    protected String _LabelTag = "";
    protected String _URL = "";
    protected short _Scope = Scope.ALL;
    protected short _LicenseType = LicenseType.BASIC;
    protected boolean _isDefault = false;
    protected short _DefaultOrder = 999;
    
    protected String _localizableEncodedLabel = "";
    
    //Helper array of HP Sections objects - "HomepageSectionRole" type objects are grouped by HP Section
    protected boolean roleGroupInitialized = false;
    protected Vector<HomepageSectionRole> _RoleGroups = new Vector<HomepageSectionRole>();

    public HomepageSection() {
        super();
    }

    //================================================================
    // HomepageSection.Scope

    public static class Scope {

        /**
         * Insert rejects any scope outside 0 to MAX_VALUE, so a new scope must raise this bound.
         */
        public static final short MAX_VALUE = 2;
        public static final short ALL = 0;
        public static final short ADMIN = 1;
        public static final short PM = 2;
    }

    //================================================================
    // HomepageSection.LicenseType

    public static class LicenseType {

        public static final short BASIC = 0;
        public static final short TASK_MANAGEMENT = 1;
        /**
         * Insert checks license types against this bound, so it must follow the highest defined
         * type.
         */
        public static final short MAX_VALUE = TASK_MANAGEMENT;
    }

    @Override
    public void clear() {
        super.clear();
        _Name = "";
        _LabelTag = "";
        _URL = "";
        // Zero equals Scope.ALL and LicenseType.BASIC, the same defaults the fields start with.
        _Scope = 0;
        _LicenseType = 0;
        _isDefault = false;
        // 999 matches the field default for a section without an explicit order.
        _DefaultOrder = 999;
        _RoleGroups.clear();
        _localizableEncodedLabel = "";
    }

    /**
     * Clones all Home Page Section parameters except Roles (it should be get
     * separately when its needed
     */
    public HomepageSection clone(HomepageSection sourceObject) {
        // The copy gets an empty role group and uninitialized roles, so
        // areHPSectionRoleGroupsInitialized is false on it.
        HomepageSection result = new HomepageSection();

        result.setObjectID(sourceObject.getObjectID());
        result.setLoaded(sourceObject.isLoaded());
        result.setDeleted(sourceObject.isDeleted());
        result.setModified(sourceObject.isModified());
        // Copying the state flags after construction keeps the copy's loaded, deleted and modified
        // status the same as the source's.
        result.setModTimeStamp(sourceObject.getModTimeStamp());

        result.setName(sourceObject.getName());
        result.setLabelTag(sourceObject.getLabelTag());
        result.setLocalizableEncodedLabel(sourceObject.getLocalizableEncodedLabel());
        result.setURL(sourceObject.getURL());
        result.setScope(sourceObject.getScope());
        result.setLicenseType(sourceObject.getLicenseType());
        result.setIsDefault(sourceObject.isDefault());
        // The modified flag was copied before the property setters ran, so any setter that saw a
        // changed value has set it again on the copy.
        result.setDefaultOrder(sourceObject.getDefaultOrder());

        return result;
    }

    
    /**
     * Information whether Home Page Section is default or added by Admin
     *
     * @return
     */
    public boolean isDefault() {
        return _isDefault;
    }

    /**
     * Sets mark "isDefault" on given Home Page Section for value given
     *
     * @param flag
     */
    public void setIsDefault(boolean flag) {
        if (_isDefault != flag) {
            _isDefault = flag;
            _Modified = true;
        }
    }

    /**
     * Returns Seed Tag for Home Page Section
     *
     * @return
     */
    public String getLabelTag() {
        return _LabelTag;
    }

    /**
     * Sets Seed Tag for Home Page Section
     *
     * @param labelTag
     */
    public void setLabelTag(String labelTag) {

        // Name, label tag and URL compare case-insensitively, so a change only in letter case is
        // not stored and does not mark the section as modified.
        if (!_LabelTag.equalsIgnoreCase(labelTag)) {
            _LabelTag = labelTag;
            _Modified = true;
        }
    }

    /**
     * Returns License Type for Home Page Section
     *
     * @return
     */
    public short getLicenseType() {
        return _LicenseType;
    }

    /**
     * Sets License Type for Home Page Section
     *
     * @param licenseType
     */
    public void setLicenseType(short licenseType) {
        if (_LicenseType != licenseType) {
            _LicenseType = licenseType;
            _Modified = true;
        }
    }

    /**
     * Returns the encoded localizable label of the Home Page Section. This
     * property is not saved to DB.
     *
     * @return
     */
    public String getLocalizableEncodedLabel() {
        return _localizableEncodedLabel;
    }

    public void setLocalizableEncodedLabel(String val) {
        // Unlike the other setters this one never sets the modified flag, since the encoded label
        // is not saved to the database.
        if (!_localizableEncodedLabel.equalsIgnoreCase(val)) {
            _localizableEncodedLabel = val;
        }
    }

    /**
     * Returns Name for Home Page Section
     *
     * @return
     */
    public String getName() {
        return _Name;
    }

    /**
     * Sets Name for given Home Page Section
     *
     * @param name
     */
    public void setName(String name) {
        if (!_Name.equalsIgnoreCase(name)) {
            _Name = name;
            _Modified = true;
        }
    }

    /**
     * Returns Scope for Home Page Section
     */
    public short getScope() {
        return _Scope;
    }

    /**
     * Sets Scope value for given Home Page Section
     *
     * @param scope
     */
    public void setScope(short scope) {
        if (_Scope != scope) {
            _Scope = scope;
            _Modified = true;
        }
    }

    /**
     * Returns URL property for Home Page Section
     */
    public String getURL() {
        return _URL;
    }

    /**
     * Sets URL value for given Home Page Section
     *
     * @param _url
     */
    public void setURL(String _url) {
        if (!_URL.equalsIgnoreCase(_url)) {
            _URL = _url;
            _Modified = true;
        }
    }

    /**
     * Returns value that describe in which order the Home Page Section will be
     * placed on User Preferences page
     *
     * @return
     */
    public short getDefaultOrder() {
        return _DefaultOrder;
    }

    /**
     * Sets value that describe in which order the Home Page Section will be
     * placed on User Preferences page
     *
     * @param defaultOrder
     */
    public void setDefaultOrder(short defaultOrder) {
        if (_DefaultOrder != defaultOrder) {
            _DefaultOrder = defaultOrder;
            _Modified = true;
        }
    }

    /**
     * Returns array with Home Page Section Roles for given Section, grouped by
     * HP Section ID
     *
     * @return
     */
    public Vector<HomepageSectionRole> getRoleGroups() {
        return _RoleGroups;
    }

    /**
     * Sets array with Home Page Section Roles for given Section
     *
     * @param roleGroups
     */
    public void setRoleGroups(Vector<HomepageSectionRole> roleGroups) {
        // Replacing the whole group marks roles as initialized and the section as modified even
        // when the new vector is the same object or is empty.
        roleGroupInitialized = true;
        _RoleGroups = roleGroups;

        _Modified = true;
    }

    public void addRoleGroup(HomepageSectionRole roleGroup) {
        if (roleGroup != null) {

            // An empty or null group is replaced by a fresh vector, so a shared empty vector
            // handed in through setRoleGroups is not changed by this call.
            if (!VectorUtils.isEmptyOrNull(_RoleGroups)) {

                // A role already present (by its own equals) is not added again, and the flags
                // stay as they were.
                if (!_RoleGroups.contains(roleGroup)) {
                    _RoleGroups.add(roleGroup);
                    roleGroupInitialized = true;
                    _Modified = true;
                }

            } else {
                _RoleGroups = new Vector<HomepageSectionRole>();
                _RoleGroups.add(roleGroup);
                roleGroupInitialized = true;
                _Modified = true;
            }
        }
    }
    
    /**
     * Information if Roles for given Home Page Section has been initialized at all
     *
     * @return
     */
    public boolean areHPSectionRoleGroupsInitialized() {
        return roleGroupInitialized;
    }

    /**
     * Information if Role or Roles has been set for given Home Page Section
     *
     * @return
     */
    public boolean doesSectionHaveRoleGroups() {
        // Roles count only once they have been initialized; a non-empty vector without that flag
        // still reports no roles.
        return (roleGroupInitialized && _RoleGroups != null && _RoleGroups.size() > 0);
    }

    /**
     * Filters out Home Page section List, from those sections, that has been
     * added to the Home Page of currently required user
     *
     * @param sourceList
     * @param usedHPSections
     * @return
     */
    public static Vector<HomepageSection> filterOutUsedHPSections(Vector<HomepageSection> sourceList, Vector<HomepageSectionSetup> usedHPSections) {
        Vector<HomepageSection> result = new Vector<HomepageSection>();

        HomepageSection curHPSection;
        HomepageSection newHPSection;
        String curHPSectionID;
        Vector<String> usedHPSectionIDs = HomepageSectionSetup.getHPSectionIDsList(usedHPSections);

        if (VectorUtils.isEmptyOrNull(usedHPSectionIDs)) {
            // With no used sections the source vector is cloned shallowly, so the result shares
            // the same section objects, role groups included, with the source; the other branch
            // returns copies without role groups.
            result = (Vector<HomepageSection>) sourceList.clone();

        } else {
            Iterator<HomepageSection> it = sourceList.iterator();
            while (it.hasNext()) {
                curHPSection = it.next();
                curHPSectionID = curHPSection.getObjectID();

                if (!usedHPSectionIDs.contains(curHPSectionID)) {
                    // The copy is made from the section itself and carries no role groups, so
                    // callers must load roles separately when they need them.
                    newHPSection = curHPSection.clone(curHPSection);
                    result.add(newHPSection);
                }
            }
        }

        return result;
    }

    /**
     * Admins see every scope, PMs see every scope except ADMIN, and other users see only ALL.
     */
    public boolean isSectionInUserScope(boolean isUserAdmin, boolean isUserPM) {

        if (isUserAdmin) {
            return true;
        }

        if (isUserPM) {

            if (getScope() == HomepageSection.Scope.ADMIN) {
                return false;
            } else {
                return true;
            }
        }

        if (getScope() == HomepageSection.Scope.ALL) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || o.getClass() != getClass()) {
            return false;
        }

        HomepageSection obj = (HomepageSection) o;

        // The object ID, name, URL and label tag compare case-insensitively, matching the setters;
        // role groups and the encoded label are ignored.
        return getObjectID().equalsIgnoreCase(obj.getObjectID())
                && (getScope() == obj.getScope())
                && getName().equalsIgnoreCase(obj.getName())
                && (getURL().equalsIgnoreCase(obj.getURL()))
                && getLabelTag().equalsIgnoreCase(obj.getLabelTag())
                && (getLicenseType() == obj.getLicenseType())
                && (isDefault() == obj.isDefault())
                && (getDefaultOrder() == obj.getDefaultOrder());
    }

    @Override
    public int hashCode() {
        // Only fields that equals also checks are summed here, and the string hashes are
        // case-sensitive, so two sections equal only by letter case can hash differently.
        int hash = 13;

        hash += (getScope() + 5);
        hash += (getLicenseType() + 3);

        hash += (getName().hashCode() + 2);
        hash += (getURL().hashCode() + 3);
        hash += (getLabelTag().hashCode() + 2);

        return hash;
    }
}
