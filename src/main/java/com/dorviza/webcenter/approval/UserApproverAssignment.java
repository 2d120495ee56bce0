/*
 * Holds how a user's approvers are assigned: an approver role, a list of approver groups, a
 * user-approver flag and an approval type, with plain setters and no checks between fields.
 */
package com.dorviza.webcenter.approval;

import com.dorviza.webcenter.src.root.Group;

import java.io.Serializable;
import java.util.List;

public class UserApproverAssignment implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Group approverRole;
	private List<Group> approverGroups;
	private boolean isUserApprover;
	
	private ApprovalType approvalType;
	
	/**
	 * Each constant carries a display label returned by getName, which differs from the constant's
	 * name(); for example, ONEOFGROUP gives "One of Group".
	 */
	public enum ApprovalType{
		ALLOFROLE("All of Role"),
		ALLOFROLE_ONEPERGROUP("All of Role - One per Group"),
		ONEOFROLE("One of Role"),
		ALLOFGROUP("All of Group"),
		ONEOFGROUP("One of Group"),
		USER("User");
		
		private String displayName;
		
		private ApprovalType(String displayName){
			this.displayName = displayName;
		}
		
		public String getName(){
			return displayName;
		}
	}
	
	public UserApproverAssignment() {}

	public Group getApproverRole() {
		return approverRole;
	}

	public void setApproverRole(Group approverRole) {
		this.approverRole = approverRole;
	}

	public List<Group> getApproverGroups() {
		return approverGroups;
	}

	/**
	 * The list is stored as given, not copied, and stays null until set.
	 */
	public void setApproverGroups(List<Group> approverGroups) {
		this.approverGroups = approverGroups;
	}

	public boolean isUserApprover() {
		return isUserApprover;
	}

	public void setUserApprover(boolean isUserApprover) {
		this.isUserApprover = isUserApprover;
	}

	public ApprovalType getApprovalType() {
		return approvalType;
	}

	public void setApprovalType(ApprovalType approvalType) {
		this.approvalType = approvalType;
	}
}
