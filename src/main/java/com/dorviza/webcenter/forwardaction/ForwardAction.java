/*
 * Holds one forward action: ids of the forwarded-to, forwarded-by and delegate users, of an
 * original forward action, a doc version and a stage approver, plus a comment, an active flag and
 * an active-until time. Resolved User objects and an authenticated doc URL are carried along but
 * take no part in compareTo. setActiveProps and setForwardActionDetails set the inherited
 * _Modified flag only when a value actually changes, while the single-field setters never touch
 * it. compareTo, clear and copy extend the BaseObject versions with these fields.
 */
package com.dorviza.webcenter.forwardaction;

import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.User;

import java.sql.Timestamp;
import java.util.Objects;

public class ForwardAction extends BaseObject {
    private static final long serialVersionUID = 8535569272724248266L;

    private String       _forwardedToUserID         = null;
    private String       _forwardedByUserID         = null;
    private String       _forwardedByDelegateUserID = null;
    private String       _originalForwardedActionID = null;
    private String       _docVersionID              = null;
    private String       _stageApproverID           = null;
    private Timestamp    _activeUntil               = null;
    /**
     * Defaults to true, and clear resets it to true.
     */
    private boolean      _active                    = true;
    private String       _comment                   = null;
    private User         _forwardedByUser           = null;
    private User         _forwardedByDelegateUser   = null;
    private User         _forwardedToUser           = null;
    private String       _forwardedDocAuthenticatedURL = null;


    public ForwardAction() {
    }

    /**
     * Passes null as the original forward action id; initForwardAction is the way to set it.
     */
    public ForwardAction( String forwardTo, String forwardBy, String forwardByDel, String docVersion, String stageApprover, String comment, Timestamp activeUntil, boolean active) {
        initForwardAction(forwardTo, forwardBy, forwardByDel, null,docVersion, stageApprover, comment, activeUntil, active);
    }

    /**
     * Assigns every id and value directly, without touching _Modified or the User objects.
     */
    public void initForwardAction(String forwardTo, String forwardBy, String forwardByDel
								, String orgTask, String docVersion, String stageApprover, String comment
								,Timestamp activeUntil, boolean active ) {
        
        _forwardedToUserID = forwardTo;
        _forwardedByUserID = forwardBy;
        _forwardedByDelegateUserID = forwardByDel;
        _originalForwardedActionID = orgTask;
        _docVersionID = docVersion;
        _stageApproverID = stageApprover;
        _comment = comment;
        _activeUntil = activeUntil;
        _active = active;
	}

    /**
     * Attaches each User only when its object id equals the stored id, so a mismatched or null
     * User leaves the previous value. For the by and to users, a User whose id is null is attached
     * when the stored id is also null; the delegate also requires a non-null id, so it never
     * attaches that way.
     */
    public void setUserObjects(User forwardedToUser,User forwardedByUser,User forwardedByDelUser) {
        if(forwardedByUser != null && Objects.equals(_forwardedByUserID, forwardedByUser.getObjectID())) {
            _forwardedByUser = forwardedByUser;
        }
        if(forwardedByDelUser != null && forwardedByDelUser.getObjectID() != null && Objects.equals(_forwardedByDelegateUserID, forwardedByDelUser.getObjectID()) ) {
            _forwardedByDelegateUser = forwardedByDelUser;
        }
        if(forwardedToUser != null && Objects.equals(_forwardedToUserID,forwardedToUser.getObjectID())) {
            _forwardedToUser = forwardedToUser;
        }
    }

    /**
     * Compares before assigning so _Modified is set only on a real change; e.g. passing the
     * current flag and time leaves it as it was.
     */
    public void setActiveProps(boolean isActive, Timestamp activeUntill) {
        if (!Objects.equals(isActive,_active)) {
            _active = isActive;
            _Modified = true;
        }
        if (!Objects.equals(activeUntill,_activeUntil)) {
            _activeUntil = activeUntill;
            _Modified = true;
        }
    }

    /**
     * Same change-only rule across five fields: one differing field is enough to set _Modified,
     * and nothing here clears it.
     */
    public void setForwardActionDetails(String forwardBy, String forwardByDel, String comment, boolean isActive,Timestamp activeUntill ) {
        if (!Objects.equals(forwardBy, _forwardedByUserID)) {
            _forwardedByUserID = forwardBy;
            _Modified = true;
        }
        if (!Objects.equals(forwardByDel,_forwardedByDelegateUserID)) {
            _forwardedByDelegateUserID = forwardByDel;
            _Modified = true;

        }
        if (!Objects.equals(comment,_comment)) {
            _comment = comment;
            _Modified = true;
        }
        if (!Objects.equals(isActive,_active)) {
            _active =isActive ;
            _Modified = true;
        }
        if (!Objects.equals(activeUntill,_activeUntil)) {
            _activeUntil = activeUntill;
            _Modified = true;
        }
    }
    
