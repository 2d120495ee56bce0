package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserInGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Class representing a participant entry in the discussion system.
 * <p>
 * <b>Notes</b><br>
 * Is used in a normalized fashion. This means that the entry itself only
 * contains the necessary reference information to identify the actual Group/User/Role.
 *
 */
public class DiscussionParticipant extends BaseObject implements Serializable {
    
	private static final long serialVersionUID = 8018259617600936394L;
	private String _UserID;
    private String _GroupID;
    private String _DiscussionThreadID;
    private String _Name;
    private String _FirstName;
    private String _LastName;
    private String _Email;
    private boolean _isActive;
    private boolean _isRegistered;
    private boolean _isGroup;
    private boolean _isRole;
    private boolean _isOnline;
    
    private boolean _isPM = false;
    private String _Avatar = "";
    
    private List<DiscussionParticipant> _Members;
    // to track revoked users
    private transient List<DiscussionParticipant> _revokedMembers;


    public DiscussionParticipant() {
    }

    public String getName() {
        return this._Name;
    }

    public void setName(String name) {
        // Null never clears the name and an equal value changes nothing, so _Modified is raised
        // only on a real change; the other string setters follow the same rule.
        if(null != name && !name.equals(this._Name)) {
            this._Name = name;
            this._Modified = true;
        }
    }

    public boolean isGroup() {
        return this._isGroup;
    }

    /**
     * Use this method to set this to be a group or not a group.
     * 
     * @param isGroup
     */
    public void setIsGroup(boolean isGroup) {
        // Only a real change of the flag marks the entry as modified.
        if(isGroup != this._isGroup) {
            this._isGroup = isGroup;
            this._Modified = true;
        }
    }


    public boolean isRole() {
        return this._isRole;
    }

    /**
     * Use this method to set this to be a role or not a role.
     * 
     * @param isRole
     */
    public void setIsRole(boolean isRole) {
        if(this._isRole != isRole) {
            this._isRole = isRole;
            this._Modified = true;
        }
    }
    
    public boolean isOnline() {
        return this._isOnline;
    }

    
    /**
     * Online status is transient display state and must not cause a save, so _Modified is left
     * untouched here.
     */
    public void setIsOnline(boolean isOnline) {
        // not marked as modified
        this._isOnline = isOnline;
    }
    

    public String getFirstName() {
        return this._FirstName;
    }


    public void setFirstName(String firstName) {
        if(null != firstName && !firstName.equals(this._FirstName)) {
            this._FirstName = firstName;
            this._Modified = true;
        }
    }


    public String getLastName() {
        return this._LastName;
    }


    public void setLastName(String lastName) {
        if(null != lastName && !lastName.equals(this._LastName)) {
            this._LastName = lastName;
            this._Modified = true;
        }
    }


    public String getDiscussionThreadID() {
        return this._DiscussionThreadID;
    }


    public void setDiscussionThreadID(String discussionThreadID) {
        if(null != discussionThreadID && !discussionThreadID.equals(this._DiscussionThreadID)) {
            this._DiscussionThreadID = discussionThreadID;
            this._Modified = true;
        }
    }


    public String getEmail() {
        return this._Email;
    }


    public void setEmail(String email) {
        if(null != email && !email.equals(this._Email)) {
            this._Email = email;
            this._Modified = true;
        }
    }


    public boolean isActive() {
        return this._isActive;
    }


    public void setIsActive(boolean isActive) {
        if(this._isActive != isActive) {
            this._isActive = isActive;
            this._Modified = true;
        }
    }


    public boolean isRegistered() {
        return this._isRegistered;
    }


    public void setIsRegistered(boolean isRegistered) {
        if(this._isRegistered != isRegistered) {
            this._isRegistered = isRegistered;
            this._Modified = true;            
        }
    }
    

    public String getUserID() {
        return this._UserID;
    }


    public void setUserID(String id) {
        if(null != id && !id.equals(this._UserID)) {
            this._UserID = id;
            this._Modified = true;
        }
    }


    public String getGroupID() {
        return this._GroupID;
    }


    public void setGroupID(String id) {
        if(null != id && !id.equals(this._GroupID)) {
            this._GroupID = id;
            this._Modified = true;
        }
    }


    public List<DiscussionParticipant> getMembers() {
        // Created lazily, so callers always get a live list they can add to and never null.
        if(null == this._Members) {
            this._Members = new ArrayList<>();
        }
        return this._Members;
    }


    public void setMembers(List<DiscussionParticipant> members) {
        this._Members = members;
    }

    /**
     * Returns the list of members that were unassigned from this object,
     * or an empty list if there are none.
     * @return
     */
    public List<DiscussionParticipant> getRevokedMembers() {
        // Also created lazily; the field is transient, so after deserialization it is null again
        // until first accessed.
        if(null == this._revokedMembers) {
            this._revokedMembers = new ArrayList<>();
        }
        return this._revokedMembers;
    }


