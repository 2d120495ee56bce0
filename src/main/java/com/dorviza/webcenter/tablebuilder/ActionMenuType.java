/*
 * Menu kinds in pairs: each specific kind's plainKey points to its _ALL kind, while the _ALL kinds
 * have a null plainKey.
 */
package com.dorviza.webcenter.tablebuilder;

public enum ActionMenuType
{
	INLINE_ALL(null),
	INLINE(INLINE_ALL),
	TABLE_ALL(null),
	TABLE(TABLE_ALL),
	HEADER_ALL(null),
	HEADER(HEADER_ALL),
	CART_ALL(null),
	CART(CART_ALL);
	
	public final ActionMenuType plainKey;
	
	private ActionMenuType(ActionMenuType key)
	{
		this.plainKey = key;
	}
}
