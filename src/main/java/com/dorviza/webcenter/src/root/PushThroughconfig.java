/*
 * Holds one push-through connection setting: name, destination and rename paths, type, active and
 * status codes, a workflow flag, sync-type bits and a document archive path. Setters set _Modified
 * only when the value really changes, and they compare strings without regard to case. compareTo
 * and copy build on the base class versions. The sync bits count only for workflow connections,
 * and isTunnel tests the destination path against a pattern from TunnelManger.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.wcr.tunnel.tcp.api.TunnelManger;

import java.io.Serializable;

public class PushThroughconfig extends BaseObject implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String _Name = "";
	protected String _DestinationUNC = "";
	protected String _RenameName = "";
	protected short _Type = 0;
	/**
	 * 1 means active; isActive tests for exactly 1.
	 */
	protected short _Active = 1;
	protected short _Status = 0;
	protected boolean _isWorkflowConnection = false;
	/**
	 * Bit set of SynchronisationTypes that starts with only the project bit.
	 */
	protected short _SyncType = SynchronisationTypes.PROJECT_SYNC_BIT;
	protected String _DocArchiveUNC = "";

	/**
	 * Bit flags combined in _SyncType: 1 is project sync, 2 is document sync and 3 is both.
	 */
	private class SynchronisationTypes {
		static final short PROJECT_SYNC_BIT = 0x0001;
		static final short DOCUMENT_SYNC_BIT = 0x0002;
	}

	public class Types {
		public static final short NONE = 0;
		public static final short WORKFLOW = 4;
		public static final short BACKSTAGE = 1;
		public static final short NEXUS = 2;
		public static final short ODYSTAR = 3;
	}

	public static final int LAST_ACTION_SUCCESS = 0;
	public static final int LAST_ACTION_FAILED = 1;

	public String getName() {
		return _Name;
	}

	@Override
	public void clear() {
		super.clear();

		_Name = "";
		_DestinationUNC = "";
		_RenameName = "";
		_Type = 0;
		_Active = 1;
		_Status = 0;
		_SyncType = SynchronisationTypes.PROJECT_SYNC_BIT;
		_DocArchiveUNC = "";
	}

	/**
	 * An equality test, not an ordering. Returns true only if the base comparison passes and all
	 * listed fields match, with strings compared case-insensitively and activity compared through
	 * isActive, so _Active values 0 and 2 count as equal.
	 */
	public boolean compareTo(PushThroughconfig object) {
		boolean retval = false;
		retval = super.compareTo(object);

		if (retval) {
			retval = _Name.equalsIgnoreCase(object.getName()) && _DestinationUNC.equalsIgnoreCase(object.getDestinationUNC())
					&& _RenameName.equalsIgnoreCase(object.getRenameTo()) && _Type == object.getType()
					&& isActive() == object.isActive() && _Status == object.getStatus() && _SyncType == object.getSyncType()
					&& _DocArchiveUNC.equalsIgnoreCase(object.getDocArchiveUNC());
		}
		return retval;
	}

	/**
	 * Goes through setActive(boolean), so a source _Active other than 1 becomes 0, and that setter
	 * may set _Modified; the other fields are assigned directly.
	 */
	public void copy(PushThroughconfig object) {
		super.copy(object);

		_Name = object.getName();
		_DestinationUNC = object.getDestinationUNC();
		_RenameName = object.getRenameTo();
		_Type = object.getType();
		setActive(object.isActive());
		_Status = object.getStatus();
		_SyncType = object.getSyncType();
		_DocArchiveUNC = object.getDocArchiveUNC();
	}

	/**
	 * Ignores this object and returns a new one copied from the argument.
	 */
	public PushThroughconfig clone(PushThroughconfig object) {
		PushThroughconfig cloneObject = new PushThroughconfig();
		cloneObject.copy(object);
		return cloneObject;
	}

	/**
	 * A null name is ignored, and a change only in case is not stored: with name ABC,
	 * setName("abc") keeps ABC and leaves _Modified unchanged.
	 */
	public void setName(String newName) {
		if (null == newName)
			return;
		if (0 != newName.compareToIgnoreCase(_Name)) {
			_Name = newName;
			_Modified = true;
		}
	}

	public String getRenameTo() {
		return _RenameName;
	}

	public void setRenameTo(String value) {
		if (null == value)
			return;
		if (0 != value.compareToIgnoreCase(_RenameName)) {
			_RenameName = value;
			_Modified = true;
		}
	}

	public String getDestinationUNC() {
		return _DestinationUNC;
	}

	/**
	 * Unlike setName, this stores null as an empty string.
	 */
	public void setDestinationUNC(String value) {
		if (value == null)
			value = "";

		if (!value.equalsIgnoreCase(_DestinationUNC)) {
			_DestinationUNC = value;
			_Modified = true;
		}
	}

	public short getType() {
		return _Type;
	}

	public void setType(short value) {
		if (_Type != value) {
			_Type = value;
			_Modified = true;
		}
	}

	public boolean isActive() {
		return (_Active == 1);
	}

	public short getActive() {
		return _Active;
	}

	public void setActive(short value) {
		if (_Active != value) {
			_Active = value;
			_Modified = true;
		}
	}

	public void setActive(boolean value) {
		// true maps to 1 and false to 0.
		short shortVal = (short) ((value == true) ? 1 : 0);

		if (_Active != shortVal) {
			_Active = shortVal;
			_Modified = true;
		}
	}

	public short getStatus() {
		return _Status;
	}

	public void setStatus(short value) {
		if (_Status != value) {
			_Status = value;
			_Modified = true;
		}
	}

	public boolean isWorkflowConnection() {
		return _isWorkflowConnection;
	}

	public void setWorkflowConnection(boolean value) {
		if (_isWorkflowConnection != value) {
			_isWorkflowConnection = value;
			_Modified = true;
		}
	}

	public short getSyncType() {
		return _SyncType;
	}

	/**
	 * Both type checks need the workflow flag, so a _SyncType of 3 without the flag reports
	 * neither type.
	 */
	public boolean isDocumentConnectionType() {
		return _isWorkflowConnection && (_SyncType & SynchronisationTypes.DOCUMENT_SYNC_BIT) != 0;
	}

	public boolean isProjectConnectionType() {
		return _isWorkflowConnection && (_SyncType & SynchronisationTypes.PROJECT_SYNC_BIT) != 0;
	}

	public String getDocArchiveUNC() {
		return _DocArchiveUNC;
	}

	public void setSyncType(short value) {
		if (_SyncType != value) {
			_SyncType = value;
			_Modified = true;
		}
	}

	/**
	 * Compares against the workflow-gated getter, so with the flag off, true still sets the bit
	 * while false leaves it as it is. With the flag on, for example, enabling on a _SyncType of 1
	 * gives 1 | 2 = 3.
	 */
	public void setDocumentConnectionType(boolean enable) {
		if (isDocumentConnectionType() != enable) {
			if (enable) {
				_SyncType |= SynchronisationTypes.DOCUMENT_SYNC_BIT;
			} else {
				_SyncType &= ~SynchronisationTypes.DOCUMENT_SYNC_BIT;
			}

			_Modified = true;
		}
	}

	public void setProjectConnectionType(boolean enable) {
		if (isProjectConnectionType() != enable) {
			if (enable) {
				_SyncType |= SynchronisationTypes.PROJECT_SYNC_BIT;
			} else {
				_SyncType &= ~SynchronisationTypes.PROJECT_SYNC_BIT;
			}

			_Modified = true;
		}
	}

	public void setDocArchiveUNC(String value) {
		if (value == null)
			value = "";

		if (!value.equalsIgnoreCase(_DocArchiveUNC)) {
			_DocArchiveUNC = value;
			_Modified = true;
		}
	}
	
	/**
	 * Uses find, so the pattern may occur anywhere in the destination path rather than having to
	 * match all of it.
	 */
	public boolean isTunnel() {
		return TunnelManger.TUNNEL_SMARTNAME_PATTERN.matcher(_DestinationUNC).find();
	}
}
