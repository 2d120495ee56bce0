package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class ApprovalType extends BaseObject implements Serializable {

/* attributes */
    protected String _TypeName = "";
    protected int _ApprovalLevel = 0;
    protected String _LabelTag = "";
    protected int _DisplayOrder = 0;
    protected String _Icon = "";

/* operations */

/**
 * Description   This method clears all members to their initial values.
 *  
 * @return void
 */
    public void clear() {
        super.clear();
        _TypeName = "";
        _ApprovalLevel = 0;
        _LabelTag = "";
        _DisplayOrder = 0;
        _Icon = "";
    }

/**
 * Description   This method retrieves the type name from the object.
 *  
 * @return String
 */
    public String getTypeName() {
        return _TypeName;
    }

/**
 * Description   This method retrieves the approvall level from the object.
 *  
 * @return int
 */
    public int getApprovalLevel() {
        return _ApprovalLevel;
    }

/**
 * Description   This method retrieves the label tag from the object.
 *  
 * @return String
 */
    public String getLabelTag() {
        return _LabelTag;
    }

/**
 * Description   This method retrieves the display orderfrom the object.
 *  
 * @return int
 */
    public int getDisplayOder() {
        return _DisplayOrder;
    }

/**
 * Description   This method retrieves the icon from the object.
 *  
 * @return String
 */
    public String getIcon() {
        return _Icon;
    }

/**
 * Description   This method sets the type name member to the given value.
 *  
 * @param String TypeName - Type name to set for object.
 * @return void
 */
    public void setTypeName(String TypeName) {
        if( null != TypeName ) {
            if (0 != TypeName.compareTo(_TypeName)) {
                _TypeName = TypeName;
                _Modified = true;
            }
        }
    }
    
/**
 * Description   This method sets the label tag member to the given value.
 *  
 * @param String LabelTag - Label tag to set for object.
 * @return void
 */
    public void setLabelTag(String LabelTag) {
        if( null != LabelTag ) {
            if (0 != LabelTag.compareTo(_LabelTag)) {
                _LabelTag = LabelTag;
                _Modified = true;
            }
        }
    }

/**
 * Description   This method sets the approval level member to the given value.
 *  
 * @param int ApprovalLevel - Approval level to set for object.
 * @return void
 */
    public void setApprovalLevel(int ApprovalLevel) {
        if (ApprovalLevel != _ApprovalLevel) {
            _ApprovalLevel = ApprovalLevel;
            _Modified = true;
        }
    }

/**
 * Description   This method sets the display order member to the given value.
 *  
 * @param int DisplayOrder - Display order to set for object.
 * @return void
 */
    public void setDisplayOrder(int DisplayOrder) {
        if (DisplayOrder != _DisplayOrder) {
            _DisplayOrder = DisplayOrder;
            _Modified = true;
        }
    }
  
/**
 * Description   This method sets the Icon member to the given value.
 *  
 * @param String IconName - Displayed icon name to set for object.
 * @return void
 */
    public void setIcon(String IconName) {
        if( null != IconName ) {
            if (0 != IconName.compareTo(_Icon)) {
                _Icon = IconName;
                _Modified = true;
            }
        }
    }
    
/**
 * Description   Checks if this ApprovalType object contains the same
 *               data as the object passed in. Shared data is compared.
 *  
 * @param ApprovalType type - entry to compare to.
 * @return boolean - TRUE if superset data is same.
 */
    public boolean compareTo(ApprovalType type) {
        boolean retval = false;
        
        retval = super.compareTo(type);
        
        if (retval) {
            retval = (0 == _TypeName.compareTo(type.getTypeName()));
        }
        
        if (retval) {
            retval = (0 == _LabelTag.compareTo(type.getLabelTag()));
        }
        
        if (retval) {
            retval = (_ApprovalLevel == type.getApprovalLevel());
        }

        if (retval) {
            retval = (_DisplayOrder == type.getDisplayOder());
        }

        if (retval) {
            retval = (0 == _Icon.compareTo(type.getIcon()));
        }
        
        return retval;
    }

    /**
     * Ranks status IDs: Pending is 0, Approved, Approved_Comments and Rejected are 1, and anything
     * else, including the forced IDs and unknown values, is 2. A null typeName throws a
     * NullPointerException.
     */
    private static int getPriority(String typeName) {
        if (typeName.equals(ApprovalStatusDB.ApprovalTypeIDValues.Pending)) {
            // Required approval
            return 0;
        } else if (typeName.equals(ApprovalStatusDB.ApprovalTypeIDValues.Approved) || typeName.equals(ApprovalStatusDB.ApprovalTypeIDValues.Approved_Comments)
                || typeName.equals(ApprovalStatusDB.ApprovalTypeIDValues.Rejected)) {
            // Added comment
            return 1;
        } else {
            // Forced approval/Not approved
            return  2;
        }
    }

    /**
     * True only when the first status strictly outranks the second. For example, Forced_Approved
     * over Approved is true, while Approved over Rejected is false because both rank 1.
     */
    public static boolean hasHigherPriority(String approvalStatus1, String approvalStatus2) {
        return getPriority(approvalStatus1) > getPriority(approvalStatus2);
    }

}
