/*
 * Holds one right for one role to assign another role, as a pair of role ids on top of BaseObject.
 * The two-argument constructor and both setters reject a null id: they log it at SEVERE and throw
 * IllegalArgumentException, and on success they set the inherited _Modified flag. Equality and
 * hashing look only at the two ids, so two objects with different object ids but the same pair are
 * equal.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;

import java.io.Serializable;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RoleToRoleAssignRight extends BaseObject implements Serializable{

    private static final long serialVersionUID = -208911405806232188L;
    private String _assignerRoleId;
    private String _assigneeRoleId;

    private static final Logger _logger = LogMgr.getLogger(RoleToRoleAssignRight.class);

    public RoleToRoleAssignRight() {
        super();
    }

    /**
     * Both ids must be non-null. The _Modified flag is set so the freshly built pair counts as an
     * unsaved change.
     */
    public RoleToRoleAssignRight(String assignerRoleId, String assigneeRoleId) {
        super();
        if (assignerRoleId != null && assigneeRoleId != null) {
            _assignerRoleId = assignerRoleId;
            _assigneeRoleId = assigneeRoleId;
            _Modified = true;
        }
        else {
            final IllegalArgumentException ex =
                    new IllegalArgumentException("assignerRoleId or assigneeRoleId can not be null.");
            _logger.logp(Level.SEVERE, "RoleToRoleAssignRight", "constructor", ex.getMessage(), ex);
            throw ex;
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Resets to empty strings rather than null, so the getters return non-null values after a
        // clear.
        _assignerRoleId = "";
        _assigneeRoleId = "";
    }

    /**
     * Builds a new instance from this object's two ids through the validating setters, so the copy
     * is marked modified. Base fields such as the object id are not copied. If either id is still
     * null, as after the no-argument constructor, the setter throws.
     */
    public RoleToRoleAssignRight clone(RoleToRoleAssignRight setup) {
        final RoleToRoleAssignRight clone = new RoleToRoleAssignRight();
        clone.setAssignerRoleId(getAssignerRoleId());
        clone.setAssigneeRoleId(getAssigneeRoleId());
        return clone;
    }

    public void setAssignerRoleId(String id) {
        if (id == null) {
            final IllegalArgumentException ex = new IllegalArgumentException("assignerRoleId can not be null.");
            _logger.logp(Level.SEVERE, "RoleToRoleAssignRight", "setAssignerRoleId", ex.getMessage(), ex);
            throw ex;
        }

        _assignerRoleId = id;
        _Modified = true;
    }

    public void setAssigneeRoleId(String id) {
        if (id == null) {
            final IllegalArgumentException ex = new IllegalArgumentException("assigneeRoleId can not be null.");
            _logger.logp(Level.SEVERE, "RoleToRoleAssignRight", "setAssigneeRoleId", ex.getMessage(), ex);
            throw ex;
        }

        _assigneeRoleId = id;
        _Modified = true;
    }

    public String getAssignerRoleId() {
        return _assignerRoleId;
    }

    public String getAssigneeRoleId() {
        return _assigneeRoleId;
    }

    @Override
    public boolean equals(Object object) {
        // Check if the stored object matches the given one
        try {
            // A null or foreign-typed argument, or a null id on either side, raises
            // ClassCastException or NullPointerException. The catch below turns that into false.
            // For example, equals("x") fails the cast and returns false.
            final RoleToRoleAssignRight otherAssignRight = (RoleToRoleAssignRight)object;
            return otherAssignRight.getAssigneeRoleId().equals(_assigneeRoleId) &&
                    otherAssignRight.getAssignerRoleId().equals(_assignerRoleId);

        }
        catch (final Throwable e) {
            return false;
        }
    }

    @Override
    public int hashCode(){
        int hash = 5;
        // The hash uses both role ids and not the object id, matching equals.
        hash = 89 * hash + Objects.hashCode(this._assignerRoleId);
        hash = 89 * hash + this._assigneeRoleId.hashCode();
        return hash;
    }
}
