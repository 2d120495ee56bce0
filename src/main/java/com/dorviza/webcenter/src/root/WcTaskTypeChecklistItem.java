/*
 * Represents one named checklist entry of a task type, with a position given by its display order.
 * The string setters ignore null and mark the item modified only when the value actually changes.
 * Equality and hashing compare only task type, name and display order, so items with different
 * object IDs can be equal.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Objects;

public class WcTaskTypeChecklistItem extends BaseObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	
	protected String _TaskTypeID ="";
	protected String _ItemName ="";
	protected int _DisplayOrder =0;
	
	public WcTaskTypeChecklistItem()
	{
		super();
	}
	
	
	@Override
	public void clear() {
		super.clear();
		_TaskTypeID ="";
		_ItemName ="";
		_DisplayOrder =0;
	}
	
	/**
	 * Copies the base object state, then the three fields; the setters may mark this item
	 * modified.
	 */
	public void copy(WcTaskTypeChecklistItem base)
	{
		super.copy(base);
		setDisplayOrder(base.getDisplayOrder());
		setItemName(new String(base.getItemName()));
		setTaskTypeID( new String(base.getTaskTypeID()));
	}
	
	public  int getDisplayOrder() {
		return _DisplayOrder;
	}
	/**
	 * Unlike the string setters, this always marks the item modified, even when the order is
	 * unchanged.
	 */
	public  void setDisplayOrder(int display_Order) {
		_DisplayOrder = display_Order;
		_Modified = true;
	}
	public  String getItemName() {
		return _ItemName;
	}
	public  void setItemName(String item_Name) {
		if (null == item_Name) {
			return;
		}
		if (0 != item_Name.compareTo(_ItemName)) {
			_ItemName = item_Name;
			_Modified = true;
		}
	}
	public  String getTaskTypeID() {
		return _TaskTypeID;
	}
	public  void setTaskTypeID(String task_Type_ID) {
		if (null == task_Type_ID) {
			return;
		}
		if (0 != task_Type_ID.compareTo(_TaskTypeID)) {
			_TaskTypeID = task_Type_ID;
			_Modified = true;
		}
	}

	/**
	 * The object ID and deleted flag are not compared, so two stored rows with the same task type,
	 * name and order count as equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof WcTaskTypeChecklistItem))
			return false;
		WcTaskTypeChecklistItem other = (WcTaskTypeChecklistItem) obj;
		return (Objects.equals(_TaskTypeID, other._TaskTypeID) && Objects.equals(_ItemName, other._ItemName) && _DisplayOrder == other._DisplayOrder);
	}


	/**
	 * Hashes the same three fields that equals compares, keeping the two consistent for hash-based
	 * collections.
	 */
	@Override
	public int hashCode()
	{
		return Objects.hash(_TaskTypeID, _ItemName, _DisplayOrder);
	}
}
