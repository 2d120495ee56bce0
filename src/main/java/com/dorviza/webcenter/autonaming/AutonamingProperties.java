/*
 * Immutable, serializable bundle of a source project, manager, customer company and location,
 * requestor, edit-field value and due date. Each getter returns an Optional that is empty when the
 * stored value fails its own check. ID fields must pass IdGenerator.isIDFormat. The requestor is
 * rejected only when null or "me". The manager and due date are only null-checked.
 */
package com.dorviza.webcenter.autonaming;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Optional;

public class AutonamingProperties implements Serializable {

	/**
	 * Serializable snapshot of a manager that keeps only whether it was a Group and its object ID,
	 * not the object itself.
	 */
	public static class Manager implements Serializable {

		private static final long serialVersionUID = 1L;

		private final boolean isGroup;
		private final String id;

		public Manager(boolean isGroup, String id) {
			this.isGroup = isGroup;
			this.id = id;
		}

		public boolean isGroup() {
			return this.isGroup;
		}

		public String baseObjectID() {
			return this.id;
		}
	}

	private static final long	serialVersionUID		= 1L;

	private final Manager manager;
	private final String sourceProjectID;
	private final String customerCompanyID;
	private final String customerLocationID;
	private final String requestorGroupID;
	private final String editFieldValue;
	private final Timestamp projectDueDate;

	public AutonamingProperties(String sourceProjectID, BaseObject manager, String customerCompanyID, String customerLocationID, String requestor, String editFieldValue, Timestamp projectDueDate) {
		// The manager argument must be non-null, because getObjectID is called on it before any
		// check; the requestor argument is stored as requestorGroupID.
		this(sourceProjectID, new Manager(manager instanceof Group, manager.getObjectID()), customerCompanyID, customerLocationID, requestor, editFieldValue, projectDueDate);
	}

	public AutonamingProperties(String sourceProjectID, Manager manager, String customerCompanyID, String customerLocationID, String requestor, String editFieldValue, Timestamp projectDueDate) {
		this.sourceProjectID = sourceProjectID;
		this.manager = manager;
		this.customerCompanyID = customerCompanyID;
		this.customerLocationID = customerLocationID;
		this.requestorGroupID = requestor;
		this.editFieldValue = editFieldValue;
		this.projectDueDate = projectDueDate;
	}

	public Optional<String> sourceProjectID() {
		return getOptionalID(this.sourceProjectID);
	}

	public Optional<Manager> manager() {
		return Optional.ofNullable(this.manager);
	}

	public Optional<String> customerCompanyID() {
		return getOptionalID(this.customerCompanyID);
	}

	public Optional<String> customerLocationID() {
		return getOptionalID(this.customerLocationID);
	}

	public Optional<String> requestorID() {
		// "me" matches in any letter case, so "ME" also yields empty; any other non-null value is
		// returned without the ID-format check the other ID getters apply.
		return this.requestorGroupID == null || "me".equalsIgnoreCase(this.requestorGroupID) ? Optional.empty() : Optional.of(this.requestorGroupID);
	}

	public Optional<String> editFieldValue() {
		// Present only when StringUtils.checkForValue accepts the text.
		return StringUtils.checkForValue(this.editFieldValue) ? Optional.of(this.editFieldValue) : Optional.empty();
	}

	public Optional<Timestamp> projectDueDate() {
		return Optional.ofNullable(this.projectDueDate);
	}

	private Optional<String> getOptionalID(String val) {
		// Shared by the three ID getters, so changing it changes what all of them treat as a
		// usable ID.
		return IdGenerator.isIDFormat(val) ? Optional.of(val) : Optional.empty();
	}
}
