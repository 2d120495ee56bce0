/*
 * Serializable BaseObject holding one project-to-workflow link: project, workflow, template, order
 * and suborder IDs, document copy and sync options, a document folder and an optional
 * DocumentNameFilter. The string setters set the inherited _Modified flag only when the value
 * actually changes; the comparison is case-sensitive except for the folder ID. clear restores
 * every field to its declared default. _onProjStatusChange is a bit set read and written through
 * the SyncProjOptions masks, and its default of 1 means sync on any project status change.
 */
package com.dorviza.webcenter.projectworkflow;

import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;

public class ProjectWorkflow extends BaseObject implements Serializable {

	public static final String AE_SUBORDERID = "AE_SubOrderID";
	public static final String AE_ORDERID = "AE_OrderID";
	protected String _projectID = "";
	protected String _workflowID = "";
	/**
	 * Holds one of the CopyDocOptions codes; the default 0 copies documents of every status.
	 */
	protected short _copyDocOption = 0;
	protected short _allowManualSync = 0;
	protected String _template = "";
	protected String _orderID = "";
	protected String _suborderID = "";
	/**
	 * Bit set over the SyncProjOptions masks: 1 sets ON_ANY_PROJ_STATUS_CHANGE_BIT, 2 sets
	 * ON_COMPLETED_PROJ_ONLY_BIT, and 3 sets both.
	 */
	protected short _onProjStatusChange = 1;
	/**
	 * For the folder ID and the name filter, null rather than an empty string is the unset state.
	 */
	protected String _docFolderID = null;
	protected DocumentNameFilter _docNameFilter = null;
	protected boolean _splitCompanyLocationID = false;

	/**
	 * Configuration options attribute to be used for sync project document flag (approve / no approval)
	 *
	 */
	public static class CopyDocOptions {
		/** Flag indicating sync documents of all status */
		public static final short copy_all_docs = 0;
		/** Flag indicating sync approved documents only */
		public static final short copy_approved_docs = 1;
		/** Flag indicating not to sync any documents */
		public static final short copy_no_docs = 2;
	}

	/**
	 * Masks for the bits of _onProjStatusChange; each flag is tested and changed on its own, so
	 * both can be set at once.
	 */
	private static class SyncProjOptions {
		static final short ON_ANY_PROJ_STATUS_CHANGE_BIT = 1;
		static final short ON_COMPLETED_PROJ_ONLY_BIT = 2;
	}

	public void clear() {
		super.clear();
		_projectID = "";
		_workflowID = "";
		_template = "";
		_copyDocOption = 0;
		_allowManualSync = 0;
		_orderID = "";
		_suborderID = "";
		_onProjStatusChange = 1;
		_docFolderID = null;
		_docNameFilter = null;
		_splitCompanyLocationID = false;
	} // ProjectWorkflow::clear

	public String getProjectID() {
		return _projectID;
	} // ProjectWorkflow::getProjectID

	public String getWorkflowID() {
		return _workflowID;
	} // ProjectWorkflow::getWorkflowID

	public String getTemplate() {
		return _template;
	} // ProjectWorkflow::getTemplate

	public String getOrderID() {
		return _orderID;
	} // ProjectWorkflow::getOrderID

	public String getSubOrderID() {
		return _suborderID;
	} // ProjectWorkflow::getSubOrderID

	public short getCopyDocOption() {
		return _copyDocOption;
	} // ProjectWorkflow::getCopyDocOption

	public short getManualSync() {
		return _allowManualSync;
	} // ProjectWorkflow::getManualSync

	public short getOnProjStatusChange() {
		return _onProjStatusChange;
	} // ProjectWorkflow::getOnProjStatusChange

	public boolean isSyncedOnAnyProjectStatusChange() {
		// Tests bit 1 only: a value of 2 gives false here and true from
		// isSyncedOnCompletedProjectOnly.
		return (_onProjStatusChange & SyncProjOptions.ON_ANY_PROJ_STATUS_CHANGE_BIT) != 0;
	}

	public boolean isSyncedOnCompletedProjectOnly() {
		return (_onProjStatusChange & SyncProjOptions.ON_COMPLETED_PROJ_ONLY_BIT) != 0;
	}

	public boolean isSplitCompanyLocationID() {
		return _splitCompanyLocationID;
	}

