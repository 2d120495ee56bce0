package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.src.root.BaseObject;

/**
 * This is the default diff listener. Inserts do nothing, removes set the deleted flag, and updates
 * give the source the existing object ID.
 */
public class GenericDiffSaver<T extends BaseObject> implements DiffListener<T>
{

	@Override
	public void onInsert(T data) throws Exception
	{
		/* No default action on insert */
	}

	@Override
	public void onRemove(T existing) throws Exception
	{
		/* By default, SET DELETED property to true */
		existing.setDeleted(true);
	}

	@Override
	public void onUpdate(T source, T existing) throws Exception
	{
		/* By default, I can safely assume managed objects have the same object ID */
		source.setObjectID(existing.getObjectID());
	}
}
