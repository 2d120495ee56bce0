/*
 * Holds the settings of one document type as plain fields: mostly strings that start out empty,
 * plus a display order, three flags and an optional set of autonaming rules. Values come in
 * through the setters, copy and clone, and many setters raise the inherited _Modified flag so
 * callers can tell the object has changed. The string setters ignore null and mark a change only
 * when the new text differs, while several flag setters mark a change on every call. compareTo is
 * a field-by-field equality test rather than an ordering.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class DocType extends BaseObject implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String _Name = "";
    protected String _LabelTag = "";
    protected String _CheckIn_XSL = "";
    protected String _AdvSearch_JSP = "";
    protected String _SearchData_XSL = "";
    protected String _Details_Menu = "";
    protected String _ViewJSP = "";
    protected boolean _isOpenNewViewWindow = false;
    protected String _UploadNameTag = "";
    protected String _UploadHint = "";
    protected boolean _isRecreateThumbnail = false;
    protected String _SearchGen_XSL = "";
    /**
     * Starts at 99, the same value as DefaultDisplayOrder, which clear restores.
     */
    protected int _DisplayOrder = 99;
    protected boolean _isEnabled = false;
    protected String _UploadJSP = "";
    /**
     * Null means the type has no autonaming rules; copy and clone take rules only from a source
     * that has some.
     */
    protected AutonameObject _autonameRules = null;

    public static final int DefaultDisplayOrder = 99;

    /**
     * Calls super.clear first so the inherited state is reset too, then puts this class's fields
     * back to their starting values, with the display order going back to DefaultDisplayOrder
     * rather than zero.
     */
    @Override
    public void clear() {
        super.clear();
        _Name = "";
        _LabelTag = "";
        _CheckIn_XSL = "";
        _AdvSearch_JSP = "";
        _SearchData_XSL = "";
        _Details_Menu = "";
        _ViewJSP = "";
        _isOpenNewViewWindow = false;
        _UploadNameTag = "";
        _UploadHint = "";
        _isRecreateThumbnail = false;
        _DisplayOrder = DefaultDisplayOrder;
        _isEnabled = false;
        _UploadJSP = "";
        _autonameRules = null;
    }

    /**
     * Overwrites this object with src's values by assigning the fields directly, so only the
     * autonaming step goes through a setter and raises _Modified. When src has no rules, the rules
     * already on this object stay as they are; otherwise this object takes what
     * AutonameObject.clone returns for src's rules.
     */
    public void copy(DocType src) {
        super.copy(src);
        _Name = src.getName();
        _LabelTag = src.getLabelTag();
        _CheckIn_XSL = src.getCheckInXSL();
        _AdvSearch_JSP = src.getAdvSearchJSP();
        _SearchData_XSL = src.getSearchDataXSL();
        _Details_Menu = src.getDetailsMenu();
        _ViewJSP = src.getViewJSP();
        _isOpenNewViewWindow = src.isOpenNewViewWindow();
        _UploadNameTag = src.getUploadNameTag();
        _UploadHint = src.getUploadHint();
        _isRecreateThumbnail = src.isRecreateThumbnail();
        _SearchGen_XSL = src.getSearchGenXSL();
        _DisplayOrder = src.getDisplayOrder();
        _isEnabled = src.isEnabled();
        _UploadJSP = src.getUploadJSP();
        AutonameObject autoname = src.getAutonameRules();
        if (autoname != null) {
            setAutonameRules(autoname.clone(autoname));
        }
    }

    /**
     * Builds a new DocType from the argument alone and never reads the object it is called on.
     * Every value goes through the public setters, so the null and equal-text checks apply.
     * Because setOpenNewViewWindow always raises _Modified, the returned object always reports
     * itself as modified.
     */
    public DocType clone(DocType doctype) {
        DocType clone = new DocType();
        clone.setObjectID(doctype.getObjectID());
        clone.setLoaded(doctype.isLoaded());
        clone.setDeleted(doctype.isDeleted());
        clone.setModTimeStamp(doctype.getModTimeStamp());
        clone.setCheckInXSL(doctype.getCheckInXSL());
        clone.setName(doctype.getName());
        clone.setLabelTag(doctype.getLabelTag());
        clone.setAdvSearchJSP(doctype.getAdvSearchJSP());
        clone.setSearchDataXSL(doctype.getSearchDataXSL());
        clone.setDetailsMenu(doctype.getDetailsMenu());
        clone.setViewJSP(doctype.getViewJSP());
        clone.setOpenNewViewWindow(doctype.isOpenNewViewWindow());
        clone.setUploadNameTag(doctype.getUploadNameTag());
        clone.setUploadHint(doctype.getUploadHint());
        clone.setRecreateThumbnail(doctype.isRecreateThumbnail());
        clone.setSearchGenXSL(doctype.getSearchGenXSL());
        clone.setDisplayOrder(doctype.getDisplayOrder());
        clone.setIsEnabled(doctype.isEnabled());
        clone.setUploadJSP(doctype.getUploadJSP());

        // Rules are set only when the source has them; otherwise the new object keeps null.
        AutonameObject autonameObject = doctype.getAutonameRules();
        if (autonameObject != null) {
            clone.setAutonameRules(autonameObject.clone(doctype.getAutonameRules()));
        }

        return clone;

    }

    public String getAdvSearchJSP() {
        return _AdvSearch_JSP;
    }

    public String getCheckInXSL() {
        return _CheckIn_XSL;
    }

    public String getDetailsMenu() {
        return _Details_Menu;
    }

    public String getViewJSP() {
        return _ViewJSP;
    }

    public String getLabelTag() {
        return _LabelTag;
    }

    public String getName() {
        return _Name;
    }

    public String getSearchDataXSL() {
        return _SearchData_XSL;
    }

    public String getUploadJSP() {
        return _UploadJSP;
    }

    /**
     * Ignores a null value and skips the assignment when the text is equal, so _Modified becomes
     * true only on a real change; for example, setting "a.jsp" twice changes nothing on the second
     * call. The other string setters with a null check follow the same pattern.
     */
    public void setAdvSearchJSP(String value) {
        if (null != value) {
            if (0 != value.compareTo(_AdvSearch_JSP)) {
                _AdvSearch_JSP = value;
                _Modified = true;
            }
        }
    }

    public void setCheckInXSL(String value) {
        if (null != value) {
            if (0 != value.compareTo(_CheckIn_XSL)) {
                _CheckIn_XSL = value;
                _Modified = true;
            }
        }
    }

    public void setDetailsMenu(String value) {
        if (null != value) {
            if (0 != value.compareTo(_Details_Menu)) {
                _Details_Menu = value;
                _Modified = true;
            }
        }
    }

    public void setViewJSP(String value) {
        if (null != value) {
            if (0 != value.compareTo(_ViewJSP)) {
                _ViewJSP = value;
                _Modified = true;
            }
        }
    }

    public void setLabelTag(String value) {
        if (null != value) {
            if (0 != value.compareTo(_LabelTag)) {
                _LabelTag = value;
                _Modified = true;
            }
        }
    }

    public void setName(String value) {
        if (null != value) {
            if (0 != value.compareTo(_Name)) {
                _Name = value;
                _Modified = true;
            }
        }
    }

    public void setSearchDataXSL(String value) {
        if (null != value) {
            if (0 != value.compareTo(_SearchData_XSL)) {
                _SearchData_XSL = value;
                _Modified = true;
            }
        }
    }

    public void setUploadJSP(String value) {
        if (null != value) {
            if (0 != value.compareTo(_UploadJSP)) {
                _UploadJSP = value;
                _Modified = true;
            }
        }
    }

    /**
     * An equality test, not an ordering: it starts from the inherited comparison and checks the
     * remaining fields in turn, stopping at the first mismatch because each step runs only while
     * retval is still true. _SearchGen_XSL, _UploadJSP and the autonaming rules are not part of
     * the comparison.
     */
    public boolean compareTo(DocType other) {
        boolean retval = false;

        retval = super.compareTo(other);

        if (retval == true) {
            // String fields are compared with String.compareTo, so a match needs identical text,
            // case included.
            retval = (0 == _Name.compareTo(other.getName()));
        }
        if (retval == true) {
            retval = (0 == _LabelTag.compareTo(other.getLabelTag()));
        }
        if (retval == true) {
            retval = (0 == _CheckIn_XSL.compareTo(other.getCheckInXSL()));
        }
        if (retval == true) {
            retval = (0 == _AdvSearch_JSP.compareTo(other.getAdvSearchJSP()));
        }
        if (retval == true) {
            retval = (0 == _SearchData_XSL.compareTo(other.getSearchDataXSL()));
        }
        if (retval == true) {
            retval = (0 == _Details_Menu.compareTo(other.getDetailsMenu()));
        }
        if (retval == true) {
            retval = (0 == _ViewJSP.compareTo(other.getViewJSP()));
        }
        if (retval == true) {
            retval = (_isOpenNewViewWindow == other.isOpenNewViewWindow());
        }
        if (retval == true) {
            retval = (0 == _UploadHint.compareTo(other.getUploadHint()));
        }
        if (retval == true) {
            retval = (0 == _UploadNameTag.compareTo(other.getUploadNameTag()));
        }
        if (retval == true) {
            retval = (_isRecreateThumbnail == other.isRecreateThumbnail());
        }
        if (retval == true) {
            retval = (_DisplayOrder == other.getDisplayOrder());
        }
        if (retval == true) {
            retval = (_isEnabled == other.isEnabled());
        }

        return retval;
    }

    public String getUploadHint() {
        return _UploadHint;
    }

    public String getUploadNameTag() {
        return _UploadNameTag;
    }

    public void setUploadHint(String value) {
        if (null != value) {
            if (0 != value.compareTo(_UploadHint)) {
                _UploadHint = value;
                _Modified = true;
            }
        }
    }

    public void setUploadNameTag(String value) {
        if (null != value) {
            if (0 != value.compareTo(_UploadNameTag)) {
                _UploadNameTag = value;
                _Modified = true;
            }
        }
    }

    public boolean isRecreateThumbnail() {
        return _isRecreateThumbnail;
    }

    /**
     * Unlike the string setters, this setter and the setters for the search-generation XSL and the
     * display order leave _Modified unchanged.
     */
    public void setRecreateThumbnail(boolean value) {
        this._isRecreateThumbnail = value;
    }

    public String getSearchGenXSL() {
        return _SearchGen_XSL;
    }

    public void setSearchGenXSL(String value) {
        // Stores the value as given, null included, without the null check the other string
        // setters use.
        this._SearchGen_XSL = value;
    }

    public int getDisplayOrder() {
        return _DisplayOrder;
    }

    public void setDisplayOrder(int value) {
        this._DisplayOrder = value;
    }

    public boolean isEnabled() {
        return _isEnabled;
    }

    /**
     * Raises _Modified on every call, even when the flag already holds that value;
     * setOpenNewViewWindow and setAutonameRules do the same.
     */
    public void setIsEnabled(boolean value) {
        this._isEnabled = value;
        _Modified = true;
    }

    public boolean isOpenNewViewWindow() {
        return _isOpenNewViewWindow;
    }

    public void setOpenNewViewWindow(boolean value) {
        this._isOpenNewViewWindow = value;
        _Modified = true;
    }

    public AutonameObject getAutonameRules() {
        return _autonameRules;
    }

    /**
     * Stores the given rules object itself, without cloning it.
     */
    public void setAutonameRules(AutonameObject _autonameRules) {
        this._autonameRules = _autonameRules;
        _Modified = true;
    }

}