	public void setProjectID(String value) {
		// When the current ID is non-null, change is decided by a case-sensitive compareTo, so abc
		// to ABC counts as modified; when it is null, only a non-null value is stored.
		if (_projectID != null) {
			if (0 != _projectID.compareTo(value)) {
				_projectID = value;
				_Modified = true;
			}
		} else if (value != null) {
			_projectID = value;
			_Modified = true;
		}
	} // ProjectWorkflow::setProjectID

	public void setWorkflowID(String value) {
		if (_workflowID != null) {
			if (0 != _workflowID.compareTo(value)) {
				_workflowID = value;
				_Modified = true;
			}
		} else if (value != null) {
			_workflowID = value;
			_Modified = true;
		}
	} // ProjectWorkflow::setWorkflowID

	public void setTemplate(String value) {
		if (_template != null) {
			if (0 != _template.compareTo(value)) {
				_template = value;
				_Modified = true;
			}
		} else if (value != null) {
			_template = value;
			_Modified = true;
		}
	} // ProjectWorkflow::setTemplate

	public void setOrderID(String value) {
		if (_orderID != null) {
			if (0 != _orderID.compareTo(value)) {
				_orderID = value;
				_Modified = true;
			}
		} else if (value != null) {
			_orderID = value;
			_Modified = true;
		}
	} // ProjectWorkflow::setOrderID

	public void setSubOrderID(String value) {
		if (_suborderID != null) {
			if (0 != _suborderID.compareTo(value)) {
				_suborderID = value;
				_Modified = true;
			}
		} else if (value != null) {
			_suborderID = value;
			_Modified = true;
		}
	} // ProjectWorkflow::setSubOrderID

	public void setCopyDocOption(short value) {
		if (_copyDocOption != value) {
			_copyDocOption = value;
			_Modified = true;
		}
	} // ProjectWorkflow::setCopyDocOption

	public void setAllowManualSync(short value) {
		if (_allowManualSync != value) {
			_allowManualSync = value;
			_Modified = true;
		}
	} // ProjectWorkflow::setAllowManualSync

	public void setOnProjStatusChange(short value) {
		if (_onProjStatusChange != value) {
			_onProjStatusChange = value;
			_Modified = true;
		}
	} // ProjectWorkflow::setOnProjStatusChange

	public void setSyncedOnAnyProjectStatusChange(boolean enable) {
		// Only a real flip touches the field: enabling on 1 gives 1|1 = 1 and no change, while
		// disabling on 3 gives 3 & ~1 = 2 and sets _Modified.
		if (isSyncedOnAnyProjectStatusChange() != enable) {
			if (enable) {
				_onProjStatusChange |= SyncProjOptions.ON_ANY_PROJ_STATUS_CHANGE_BIT;
			} else {
				// Compound assignment narrows the result back to short implicitly, so the negated
				// int mask needs no cast.
				_onProjStatusChange &= ~SyncProjOptions.ON_ANY_PROJ_STATUS_CHANGE_BIT;
			}
			_Modified = true;
		}
	}

	public void setSyncedOnCompletedProjectOnly(boolean enable) {
		if (isSyncedOnCompletedProjectOnly() != enable) {
			if (enable) {
				// For example, enabling on the default 1 gives 1|2 = 3, so both bits end up set.
				_onProjStatusChange |= SyncProjOptions.ON_COMPLETED_PROJ_ONLY_BIT;
			} else {
				_onProjStatusChange &= ~SyncProjOptions.ON_COMPLETED_PROJ_ONLY_BIT;
			}
			_Modified = true;
		}
	}

	public String getDocFolderID() {
		return _docFolderID;
	}

	public void setDocFolderID(String value) {
		if (_docFolderID != null) {
			// Folder IDs compare ignoring case, so F1 to f1 keeps F1 and sets no flag; a null
			// value does replace a non-null one, because equalsIgnoreCase(null) is false.
			if (!_docFolderID.equalsIgnoreCase(value)) {
				_docFolderID = value;
				_Modified = true;
			}
		} else if (value != null) {
			_docFolderID = value;
			_Modified = true;
		}
	}

	public void setSplitCompanyLocationID(boolean value) {
		this._splitCompanyLocationID = value;
	}

	public DocumentNameFilter getDocNameFilter() {
		return _docNameFilter;
	}

	public void setDocNameFilter(DocumentNameFilter docNameFilter) {
		// The filter is stored by reference and does not mark the record modified.
		this._docNameFilter = docNameFilter;
	}
}
