/*
 * Holds the autonaming setup that ties a project ID to a doc type ID: a prefix, suffix and counter
 * length, the option and scope that apply, and a category ID and two start-task type IDs, each
 * with its own option code. The nested classes list the integer codes these option fields take.
 * Values normally arrive through an initialize overload, which sends every field through its
 * setter and then marks the object modified; the setters themselves raise _Modified only when a
 * value actually changes. clear sets defaults that differ from the field initializers.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class DocTypeAutonaming extends BaseObject implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String _projectID = "";
    protected String _docTypeID = "";

    protected String _autoNamePrefix = "";
    protected String _autoNameSuffix = "";
    protected int _autoNameLength = 0;
    /**
     * All option fields start at 0, which is NO_AUTONAME_OPTION, PROJECT_CONTEXT,
     * NO_DEFAULT_CATEGORY and NO_START_TASK in the code classes below; clear sets different
     * values.
     */
    protected int _autoNameOption = 0;
    protected int _autoNameScope = 0;

    protected String _categoryID = "";
    protected int _categoryOption = 0;

    protected String _startTaskNewTaskTypeID = "";
    protected int _startTaskNewOption = 0;

    protected String _startTaskVersionTaskTypeID = "";
    protected int _startTaskVersionOption = 0;

    /**
     * Codes stored in _autoNameOption; the two scope codes that follow go in _autoNameScope.
     */
    public static class DocTypeAutoNameOption {
        public static final int NO_AUTONAME_OPTION = 0;
        public static final int PROJECT_DOCTYPE_AUTONAME_OPTION = 1;
        public static final int SYSTEM_DOCTYPE_AUTONAME_OPTION = 2;
    }

    public static class DocTypeAutoNameScope {
        public static final int PROJECT_CONTEXT = 0;
        public static final int SYSTEM_CONTEXT = 1;
    }

    /**
     * Codes for _categoryOption; both start-task classes use the same three values, 0 to 2, for
     * their own option fields.
     */
    public static class DocTypeCategoryOption {
        public static final int NO_DEFAULT_CATEGORY = 0;
        public static final int PROJECT_DEFAULT_CATEGORY = 1;
        public static final int SYSTEM_DEFAULT_CATEGORY = 2;
    }

    public static class DocTypeStartTaskNewOption {
        public static final int NO_START_TASK = 0;
        public static final int PROJECT_START_TASK = 1;
        public static final int SYSTEM_START_TASK = 2;
    }
    
    public static class DocTypeStartTaskVersionOption {
        public static final int NO_START_TASK = 0;
        public static final int PROJECT_START_TASK = 1;
        public static final int SYSTEM_START_TASK = 2;
    }
    
    public static final String DOCAUTONAME = "autoname";

    /**
     * Leaves every field at its initializer value; clear is not called, so all option codes stay
     * 0.
     */
    public DocTypeAutonaming() {
    }

    /**
     * Copies only the fields declared in this class, one by one; inherited state and _Modified are
     * left as the implicit super constructor sets them.
     */
    public DocTypeAutonaming(DocTypeAutonaming copy) {
        _projectID = copy._projectID;
        _docTypeID = copy._docTypeID;
        _autoNamePrefix = copy._autoNamePrefix;
        _autoNameSuffix = copy._autoNameSuffix;
        _autoNameLength = copy._autoNameLength;
        _autoNameOption = copy._autoNameOption;
        _autoNameScope = copy._autoNameScope;
        
        _categoryID = copy._categoryID;
        _categoryOption = copy._categoryOption;

        _startTaskNewTaskTypeID = copy._startTaskNewTaskTypeID;
        _startTaskNewOption = copy._startTaskNewOption;
        
        _startTaskVersionTaskTypeID = copy._startTaskVersionTaskTypeID;
        _startTaskVersionOption = copy._startTaskVersionOption;
    }
    
    /**
     * After super.clear, the autoname option becomes PROJECT_DOCTYPE_AUTONAME_OPTION (1), the
     * scope SYSTEM_CONTEXT (1) and the category option SYSTEM_DEFAULT_CATEGORY (2), so a cleared
     * object differs from a newly constructed one whose codes are 0. The start-task fields keep
     * their current values.
     */
    @Override
    public void clear() {
        super.clear();

        _projectID = "";
        _docTypeID = "";
        _autoNamePrefix = "";
        _autoNameSuffix = "";
        _autoNameLength = 0;
        _autoNameOption = DocTypeAutoNameOption.PROJECT_DOCTYPE_AUTONAME_OPTION;
        _autoNameScope = DocTypeAutoNameScope.SYSTEM_CONTEXT;
        
        _categoryID = "";
        _categoryOption = DocTypeCategoryOption.SYSTEM_DEFAULT_CATEGORY;

    }

    public String getProjectID() {
        return _projectID;
    }

    public String getDocTypeID() {
        return _docTypeID;
    }
    
    public String getCategoryID() {
        return _categoryID;
    }

    public int getCategoryOption() {
        return _categoryOption;
    }
    
    public String getPrefix() {
        return _autoNamePrefix;
    }

    public String getSuffix() {
        return _autoNameSuffix;
    }

    // Returns the prefix without its first and last character.
    public String getPrefixNormalized() {
        // Null and strings of length 0 or 1 are returned unchanged; "[AB]" gives "AB", and a
        // two-character prefix such as "ab" gives an empty string.
        if (_autoNamePrefix != null && _autoNamePrefix.length() > 1) {
            return _autoNamePrefix.substring(1, _autoNamePrefix.length() - 1);
        } else {
            return _autoNamePrefix;
        }
    }

    // Returns the suffix without its first and last character.
    public String getSuffixNormalized() {
        // Same rule as for the prefix: "_X_" becomes "X", while a one-character suffix comes back
        // unchanged.
        if (_autoNameSuffix != null && _autoNameSuffix.length() > 1) {
            return _autoNameSuffix.substring(1, _autoNameSuffix.length() - 1);
        } else {
            return _autoNameSuffix;
        }
    }

    public int getCounterLength() {
        return _autoNameLength;
    }

    public int getAutoNameOption() {
        return _autoNameOption;
    }

    public int getAutoNameScope() {
        return _autoNameScope;
    }

    public String getStartTaskNewTaskTypeID() {
        return _startTaskNewTaskTypeID;
    }

    public int getStartTaskNewOption() {
        return _startTaskNewOption;
    }
 
    public String getStartTaskVersionTaskTypeID() {
        return _startTaskVersionTaskTypeID;
    }

    public int getStartTaskVersionOption() {
        return _startTaskVersionOption;
    }
    
    /**
     * Short form that fills in the rest with SYSTEM_DEFAULT_CATEGORY and an empty category ID, and
     * NO_START_TASK with an empty task type ID for both start tasks.
     */
    public void initialize(String projectID, String docTypeID,
            String prefix, String suffix,
            int counterLength,
            int option,
            int contextOption) {
        initialize(projectID, docTypeID,
                prefix, suffix,
                counterLength,
                option, contextOption,
                DocTypeCategoryOption.SYSTEM_DEFAULT_CATEGORY,
                "",
                DocTypeStartTaskNewOption.NO_START_TASK,
                "",
                DocTypeStartTaskVersionOption.NO_START_TASK,
                "");
    }
    
    /**
     * Applies each value through its setter, so null strings become empty (except the doc type ID)
     * and equal values are skipped. It then sets _Modified regardless, so a call that changes
     * nothing still leaves the object marked modified.
     */
    public void initialize(String projectID, String docTypeID,
            String prefix, String suffix,
            int counterLength,
            int autonameOption,
            int autonameContextOption,
            int categoryOption,
            String categoryID,
            int startTaskNewOption,
            String startTaskNewTaskTypeID,
            int startTaskVersionOption,
            String startTaskVersionTaskTypeID) {
        setProjectID(projectID);
        setDocTypeID(docTypeID);

        setPrefix(prefix);
        setSuffix(suffix);

        setCounterLength(counterLength);

        setAutoNameOption(autonameOption);
        setAutoNameScope(autonameContextOption);

        setCategoryID(categoryID);
        setCategoryOption(categoryOption);
        
        setStartTaskNewOption(startTaskNewOption);
        setStartTaskNewTaskTypeID(startTaskNewTaskTypeID);
        
        setStartTaskVersionOption(startTaskVersionOption);
        setStartTaskVersionTaskTypeID(startTaskVersionTaskTypeID);
        
        _Modified = true;
    }

    
    /**
     * While the field holds text, a null argument becomes the empty string; if the field is null,
     * a non-null argument is stored and null is ignored. Equal text leaves _Modified alone. The
     * prefix, suffix, category and task type setters follow the same rules.
     */
    public void setProjectID(String projectID) {
        if (_projectID != null) {
            if (projectID == null) {
                _projectID = "";
                _Modified = true;
            } else if (0 != _projectID.compareTo(projectID)) {
                _projectID = projectID;
                _Modified = true;
            }
        } else if (projectID != null) {
            _projectID = projectID;
            _Modified = true;
        }
    }

    /**
     * Unlike setProjectID, a null argument is stored as null rather than empty, so getDocTypeID
     * can return null afterwards; the outer null check keeps compareTo from running on a null
     * field.
     */
    public void setDocTypeID(String doctypeID) {
        if (_docTypeID != null) {
            if (doctypeID == null) {
                _docTypeID = doctypeID;
                _Modified = true;
            } else if (0 != _docTypeID.compareTo(doctypeID)) {
                _docTypeID = doctypeID;
                _Modified = true;
            }
        } else if (doctypeID != null) {
            _docTypeID = doctypeID;
            _Modified = true;
        }
    }

    public void setPrefix(String prefix) {
        if (_autoNamePrefix != null) {
            if (prefix == null) {
                _autoNamePrefix = "";
                _Modified = true;
            } else if (0 != _autoNamePrefix.compareTo(prefix)) {
                _autoNamePrefix = prefix;
                _Modified = true;
            }
        } else if (prefix != null) {
            _autoNamePrefix = prefix;
            _Modified = true;
        }
    }

    public void setSuffix(String suffix) {
        if (_autoNameSuffix != null) {
            if (suffix == null) {
                _autoNameSuffix = "";
                _Modified = true;
            } else if (0 != _autoNameSuffix.compareTo(suffix)) {
                _autoNameSuffix = suffix;
                _Modified = true;
            }
        } else if (suffix != null) {
            _autoNameSuffix = suffix;
            _Modified = true;
        }
    }

    public void setCategoryID(String category) {
        if (_categoryID != null) {
            if (category == null) {
                _categoryID = "";
                _Modified = true;
            } else if (0 != _categoryID.compareTo(category)) {
                _categoryID = category;
                _Modified = true;
            }
        } else if (category != null) {
            _categoryID = category;
            _Modified = true;
        }
    }

    /**
     * Option codes are compared with !=, so _Modified changes only when the code differs; any int
     * is stored, including values outside the codes above.
     */
    public void setCategoryOption(int option) {
        if (_categoryOption != option) {
            _categoryOption = option;
            _Modified = true;
        }
    }

    public void setAutoNameOption(int option) {
        if (_autoNameOption != option) {
            _autoNameOption = option;
            _Modified = true;
        }
    }

    public void setAutoNameScope(int option) {
        if (_autoNameScope != option) {
            _autoNameScope = option;
            _Modified = true;
        }
    }

    /**
     * Any int is accepted, zero and negatives included, and _Modified is raised only on a change.
     */
    public void setCounterLength(int counterLength) {
        if (_autoNameLength != counterLength) {
            _autoNameLength = counterLength;
            _Modified = true;
        }
    }

    public void setStartTaskNewTaskTypeID(String tasktypeID) {
        if (_startTaskNewTaskTypeID != null) {
            if (tasktypeID == null) {
                _startTaskNewTaskTypeID = "";
                _Modified = true;
            } else if (0 != _startTaskNewTaskTypeID.compareTo(tasktypeID)) {
                _startTaskNewTaskTypeID = tasktypeID;
                _Modified = true;
            }
        } else if (tasktypeID != null) {
            _startTaskNewTaskTypeID = tasktypeID;
            _Modified = true;
        }
    }

    public void setStartTaskNewOption(int option) {
        if (_startTaskNewOption != option) {
            _startTaskNewOption = option;
            _Modified = true;
        }
    }

    public void setStartTaskVersionTaskTypeID(String tasktypeID) {
        if (_startTaskVersionTaskTypeID != null) {
            if (tasktypeID == null) {
                _startTaskVersionTaskTypeID = "";
                _Modified = true;
            } else if (0 != _startTaskVersionTaskTypeID.compareTo(tasktypeID)) {
                _startTaskVersionTaskTypeID = tasktypeID;
                _Modified = true;
            }
        } else if (tasktypeID != null) {
            _startTaskVersionTaskTypeID = tasktypeID;
            _Modified = true;
        }
    }

    /**
     * Same change-only rule as the other option setters.
     */
    public void setStartTaskVersionOption(int option) {
        if (_startTaskVersionOption != option) {
            _startTaskVersionOption = option;
            _Modified = true;
        }
    }

}
