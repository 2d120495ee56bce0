/*
 * Holds one menu: its kind, its id and a mutable list of entries that add appends to and that
 * ActionMenuUtils clears and refills.
 */
package com.dorviza.webcenter.tablebuilder;

import java.util.ArrayList;
import java.util.List;

public class ActionMenu
{

	public final ActionMenuType type;
	public final List<ActionMenuEntry> entries;
	public final String menuId;

	public ActionMenu(ActionMenuType type, String menuId)
	{
		this.type = type;
		this.menuId = menuId;
		this.entries = new ArrayList<ActionMenuEntry>();
	}

	public void add(ActionMenuEntry entry)
	{
		this.entries.add(entry);
	}

}
