/*
 * Describes who performed an action: an acting operator ID plus an optional delegator ID on whose
 * behalf it acted. When the delegator ID is in ID format, the delegator is the owner returned by
 * getUserID and the operator is the delegate; otherwise the operator is the owner. loadObjects
 * must run before the display-name and email getters, which otherwise return "SYSTEM" or null.
 */
package com.dorviza.webcenter.notification;

import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Objects;

public class Operator implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set only by the two-argument constructor, and it counts only when IdGenerator accepts its
	 * format.
	 */
	private String delegatorId = null;
	private String operatorId = null;
	private User user = null;
	private User delegate = null;	
	private String opSource; 
	
	
	public Operator(String userID) {
		operatorId = userID;
	}
	
	public Operator (String operatorId, String delegatorId) {
		this.operatorId = operatorId;
		this.delegatorId = delegatorId;
	}
	
	/**
	 * Leaves both IDs null, so an operator from getUnknownOperator is never an authenticated user.
	 */
	private Operator() {} 
	
	/**
	 * Return the real ID of the operator, even if it's a system generated user.
	 */
	public String getRealOperatorId() {
		return operatorId;
	}
	/**
	 * Good for getting the operator id, normalizing the system user id to "00001_0000000001"
	 */
	public String getOperatorId() {
		return getActualID(operatorId);
	}
	
	/**
	 * Good for getting the delegator id
	 */
	public String getDelegatorId() {
		return getActualID(delegatorId);
	}
	
	private String getActualID(String id) {
		if (User.isSysUserID(id)) {
			// Every ID that User.isSysUserID accepts is reported as the admin ID that
			// getAdminOperator uses.
			return "00001_0000000001";
		} else {
			return id;
		}
	}
	
	/**
	 * This returns the real owner
	 */
	public String getUserID() {
		// For example, new Operator("A", "B") with "B" in ID format returns "B", while new
		// Operator("A") returns "A".
		if (IdGenerator.isIDFormat(delegatorId)) {
			return delegatorId;
		} else {
			return operatorId;
		}
	}
	
	/**
	 * This method returns the delegate (the acting operator) if there is a delegator.
	 */
	public String getDelegateID() {
		if (IdGenerator.isIDFormat(delegatorId)) {
			return operatorId;
		} else {
			return null;
		}
	}
	
	/**
	 * Arguments swap roles: the delegate becomes the operator and the user the delegator, so
	 * getUserID gives userID back.
	 */
	public static Operator getOperatorFromUserAndDelegateId(String userID, String delegateID) {
		if (IdGenerator.isIDFormat(delegateID)) {
			return new Operator(delegateID, userID);
		} else {
			return new Operator(userID);
		}
	}
	
	public boolean isSystemUser() {
		String userId = getUserID();
		// Checks the owner from getUserID against the IDs that getSystemOperator and
		// getWorkflowOperator build.
		return Objects.equals(userId, "SYSTEM_000000001")
				|| Objects.equals(userId, "00001_0000000004");
	}
	
	public void loadObjects(AppContext ctx) throws SQLException{
		UserDB userDB = new UserDB();
		// System and workflow owners skip loading, so user and delegate stay null.
		if (!isSystemUser()) {
			user = new User();
			userDB.load(ctx, getUserID(), user);
			
			// getDelegateID is non-null only when a delegator exists, so a second user is loaded
			// only for delegated actions.
			if (IdGenerator.isIDFormat(getDelegateID())) {
				delegate = new User();
				userDB.load(ctx, getDelegateID(), delegate);
			}
		}
	}
	
	public String getUserDisplayName() {
		if (user != null && user.isLoaded()) {
			return user.getDisplayNameAndUserId();
		} else {
			return "SYSTEM";
		}
	}
	
	public String getUserEmail() {
		if (user != null && user.isLoaded()) {
			return user.getEmail();
		} else {
			return null;
		}
	}
	
	public String getDelegateDisplayName() {
		if (delegate != null && delegate.isLoaded()) {
			return delegate.getDisplayNameAndUserId();
		} else {
			return "SYSTEM";
		}
	}
	
	public String getDelegateEmail() {
		if (delegate != null && delegate.isLoaded()) {
			return delegate.getEmail();
		} else {
			return null;
		}
	}
	
	public boolean isAuthenticatedUser() {
		return IdGenerator.isIDFormat(operatorId); //this does not check if the user exists
	}

	public String getOpSource() {
		return opSource;
	}
	
	public void setOpSource(String opSource) {
		this.opSource = opSource;
	}
	
	public static Operator getUnknownOperator(String opSource) {
		Operator operator = new Operator();
		operator.setOpSource(opSource);
		return operator;
	}
	
	public static Operator getWorkflowOperator() {
		return new Operator("00001_0000000004");
	}
	
	public static Operator getSystemOperator() {
		return new Operator("SYSTEM_000000001");
	}
	
	public static Operator getAdminOperator() {
		return new Operator("00001_0000000001");
	}
	
}