    public String getForwardTo() {
        return _forwardedToUserID;
    }

    public String getForwardBy() {
        return _forwardedByUserID;
    }

    public String getForwardByDelegate() {
        return _forwardedByDelegateUserID;
    }
    public User getForwardToUser() {
        return _forwardedToUser;
    }

    public User getForwardByUser() {
        return _forwardedByUser;
    }

    public User getForwardByDelegateUser() {
        return _forwardedByDelegateUser;
    }

    public String getOriginalForwardAction() {
        return _originalForwardedActionID;
    }

    public String getComment() {
        return _comment;
    }

    public String getDocVersion() {
        return _docVersionID;
    }

    public String getStageApprover() {
        return _stageApproverID;
    }

    public Timestamp getActiveUntil() {
        return _activeUntil;
    }

    public boolean isActive() {
        return _active;
    }

    /**
     * The plain setters assign without setting _Modified.
     */
    public void setForwardTo(String value) {
        _forwardedToUserID = value;
    }

    public void setForwardBy(String value) {
        _forwardedByUserID = value;
    }

    public void setForwardByDelegate(String value) {
        _forwardedByDelegateUserID = value;
    }

    public void setOriginalForwardAction(String value) {
        _originalForwardedActionID = value;
    }

    public void setDocVersion(String value) {
        _docVersionID = value;
    }

    public void setStageApprover(String value) {
        _stageApproverID = value;
    }

    public String getAuthenticatedDocURL() {
        return _forwardedDocAuthenticatedURL;
    }

    public void setAuthenticatedDocURL(String value) {
        _forwardedDocAuthenticatedURL=value;
    }

    /**
     * Starts from the BaseObject comparison and stops at the first differing field; the result is
     * true only when that comparison and every listed field match. User objects and the
     * authenticated URL are ignored.
     */
    public boolean compareTo(ForwardAction forwardAction) {
        boolean areEqual = super.compareTo(forwardAction);

        if (!Objects.equals(_forwardedToUserID,forwardAction.getForwardTo())) {
            areEqual = false;
        } else if(!Objects.equals(_forwardedByUserID,forwardAction.getForwardBy())) {
            areEqual = false;
        } else if(!Objects.equals(_forwardedByDelegateUserID,forwardAction.getForwardByDelegate())) {
            areEqual = false;
        } else if(!Objects.equals(_originalForwardedActionID,forwardAction.getOriginalForwardAction())) {
            areEqual = false;
        } else if(!Objects.equals(_docVersionID,forwardAction.getDocVersion())) {
            areEqual = false;
        } else if(!Objects.equals(_stageApproverID,forwardAction.getStageApprover())) {
            areEqual = false;
        } else if(!Objects.equals(_comment,forwardAction.getComment())) {
            areEqual = false;
        } else if(!Objects.equals(_activeUntil,forwardAction.getActiveUntil())) {
            areEqual = false;
        } else if(!Objects.equals(_active,forwardAction.isActive())) {
            areEqual = false;
        }

        return areEqual;
    }

    /**
     * Resets the ids, comment, time and User objects, and _active back to true; the authenticated
     * URL keeps its value.
     */
    @Override
    public void clear() {
        super.clear();
        _forwardedToUserID = null;
        _forwardedByUserID = null;
        _forwardedByDelegateUserID =null;
        _originalForwardedActionID = null;
        _docVersionID = null;
        _stageApproverID = null;
        _comment = null;
        _activeUntil = null;
        _active = true;
        _forwardedByUser = null;
        _forwardedByDelegateUser = null;
        _forwardedToUser = null;
    }

    /**
     * The cast requires base to be a ForwardAction, otherwise a ClassCastException is thrown. User
     * references are shared, not duplicated, and are taken only when the source has one, so
     * existing ones survive a source without them; the URL is not copied.
     */
    @Override
    public void copy (BaseObject base) {
        super.copy(base);
        ForwardAction forwardAction = (ForwardAction) base;
        _forwardedToUserID = forwardAction.getForwardTo();
        _forwardedByUserID = forwardAction.getForwardBy();
        _forwardedByDelegateUserID = forwardAction.getForwardByDelegate();
        _originalForwardedActionID = forwardAction.getOriginalForwardAction();
        _docVersionID = forwardAction.getDocVersion();
        _stageApproverID = forwardAction.getStageApprover();
        _comment = forwardAction.getComment();
        _activeUntil = forwardAction.getActiveUntil();
        _active = forwardAction.isActive();

        if (forwardAction.getForwardByUser() != null) {
            _forwardedByUser = forwardAction.getForwardByUser();
        }
        if (forwardAction.getForwardByDelegateUser() != null) {
            _forwardedByDelegateUser = forwardAction.getForwardByDelegateUser();
        }
        if (forwardAction.getForwardToUser() != null) {
            _forwardedToUser= forwardAction.getForwardToUser();
        }
    }
}
