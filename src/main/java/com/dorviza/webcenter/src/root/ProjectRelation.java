/*
 * Holds one parent-to-child link between two projects by their IDs, on top of the shared base
 * object state. Setters drop values that fail the ID format check and set the modified flag only
 * when the ID differs, ignoring case.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;

public class ProjectRelation extends BaseObject implements Serializable {
	
	private static final long serialVersionUID = 432840309375070782L;

	/**
	 * Empty string rather than null, so the setters' compareToIgnoreCase call always gets a
	 * non-null argument.
	 */
	protected String _ParentProjectId = "";
	protected String _ChildProjectId = "";
	
	public ProjectRelation() {
		super();
	}

	public ProjectRelation(String parentId, String childId) {
		super();
		setParentProjectId(parentId);
		setChildProjectId(childId);
	}

	@Override
	public void clear() {
		super.clear();
		_ParentProjectId = "";
		_ChildProjectId = "";
	}

	/**
	 * Copies the base state first, then both IDs directly, which bypasses the format check and
	 * leaves the modified flag as the base copy set it.
	 */
	public void copy(ProjectRelation relation) {
		super.copy(relation);
		_ParentProjectId =  relation.getParentProjectId();
		_ChildProjectId =  relation.getChildProjectId();
	}
	
	public String getParentProjectId() {
		return _ParentProjectId;
	}

	public void setParentProjectId(String projectID) {
		// An invalid ID is ignored without error, keeping the old value and the modified flag
		// unchanged.
		if (!IdGenerator.isIDFormat(projectID)) return;
		if (0 != projectID.compareToIgnoreCase(_ParentProjectId)) {
			_ParentProjectId = projectID;
			_Modified = true;
		}
	}
	
	public String getChildProjectId() {
		return _ChildProjectId;
	}

	public void setChildProjectId(String projectID) {
		if (!IdGenerator.isIDFormat(projectID)) return;
		if (0 != projectID.compareToIgnoreCase(_ChildProjectId)) {
			_ChildProjectId = projectID;
			_Modified = true;
		}
	}
	
}
