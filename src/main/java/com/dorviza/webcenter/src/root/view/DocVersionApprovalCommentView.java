/*
 * Carries one approver's comment on a document version. It holds the version and user IDs, the
 * approval status, the comment text with a separately stored comment count, and the approver with
 * the groups they belong to. The constructor gives every field an empty value, and clear returns
 * them to that state. Nothing in the class derives the count from the comment text.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.ApprovalStatus;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.util.Vector;

public class DocVersionApprovalCommentView implements Serializable
{

    // current approval version ID
    protected String _versionID;
    // approver User ID
    protected String _userID;
    // The status that is to be approved/reject
    protected ApprovalStatus _status;
    // The comments themself
    protected String _comment;
    // The comment count
    protected int _commentCount;
    // The approver User info
    protected User _approver;
    // The vector of approver groups to whom User belongs
    protected Vector<Group> _approverGroups;

    public DocVersionApprovalCommentView() {
        _versionID = "";
        _userID = "";
        _status = new ApprovalStatus();
        _comment = "";
        _commentCount = 0;
        _approver = new User();
        // Created as a raw Vector, and the group accessors also use the raw type, so element types
        // are not checked by the compiler.
        _approverGroups = new Vector();
    }

    /**
     * Status, approver and group vector are cleared in place rather than replaced. Objects handed
     * in through their setters are emptied too, and a vector passed to setApproverGroups ends up
     * with no elements.
     */
    public void clear() {
        _versionID = "";
        _userID = "";
        _status.clear();
        _comment = "";
        _commentCount = 0;
        _approver.clear();
        _approverGroups.clear();
    }

    public User getApproverUser() {
        return _approver;
    }

    public void setApproverUser(User approver) {
        _approver = approver;
    }

    public Vector getApproverGroups() {
        return _approverGroups;
    }

    public void setApproverGroups(Vector groups) {
        _approverGroups = groups;
    }

    public String getComment() {
        return _comment;
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    public ApprovalStatus getStatus() {
        return _status;
    }

    public void setStatus(ApprovalStatus status) {
        _status = status;
    }

    public String getUserID() {
        return _userID;
    }

    public void setUserID(String userID) {
        _userID = userID;
    }

    public String getVersionID() {
        return _versionID;
    }

    public void setVersionID(String versionID) {
        _versionID = versionID;
    }

    public int getCommentCount() {
        return _commentCount;
    }

    public void setCommentCount(int commentCount) {
        _commentCount = commentCount;
    }
}