    public void setRevokedMembers(List<DiscussionParticipant> revokedMembers) {
        this._revokedMembers = revokedMembers;
    }

    /**
     * Primarily used to determine if we insert a record in the db or not,
     * or to check if we bother processing this entry.
     * 
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        // Identity is thread id plus user id plus group id; name, flags and object id are ignored,
        // so two loads of the same reference compare equal.
        if (obj == null || !(obj instanceof DiscussionParticipant)) {
            return false;
        }
        final DiscussionParticipant objParameter = (DiscussionParticipant) obj;
        
        return
            // both thread ids are null
            ((_DiscussionThreadID == null && objParameter._DiscussionThreadID == null)
            ||
            // or the thread ids match
            (_DiscussionThreadID != null && _DiscussionThreadID.equals(objParameter._DiscussionThreadID)))
            &&
            // must have matching user IDs or both default to null
            ((_UserID == null && objParameter._UserID == null)
                    ||
             (    _UserID != null && _UserID.equals(objParameter._UserID))
            )
            &&
            // must have matching group IDs or both default to null
            ((_GroupID == null && objParameter._GroupID == null)
                    ||
             (    _GroupID != null && _GroupID.equals(objParameter._GroupID))
            )
        ;
    }

    @Override
    public int hashCode() {
               
        // Uses the same three fields as equals, so equal participants hash alike; the constants
        // only stand in for a null field.
        int threadidHash = (null == _DiscussionThreadID) ? 4 : _DiscussionThreadID.hashCode();
        int userIDHash = (null == _UserID) ? 8 : _UserID.hashCode();
        int groupIDHash = (null == _GroupID) ? 6 : _GroupID.hashCode();
        
        // The product of the user and group hashes can overflow; int arithmetic wraps, which stays
        // consistent because it is deterministic.
        return (threadidHash * 3) + (userIDHash * groupIDHash);
    }

    public boolean isPM() {
        return this._isPM;
    }


    public void setPM(boolean isPM) {
        this._isPM = isPM;
    }
    
    public String getAvatar() {
        return _Avatar;
    }

    public void setAvatarUrl(String url) {
        _Avatar = url;
    }

    /**
     * Note that a Thread ID should be filled in from the outside.
     *  
     * @param user
     * @return
     */
    public static DiscussionParticipant fromUser(User user) {
        // With no thread id the participant equals only others whose thread id is also null, until
        // setDiscussionThreadID is called.
        return fromUser(user, null);
    }

    public static DiscussionParticipant fromUser(User user, String threadId) {
        DiscussionParticipant p = new DiscussionParticipant();
        
        p.setUserID(user.getObjectID());
        p.setEmail(user.getEmail());
        p.setFirstName(user.getFirstName());
        p.setLastName(user.getLastName());
        p.setName(user.getName());
        // Active is derived from the user's active-until timestamp, not from a stored flag.
        p.setIsActive(User.isActiveUserTimestamp(user.getActiveUntilTimestamp()));
        p.setIsRegistered(user.isRegisteredUser());
        // A null thread id is ignored by the setter and leaves the field unset.
        p.setDiscussionThreadID(threadId);
        return p;
    }

  
    public static DiscussionParticipant fromGroup(Group group, String threadId) {
        DiscussionParticipant p = new DiscussionParticipant();
        
        p.setGroupID(group.getObjectID());
        // A group and a role are mutually exclusive here: a role sets isRole and clears isGroup.
        p.setIsGroup(!group.isRole());
        p.setIsRole(group.isRole());
        p.setName(group.getName());
        p.setDiscussionThreadID(threadId);
        return p;
    }

    /**
     * Note that a Thread ID should be filled in from the outside.
     *  
     * @param user
     * @return
     */
    public static DiscussionParticipant fromUserInGroup(UserInGroup user) {
        return fromUserInGroup(user, null);
    }
    
    /**
     *  UserInGroup does not have online status, but this is just for simplicity.
     * 
     * @param user
     * @return
     */
    public static DiscussionParticipant fromUserInGroup(UserInGroup user, String threadId) {
        DiscussionParticipant p = new DiscussionParticipant();
        
        p.setUserID(user.getUserID());
        p.setEmail(user.getUserEmail());
        p.setFirstName(user.getUserFirstName());
        p.setLastName(user.getUserLastName());
        p.setName(user.getUserName());
        p.setIsActive(user.getUserIsActive());
        p.setIsRegistered(user.getUserIsRegistered());
        p.setDiscussionThreadID(threadId);
        

        return p;
    }
    
    @Override
    public String toString() {
    	// Role is tested before group, and groups and roles print their group id while users print
    	// their user id.
    	return "Participant:" + this.getName() + "|" + (this.isRole() ? "role" : this.isGroup() ? "group" : "user") + "|" +  (this.isGroup() || this.isRole() ? this.getGroupID() : this.getUserID()) + "|t:" + this.getDiscussionThreadID();
    }
    
}
