package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class CartItem extends BaseObject implements Serializable {
	private static final long serialVersionUID = 8342794720696657519L;

	protected String _CartID = "";
	protected String _ProjectID = "";
	protected String _DocVersionID = "";
	
	@Override
	public void clear() {
		super.clear();
		
		_CartID = "";
		_ProjectID = "";
		_DocVersionID = "";
	}
	
	/**
	 * Get the CartID.
	 * 
	 * @return _CartID String
	 */
	public String getCartID() {
		return _CartID;
	}

	/**
	 * Set the CartID.
	 * 
	 * @param newCartID
	 */
	public void setCartID(String newCartID) {
		if (null == newCartID) {
			return;
		}
		// The ID is matched without regard to case, so a change of case alone neither replaces it
		// nor marks the item as modified.
		if (0 != newCartID.compareToIgnoreCase(_CartID)) {
			this._CartID = newCartID;
			_Modified = true;
		}
	}

	/**
	 * Get the ProjectID.
	 * 
	 * @return _ProjectID String
	 */
	public String getProjectID() {
		return _ProjectID;
	}

	/**
	 * Get the ProjectID set up for db update
	 * 
	 * @return _ProjectID, null if empty() 
	 */
	public String getProjectIDForDB() {
		// An empty ID is sent to the database as null rather than as an empty string.
		return _ProjectID.isEmpty() ? null : _ProjectID;
	}
	/**
	 * Set the ProjectID.
	 * 
	 * @param ProjectID
	 */
	public void setProjectID(String ProjectID) {
		if (null == ProjectID) {
			return;
		}
		if (0 != ProjectID.compareToIgnoreCase(_ProjectID)) {
			this._ProjectID = ProjectID;
			_Modified = true;
		}
	}

	/**
	 * Get the DocVersionID.
	 * 
	 * @return _DocVersionID String
	 */
	public String getDocVersionID() {
		return _DocVersionID;
	}

	/**
	 * Get the _DocVersionID set up for db update
	 * 
	 * @return _DocVersionID, null if empty
	 */
	public String getDocVersionIDForDB() {
		// An empty document version ID is sent to the database as null.
		return _DocVersionID.isEmpty() ? null : _DocVersionID;
	}

	/**
	 * Set the DocVersionID.
	 * 
	 * @param DocVersionID
	 */
	public void setDocVersionID(String DocVersionID) {
		if (null == DocVersionID) {
			return;
		}
		if (0 != DocVersionID.compareToIgnoreCase(_DocVersionID)) {
			this._DocVersionID = DocVersionID;
			_Modified = true;
		}
	}

	/**
	 * compareTo
	 * 
	 * @param cartItem
	 * @return boolean
	 */
	public boolean compareTo(CartItem cartItem) {
		boolean retval = false;
		retval = super.compareTo(cartItem);

		if (retval) {
			// All three IDs must match, ignoring case, and only after the base fields have
			// matched.
			retval = (0 == _CartID.compareToIgnoreCase(cartItem.getCartID())
					&& 0 == _ProjectID.compareToIgnoreCase(cartItem
							.getProjectID()) && 0 == _DocVersionID
					.compareToIgnoreCase(cartItem.getDocVersionID()));
		}

		return retval;
	}

	/**
	 * Copy the input object values into this object.
	 * 
	 * @param cartItem
	 *            The object to copy values from.
	 */
	public void copy(CartItem cartItem) {
		super.copy(cartItem);

		_CartID = cartItem.getCartID();
		_ProjectID = cartItem.getProjectID();
		_DocVersionID = cartItem.getDocVersionID();
	}

}
