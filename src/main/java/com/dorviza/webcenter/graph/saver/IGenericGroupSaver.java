/*
 * For every group type, plain update and insert throw UnsupportedOperationException unless an
 * implementation overrides them.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.src.root.Group;

public interface IGenericGroupSaver<T extends Group> extends IEntitySaver<T>
{
	@Override
	default T update(T data, ImportData<T> existing) throws Exception
	{
		throw new UnsupportedOperationException();
	}

	@Override
	default T insert(T data) throws Exception
	{
		throw new UnsupportedOperationException();
	}

}
