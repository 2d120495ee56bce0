package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * DiscussionParticipantSet Class.
 * Class representing direct and indirect participants for a discussion.
 *
 * <p>
 * <b>Notes</b>
 * Direct participants <b><span class="underlined">should not</span></b> be in the indirect participants list for now, just for information logging.
 * Further merging of the users when offhand checks are required may be analyzed at a later stage.
 * <p>
 * Direct participants are those explicitly set on this object by a regular 'add' to the MS table.
 */
public class DiscussionParticipantSet implements Serializable {
	
	private static final long serialVersionUID = 9180774495953743044L;
	
	/**
	 * These lists can stay null until accessed through their getters; flatten and combine handle
	 * null.
	 */
	List<DiscussionParticipant> _DirectParticipants;
	List<DiscussionParticipant> _IndirectParticipants;

	/**
	 * ID of the thread owner; not serialized.
	 */
	transient String _ThreadOwnerID =  null;
	
	/**
	 * Private discussion attribute.
	 * Initialized to 'false', which means public.
	 */
	boolean _isPrivate =false;

	/**
	 * Returns whether or not this is a private discussion.
	 * @return
	 */
	public boolean isPrivate() {
		return _isPrivate;
	}

	/**
	 * Sets the private state of the participant set.
	 * @param isPrivate
	 */
	public void setPrivate(boolean isPrivate) {
		this._isPrivate = isPrivate;
	}
	
	public DiscussionParticipantSet() {
	    
	}

	public List<DiscussionParticipant> getDirectParticipants() {
	    if(null == _DirectParticipants) {
	        _DirectParticipants = new ArrayList<>();
	    }
	    return _DirectParticipants;
	}

	public Set<DiscussionParticipant> getDirectUsers(){
		Set<DiscussionParticipant> set = new HashSet<>();
	    // Reads the field directly, so a null list yields an empty set and no list gets created.
	    flatten(_DirectParticipants, set, true);			

		return set;
	}

	
	public void setDirectParticipants(List<DiscussionParticipant> directParticipants) {
	    this._DirectParticipants = directParticipants;
	}


	public List<DiscussionParticipant> getIndirectParticipants() {
	    if(null == _IndirectParticipants) {
	        _IndirectParticipants = new ArrayList<>();
	    }
	    
	    return _IndirectParticipants;
	}


	public Set<DiscussionParticipant> getIndirectUsers(){
		Set<DiscussionParticipant> set = new HashSet<>();
		flatten(_IndirectParticipants, set, true);			

		return set;
	}

	
	public void setIndirectParticipants(List<DiscussionParticipant> indirectParticipants) {
	    this._IndirectParticipants = indirectParticipants;
	}

	

	public String getThreadOwnerID() {
		return _ThreadOwnerID;
	}

	public void setThreadOwnerID(String threadOwnerID) {
		this._ThreadOwnerID = threadOwnerID;
	}

	/**
	 * Private internal function
	 * @param participants
	 * @param dest
	 * @param onlyUsers if true, groups and roles are only expanded, not added themselves
	 */
	private void flatten(List<DiscussionParticipant> participants, Set<DiscussionParticipant> dest, boolean onlyUsers) {
	    flatten(participants, dest, onlyUsers, new HashSet<DiscussionParticipant>());
	}

	private void flatten(List<DiscussionParticipant> participants, Set<DiscussionParticipant> dest, boolean onlyUsers, Set<DiscussionParticipant> visited) {
	    if(participants != null) {
	        for(DiscussionParticipant participant : participants) {
	            if (participant.isRole() || participant.isGroup()) {
	                if (onlyUsers) {
	                    // When onlyUsers is set, groups are never added to dest, so a separate
	                    // visited set ensures each group is expanded only once, which stops cycles.
	                    if (visited.add(participant)) {
	                        flatten(participant.getMembers(), dest, onlyUsers, visited);
	                    }
	                    continue;
	                }

	                // When groups are added too, a group already in dest is not expanded again,
	                // which stops cycles.
	                if (dest.add(participant)) {
	                    flatten(participant.getMembers(), dest, onlyUsers);
	                }
	            }
	            else {
	                // Users are added without recursing, so any members they carry are ignored.
	                dest.add(participant);
	            }
	        }
	    }
	}

	private void combine(List<DiscussionParticipant> participants, Set<DiscussionParticipant> dest) {
	    if (participants == null) {
	        return;
	    }
	    for(DiscussionParticipant participant : participants) {
	        dest.add(participant);
	    }
	}

	/**
	 * This is not flattened: groups and roles appear as they are, and members are not expanded.
	 */
	public Set<DiscussionParticipant> getCombined() {
	    Set<DiscussionParticipant> set = new HashSet<>();
	    
	    combine(_DirectParticipants, set);
	    combine(_IndirectParticipants, set);
	    
	    return set;
	}

	public Set<DiscussionParticipant> getFlatUserList() {
	    Set<DiscussionParticipant> set = new HashSet<>();
	    
	    flatten(_DirectParticipants, set, true);
	    flatten(_IndirectParticipants, set, true);
	    
	    return set;
	}
	
	public Set<String> getFlatUserIDsList() {
	    Set<DiscussionParticipant> flatUserParticipants = getFlatUserList();
	    Set<String> participantUserIDs = new HashSet<String>(flatUserParticipants.size());
	    for (DiscussionParticipant userParticipant : flatUserParticipants) {
	        // A flattened user with a null user id contributes a null entry to this set.
	        participantUserIDs.add(userParticipant.getUserID());
	    }
	    return participantUserIDs;
	}

	
	private void getRoleAndGroupsFromParticipantsList(List<DiscussionParticipant> sourceList, Set<DiscussionParticipant> targetSet) {
	    if (sourceList != null) {
	        for (DiscussionParticipant participant : sourceList) {
	            // A group or role is recognised here by its group id having ID format, not by its
	            // isGroup or isRole flags.
	            if (IdGenerator.isIDFormat(participant.getGroupID())) {
	                targetSet.add(participant);
	                // Only the members of roles are searched further; the members of plain groups
	                // are not.
	                if (participant.isRole()) {
	                    getRoleAndGroupsFromParticipantsList(participant.getMembers(), targetSet);
	                }
	            }	            
	        }
	    }
	}
	
	public Set<DiscussionParticipant> getFlatGroupAndRoles() {
	    Set<DiscussionParticipant> result = new HashSet<DiscussionParticipant>();
	    getRoleAndGroupsFromParticipantsList(getDirectParticipants(), result);
	    getRoleAndGroupsFromParticipantsList(getIndirectParticipants(), result);
	    return result;
	}


    /**
     * The thread id is stamped on top-level entries only, not on nested members. A null threadID
     * changes nothing, because the setter ignores null.
     */
    public void setThreadID(String threadID) {
        for (DiscussionParticipant directPar: this.getDirectParticipants()) {
            directPar.setDiscussionThreadID(threadID);
        }
        for (DiscussionParticipant indirectPar: this.getIndirectParticipants()) {
            indirectPar.setDiscussionThreadID(threadID);
        }
    }
	
}
