/*
 * Base for migration records, giving each one a status, a warning flag and the shared result tag
 * and status constants. mergeItems combines lists of such records using the subclasses' equals.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.util.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class ImportObject
	implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String MIGRATION_RESULTS = "migration_results";
	public static final String ERROR = "error";
	public static final String WARNING = "warning";
	public static final String ACTION = "action";
	public static final String NAME = "name";
	public static final String STATUS = "status";
	public static final String UNCHANGED = "unchanged";
	public static final String UPDATED = "updated";
	public static final String CREATED = "created";
	public static final String INFO = "info";
	public static final int STATUS_CREATED = 0;
	public static final int STATUS_MODIFIED = 1;
	public static final int STATUS_UNCHANGED = 2;
	public static final int STATUS_ERROR = -1;

	protected int status = STATUS_UNCHANGED;
	protected boolean warningFlagged = false;
	protected static final int DEFAULT_HASH_CODE = 42;

	public void modify()
	{
		// Created wins over modified: a STATUS_CREATED record stays created, while unchanged (2)
		// or error (-1) becomes modified (1).
		if (status != STATUS_CREATED)
		{
			status = STATUS_MODIFIED;
		}
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public boolean isWarningFlagged()
	{
		return warningFlagged;
	}

	public void setWarningFlagged(boolean warningFlagged)
	{
		this.warningFlagged = warningFlagged;
	}
	
	public static <T extends ImportObject> void mergeItems(List<T> existingItems,
			List<T> itemsToMerge)
	{
		// Runs only when CollectionUtils.checkForValue accepts itemsToMerge. Because contains
		// checks the growing existing list, a duplicate inside itemsToMerge is also added only
		// once. Duplicates are judged by each subclass's equals, e.g. case-blind names for
		// ImportList.
		if (CollectionUtils.checkForValue(itemsToMerge))
		{
			for (T newItem : itemsToMerge)
			{
				if (!existingItems.contains(newItem))
				{
					existingItems.add(newItem);
				}
			}
		}
	}
}
