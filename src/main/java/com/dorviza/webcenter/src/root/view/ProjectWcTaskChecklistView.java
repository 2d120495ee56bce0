package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.ProjectWcTaskChecklistItem;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;

/**
 * Class to hold project wctask check list item and user informations
 *
 */
public class ProjectWcTaskChecklistView implements Serializable {
	
 	/**
	 * Version UID.
	 */
	private static final long serialVersionUID = 1L;
 	/**
 	 * Fields have package access, so classes in this package can read them directly.
 	 */
 	ProjectWcTaskChecklistItem item = new ProjectWcTaskChecklistItem();
	String itemName = "";
	User checkUser = new User();
	/**
	 * Starts as null because a delegate is optional; clear sets it back to null.
	 */
	User checkDelegate = null;

	
	public void clear(){
		item.clear();
		// Clears the item and user in place and drops the delegate; the name is reset to empty,
		// not null.
		itemName = "";
		checkUser.clear();
		checkDelegate = null;
	}

	public ProjectWcTaskChecklistItem getItem() {return item;}
	/**
	 * Sets the check list item for this view object
	 * @param item The check list item
	 */
	public void setItem(ProjectWcTaskChecklistItem item) {this.item = item;}

	public String getItemName() {return itemName;}
	/**
	 * Sets the check list item name for this view object. This is duplicate information that
	 * might or might not be set by callers to simplify future usage of this object.
	 * @param itemName
	 */
	public void setItemName(String itemName) {this.itemName = itemName;}

	/** Retrieves the User who has set the mark on the Item (checked or unchecked).
	 * @return A User object representing the doer of the action
	 */
	public User getCheckUser() {return checkUser;}
	public void setCheckUser(User operator) {this.checkUser = operator;}
	/**
	 * Retrieves the delegate to the User who marked the Item as done or undone.
	 * @return The delegate to the User who marked the Item as done or undone.
	 */
	public User getCheckDelegate() {return checkDelegate;}
	/**
	 * Sets the delegate to the User who performed the marking as done,
	 * if specified.
	 * @param checkDelegate The delegate to be assigned to the User who performed
	 * the marking as done.
	 */
	public void setCheckDelegate(User checkDelegate) {this.checkDelegate = checkDelegate;}
}
