/*
 * Holds one project-to-status link, with an optional due-date attribute ID and a due-date offset,
 * and supports copy and clear. Each setter sets _Modified only when the stored value really
 * changes, so an unchanged object stays unmodified.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.util.Vector;

public class ProjectStatusesList extends BaseObject implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String _ProjectID = "";
	protected String _StatusID = "";

	protected String _DueDateAttributeID = null;
	private long _DueDateOffset = 0;

	public void copy(ProjectStatusesList projectStatusesList) {
		super.copy(projectStatusesList);
		_ProjectID = projectStatusesList.getProjectID();
		_StatusID = projectStatusesList.getStatusID();
		_DueDateAttributeID = projectStatusesList.getDueDateAttributeID();
		_DueDateOffset = projectStatusesList.getDueDateOffset();
	}

	@Override
	public void clear() {
		super.clear();
		_ProjectID = "";
		_StatusID = "";
		_DueDateAttributeID = null;
		_DueDateOffset = 0;
	}

	/**
	 * project ID status is set for
	 */
	public String getProjectID() {
		return _ProjectID;
	}

	/**
	 * A null argument is ignored, and an equal ID leaves _Modified untouched.
	 */
	public void setProjectID(String newID) {
		if (null == newID) {
			return;
		}
		if (0 != newID.compareTo(_ProjectID)) {
			_ProjectID = newID;
			this._Modified = true;
		}
	}

	/**
	 * status ID
	 */
	public String getStatusID() {
		return _StatusID;
	}

	public void setStatusID(String newID) {
		if (null == newID) {
			return;
		}
		if (0 != newID.compareTo(_StatusID)) {
			_StatusID = newID;
			this._Modified = true;
		}
	}

	public String getDueDateAttributeID() {
		return _DueDateAttributeID;
	}

	/**
	 * When the current ID is valid, an equal value does nothing, and any other value replaces it,
	 * or clears it to null if invalid, and marks the object modified. When the current ID is not
	 * valid, only a valid value is stored; an invalid one changes nothing and leaves the object
	 * unmodified.
	 */
	public void setDueDateAttributeID(String value) {
		if (IdGenerator.isIDFormat(this._DueDateAttributeID)) {
			if (this._DueDateAttributeID.equals(value)) {
				return;
			}
			if (IdGenerator.isIDFormat(value)) {
				this._DueDateAttributeID = value;
			} else {
				this._DueDateAttributeID = null;
			}
			this._Modified = true;
		} else {
			if (IdGenerator.isIDFormat(value)) {
				this._DueDateAttributeID = value;
				this._Modified = true;
			}
		}
	}

	public boolean hasDueDateAttributeLink() {
		return IdGenerator.isIDFormat(this._DueDateAttributeID);
	}

	public long getDueDateOffset() {
		return _DueDateOffset;
	}

	public void setDueDateOffset(long value) {
		if (this._DueDateOffset != value) {
			this._DueDateOffset = value;
			this._Modified = true;
		}
	}

	/**
	 * A null vector gives an empty result. Null entries and entries without a status ID are
	 * skipped, while order and duplicates are kept.
	 */
	public static Vector<String> getStatusIDsFromVector(Vector<ProjectStatusesList> projectStatusesListVector) {
		Vector<String> ret = new Vector<String>();
		if (projectStatusesListVector != null) {
			for (int i = 0; i < projectStatusesListVector.size(); i++) {
				ProjectStatusesList psl = projectStatusesListVector.elementAt(i);
				if (psl != null && StringUtils.checkForValue(psl.getStatusID())) {
					ret.add(psl.getStatusID());
				}
			}
		}
		return ret;
	}

}
