/*
 * Location holds one location's text fields (name, short name, two address lines, city, state,
 * postal code, country, phone, fax and company id), each starting as an empty string. The setters
 * ignore null, and they raise the inherited _Modified flag only when the new value differs
 * case-sensitively. clear, copy and clone move values in bulk and bypass the setters, so they do
 * not set _Modified in this class. compareTo checks the BaseObject state and then every field
 * ignoring case, while compareFields checks the fields alone.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class Location extends BaseObject implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The fields start as "" so that the length checks and compareToIgnoreCase calls below work on
     * a fresh instance. Because they are protected, subclasses can assign them directly and skip
     * the _Modified tracking that the setters do.
     */
    protected String _Name = "";
    protected String _Address1 = "";
    protected String _Address2 = "";
    protected String _City = "";
    protected String _State = "";
    protected String _PostalCode = "";
    protected String _Country = "";
    protected String _Phone = "";
    protected String _Fax = "";
    protected String _CompanyId = "";
    protected String _ShortName = "";

    /** Empty Location Contructor */
    public Location() {
    }

    /**
     *  Sets the Location to blank values.
     */
    public void clear() {
        // BaseObject resets its own state first; after that the eleven location fields are
        // blanked, which makes isEmptyLocation return true.
        super.clear();

        _Name = "";
        _ShortName = "";
        _Address1 = "";
        _Address2 = "";
        _City = "";
        _State = "";
        _PostalCode = "";
        _Country = "";
        _Phone = "";
        _Fax = "";
        _CompanyId = "";
    }

    /**
     *  Produce a new Location holding the values of the given one.
     */
    public Location clone(Location loc) {
        // The result is built entirely from the argument loc, not from this instance, so any
        // Location can produce a copy of another.
        Location cloned = new Location();

        // Only these four BaseObject values are carried over explicitly; _Modified is not copied
        // by this code.
        cloned.setObjectID(loc.getObjectID());
        cloned.setLoaded(loc.isLoaded());
        cloned.setDeleted(loc.isDeleted());
        cloned.setModTimeStamp(loc.getModTimeStamp());

        // Fields are assigned directly rather than through the setters, so no change checks run
        // for the clone's own fields.
        cloned._Name = loc.getName();
        cloned._ShortName = loc.getShortName();
        cloned._Address1 = loc.getAddress1();
        cloned._Address2 = loc.getAddress2();
        cloned._City = loc.getCity();
        cloned._State = loc.getState();
        cloned._PostalCode = loc.getPostalCode();
        cloned._Country = loc.getCountry();
        cloned._Phone = loc.getPhone();
        cloned._Fax = loc.getFax();
        cloned._CompanyId = loc.getCompanyId();

        return cloned;
    }

    public void copy(Location location) {
        // This overwrites the current object in place. BaseObject.copy handles the base part, and
        // the direct field assignments below leave _Modified untouched in this class.
        super.copy(location);

        this._Name = location.getName();
        this._ShortName = location.getShortName();
        this._Address1 = location.getAddress1();
        this._Address2 = location.getAddress2();
        this._City = location.getCity();
        this._State = location.getState();
        this._PostalCode = location.getPostalCode();
        this._Country = location.getCountry();
        this._Phone = location.getPhone();
        this._Fax = location.getFax();
        this._CompanyId = location.getCompanyId();
    }

    /**
     *  Does this object have empty values? (to validate if Location is empty)
     */
    public boolean isEmptyLocation(Location location) {
        // Only this object's own fields are examined. A field holding just a space counts as
        // non-empty, since its length is 1.
        if (_Name.length() == 0
                && _ShortName.length() == 0
                && _Address1.length() == 0
                && _Address2.length() == 0
                && _City.length() == 0
                && _State.length() == 0
                && _PostalCode.length() == 0
                && _Country.length() == 0
                && _Phone.length() == 0
                && _Fax.length() == 0
                && _CompanyId.length() == 0) {
            return true;
        } else {
            return (false);
        }
    }

    /**
     *  Does this object's content Equal another object?
     */
    public boolean compareTo(Location location) {
        // Equality is chained: the BaseObject comparison runs first, and each later test runs only
        // while retval is still true, so the first mismatch decides the result. Matching ignores
        // case, so "Main St" equals "MAIN ST". The setters compare case-sensitively, so changing
        // only the case marks the object modified even though compareTo still reports equal.
        boolean retval = false;
        retval = super.compareTo(location);

        if (retval) {
            retval = (0 == this._Name.compareToIgnoreCase(location.getName()));
        }

        if (retval) {
            retval = (0 == this._ShortName.compareToIgnoreCase(location.getShortName()));
        }

        if (retval) {
            retval = (0 == this._Address1.compareToIgnoreCase(location.getAddress1()));
        }

        if (retval) {
            retval = (0 == this._Address2.compareToIgnoreCase(location.getAddress2()));
        }

        if (retval) {
            retval = (0 == this._City.compareToIgnoreCase(location.getCity()));
        }

        if (retval) {
            retval = (0 == this._State.compareToIgnoreCase(location.getState()));
        }

        if (retval) {
            retval = (0 == this._PostalCode.compareToIgnoreCase(location.getPostalCode()));
        }

        if (retval) {
            retval = (0 == this._Country.compareToIgnoreCase(location.getCountry()));
        }

        if (retval) {
            retval = (0 == this._Phone.compareToIgnoreCase(location.getPhone()));
        }

        if (retval) {
            retval = (0 == this._Fax.compareToIgnoreCase(location.getFax()));
        }

        if (retval) {
            retval = (0 == this._CompanyId.compareToIgnoreCase(location.getCompanyId()));
        }

        return retval;
    }

    /**
     *  Does this object's fields equal another object's?
     */
    public boolean compareFields(Location location) {
        // This is the same field chain as compareTo without the BaseObject check. Two Locations
        // with different object IDs but the same text, in any case, compare equal here.
        boolean retval = (0 == this._Name.compareToIgnoreCase(location.getName()));

        if (retval) {
            retval = (0 == this._ShortName.compareToIgnoreCase(location.getShortName()));
        }

        if (retval) {
            retval = (0 == this._Address1.compareToIgnoreCase(location.getAddress1()));
        }

        if (retval) {
            retval = (0 == this._Address2.compareToIgnoreCase(location.getAddress2()));
        }

        if (retval) {
            retval = (0 == this._City.compareToIgnoreCase(location.getCity()));
        }

        if (retval) {
            retval = (0 == this._State.compareToIgnoreCase(location.getState()));
        }

        if (retval) {
            retval = (0 == this._PostalCode.compareToIgnoreCase(location.getPostalCode()));
        }

        if (retval) {
            retval = (0 == this._Country.compareToIgnoreCase(location.getCountry()));
        }

        if (retval) {
            retval = (0 == this._Phone.compareToIgnoreCase(location.getPhone()));
        }

        if (retval) {
            retval = (0 == this._Fax.compareToIgnoreCase(location.getFax()));
        }

        if (retval) {
            retval = (0 == this._CompanyId.compareToIgnoreCase(location.getCompanyId()));
        }

        return retval;
    }

    public String getAddress1() {
        return _Address1;
    }

    public void setAddress1(String newAddress1) {
        // Every setter follows this pattern. A null argument leaves the old value in place. A
        // value equal under case-sensitive compareTo changes nothing, while "a" to "A" counts as a
        // change and sets _Modified.
        if (null != newAddress1) {
            if (0 != newAddress1.compareTo(_Address1)) {
                _Address1 = newAddress1;
                _Modified = true;
            }
        }
    }

    public String getAddress2() {
        return _Address2;
    }

    public void setAddress2(String newAddress2) {
        if (null != newAddress2) {
            if (0 != newAddress2.compareTo(_Address2)) {
                _Address2 = newAddress2;
                _Modified = true;
            }
        }
    }

    public String getCity() {
        return _City;
    }

    public void setCity(String newCity) {
        if (null != newCity) {
            if (0 != newCity.compareTo(_City)) {
                _City = newCity;
                _Modified = true;
            }
        }
    }

    public String getCountry() {
        return _Country;
    }

    public void setCountry(String newCountry) {
        if (null != newCountry) {
            if (0 != newCountry.compareTo(_Country)) {
                _Country = newCountry;
                _Modified = true;
            }
        }
    }

    public String getFax() {
        return _Fax;
    }

    public void setFax(String newFax) {
        if (null != newFax) {
            if (0 != newFax.compareTo(_Fax)) {
                _Fax = newFax;
                _Modified = true;
            }
        }
    }

    public String getName() {
        return _Name;
    }

    public void setName(String newLocationName) {
        if (null != newLocationName) {
            // The same null and change rules apply to the name field.
            if (0 != newLocationName.compareTo(_Name)) {
                _Name = newLocationName;
                _Modified = true;
            }
        }
    }

    public void setShortName(String value) {
        if (null != value) {
            // ShortName takes part in clear, copy, clone and both comparisons, just like the other
            // fields.
            if (0 != value.compareTo(_ShortName)) {
                _ShortName = value;
                _Modified = true;
            }
        }
    }

    public String getShortName() {
        return _ShortName;
    }

    public String getPhone() {
        return _Phone;
    }

    public void setPhone(String newPhone) {
        if (null != newPhone) {
            if (0 != newPhone.compareTo(_Phone)) {
                _Phone = newPhone;
                _Modified = true;
            }
        }
    }

    public String getPostalCode() {
        return _PostalCode;
    }

    public void setPostalCode(String newPostalCode) {
        if (null != newPostalCode) {
            if (0 != newPostalCode.compareTo(_PostalCode)) {
                _PostalCode = newPostalCode;
                _Modified = true;
            }
        }
    }

    public String getState() {
        return _State;
    }

    public void setState(String newState) {
        if (null != newState) {
            if (0 != newState.compareTo(_State)) {
                _State = newState;
                _Modified = true;
            }
        }
    }

    /**
     *  Inserts a hyphen after the fifth character of ZIP codes
     *  longer than five characters.
     */
    public String reformatZIPCode(String ZIPString) {
        // This method uses none of the object's fields; it only transforms its argument. Passing
        // null throws NullPointerException from the StringBuffer constructor.
        StringBuffer sTemp = new StringBuffer(ZIPString);

        // For "123456789" the length 9 exceeds 5, so a hyphen is inserted at index 5, giving
        // "12345-6789". "12345" has length 5 and is returned unchanged.
        if (ZIPString.length() > 5) {
            sTemp.insert(5, "-");
        }

        return sTemp.toString();
    }

    public String getCompanyId() {
        return _CompanyId;
    }

    /**
     * The company id is kept as a string, and like every other field it is compared ignoring case
     * in compareTo and compareFields.
     */
    public void setCompanyId(String newCompanyId) {
        if (null != newCompanyId) {
            if (0 != newCompanyId.compareTo(_CompanyId)) {
                _CompanyId = newCompanyId;
                _Modified = true;
            }
        }
    }
}
