/*
 * Holds a user's named cart and its items, and records changes in the inherited _Modified flag.
 * Setters ignore null and any value that differs only in letter case. The ID accessors build lists
 * from the items and skip null or empty IDs. compareTo and copy add the name and user fields to
 * the base-class checks.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Cart extends BaseObject implements Serializable {
	static final long serialVersionUID = 6593630653895854474L;

	protected String _Name = "";
	protected String _UserID = "";
	protected List<CartItem> _CartItems = new ArrayList<CartItem>();
	
	public static final String DEFAULT_CART_NAME = "My Cart";

	@Override
	public void clear() {
		super.clear();
		
		_Name = "";
		_UserID = "";
		// Replaces the list instead of emptying it, so a list handed out earlier by getCartItems
		// keeps its items.
		_CartItems = new ArrayList<CartItem>();
	}
	
	/**
	 * Get the Name.
	 * 
	 * @return _Name String
	 */
	public String getName() {
		return _Name;
	}

	/**
	 * Set the Name.
	 * 
	 * @param newName
	 */
	public void setName(String newName) {
		if (null == newName) {
			return;
		}
		// Case-insensitive: setting "my cart" when the name is "My Cart" keeps the old value and
		// leaves _Modified unchanged.
		if (0 != newName.compareToIgnoreCase(_Name)) {
			this._Name = newName;
			_Modified = true;
		}
	}

	/**
	 * Get the UserID.
	 * 
	 * @return _UserID String
	 */
	public String getUserID() {
		return _UserID;
	}

	/**
	 * Set the UserID.
	 * 
	 * @param UserID
	 */
	public void setUserID(String UserID) {
		if (null == UserID) {
			return;
		}
		if (0 != UserID.compareToIgnoreCase(_UserID)) {
			this._UserID = UserID;
			_Modified = true;
		}
	}

	/**
	 * Get the CartItems.
	 * 
	 * @return _CartItems List<CartItem>
	 */
	public List<CartItem> getCartItems() {
		// Returns the live list; adding through it does not set _Modified, unlike addCartItem.
		return _CartItems;
	}

	public void addCartItem(CartItem cartItem) {
		if (null == cartItem)
			return;
		// No duplicate check, so adding the same item twice stores it twice.
		this._CartItems.add(cartItem);
		_Modified = true;
	}

	public Vector<String> getProjectIDs() {
		Vector<String> projectIDList = new Vector<String>();
		for (CartItem cartItem : _CartItems) {
			if (cartItem.getProjectID() != null && !cartItem.getProjectID().isEmpty()) {
				projectIDList.add(cartItem.getProjectID());
			}
		}
		
		return projectIDList;
	}
	
	public List<String> getProjectIDList() {
		List<String> projectIDList = new ArrayList<String>();
		for (CartItem cartItem : _CartItems) {
			if (cartItem.getProjectID() != null && !cartItem.getProjectID().isEmpty()) {
				projectIDList.add(cartItem.getProjectID());
			}
		}
		
		return projectIDList;
	}
	
	public int getProjectCount() {
		// Counts items rather than distinct projects: two items with project "P1" give 2.
		return getProjectIDList().size();
	}
	
		
	public Vector<String> getDocVersionIDs() {
		Vector<String> docVersionIDList = new Vector<String>();
		for (CartItem cartItem : _CartItems) {
			if (cartItem.getDocVersionID() != null && !cartItem.getDocVersionID().isEmpty()) {
				docVersionIDList.add(cartItem.getDocVersionID());
			}
		}
		
		return docVersionIDList;
	}
	
	public List<String> getDocVersionIDList() {
		List<String> docVersionIDList = new ArrayList<String>();
		for (CartItem cartItem : _CartItems) {
			if (cartItem.getDocVersionID() != null && !cartItem.getDocVersionID().isEmpty()) {
				docVersionIDList.add(cartItem.getDocVersionID());
			}
		}
		
		return docVersionIDList;
	}
	
	public int getDocumentCount() {
		return getDocVersionIDList().size();
	}
	
	/**
	 * compareTo
	 * 
	 * @param cart
	 * @return boolean
	 */
	public boolean compareTo(Cart cart) {
		boolean retval = false;
		retval = super.compareTo(cart);

		if (retval) {
			// Cart items are not compared, so carts with different contents can still match.
			retval = ((0 == _Name.compareToIgnoreCase(cart.getName())) && (0 == _UserID
					.compareToIgnoreCase(cart.getUserID())));
		}

		return retval;
	}

	/**
	 * Copy the input object values into this object.
	 * 
	 * @param cart
	 *            The object to copy values from.
	 */
	public void copy(Cart cart) {
		super.copy(cart);

		_Name = cart.getName();
		_UserID = cart.getUserID();
		// Shares the source cart's list rather than copying it, so later changes to either list
		// show in both carts.
		_CartItems = cart.getCartItems();
	}
}
