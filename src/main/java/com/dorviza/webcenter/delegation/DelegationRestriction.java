/*
 * Holds one delegation restriction: a delegator id, a delegate id and whether that delegate is a
 * single user or a group. Each setter raises the inherited modified flag only when the value
 * actually changes. clear and copy handle the base class's fields first, then reset or copy the
 * three own fields.
 */
package com.dorviza.webcenter.delegation;

import com.dorviza.webcenter.src.root.BaseObject;

import java.util.Objects;

public class DelegationRestriction extends BaseObject {

	private static final long serialVersionUID = -2760548871480624108L;

	public static enum DelegateType {
		USER((short) 0), GROUP((short) 1);

		private final short _type;

		private DelegateType(short type) {
			_type = type;
		}

		public short getType() {
			return _type;
		}

		/**
		 * Maps a stored short back to its constant by linear search; any value other than 0 or 1
		 * yields null, so readers of unknown codes get a null type.
		 */
		public static DelegateType getTypeByValue(short value) {
			for (DelegateType type : DelegateType.values()) {
				if (value == type.getType()) {
					return type;
				}
			}

			return null;
		}
	}
	
	private String _delegatorId = "";
	private String _delegateId = "";
	private DelegateType _delegateType = null;
	
	public String getDelegatorId() {
		return _delegatorId;
	}
	public void setDelegatorId(String delegatorId) {
		if (!Objects.equals(_delegatorId, delegatorId)) {
			super.setModified(true);
			_delegatorId = delegatorId;
		}
	}
	public String getDelegateId() {
		return _delegateId;
	}
	public void setDelegateId(String delegateId) {
		if (!Objects.equals(_delegateId, delegateId)) {
			super.setModified(true);
			_delegateId = delegateId;
		}
	}
	public DelegateType getDelegateType() {
		return _delegateType;
	}
	public void setDelegateType(DelegateType delegateType) {
		// Enum constants are singletons, so a reference comparison is enough here, unlike the
		// string setters above.
		if (_delegateType != delegateType) {
			super.setModified(true);
			_delegateType = delegateType;
		}
	}
	
	@Override
    public void clear()
    {
        super.clear();        
        
        _delegatorId = "";
        _delegateId = "";
        _delegateType = null;
    }

    @Override
    public void copy(BaseObject base)
    {
        super.copy(base);
        
        DelegationRestriction restriction = (DelegationRestriction)base;
        _delegatorId = restriction.getDelegatorId();
        _delegateId = restriction.getDelegateId();
        _delegateType = restriction.getDelegateType();
    }
}
