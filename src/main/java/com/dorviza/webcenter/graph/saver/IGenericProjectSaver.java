/*
 * Shared base for project savers. Plain update and insert throw UnsupportedOperationException
 * unless overridden, and a hook rewrites id fields when an imported object's id changes.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.src.root.Project;

public interface IGenericProjectSaver<T extends Project> extends IEntitySaver<T>
{

	/**
	 * Passes each of the four template and source id fields, with the changed reference and the
	 * new id, to ImportUtils.updateIdField. The library template id is read through
	 * getDocTemplateLibraryID and written through setDocLibTemplateID.
	 */
	default void onObjectIDChange(EntityReference importIdentifier, String newID, T instance)
	{
		ImportUtils.updateIdField(importIdentifier, newID, instance::getTemplateConfigID, instance::setTemplateConfigID);
		ImportUtils.updateIdField(importIdentifier, newID, instance::getSrcTemplateID, instance::setSrcTemplateID);
		ImportUtils.updateIdField(importIdentifier, newID, instance::getSrcProjectID, instance::setSrcProjectID);
		ImportUtils.updateIdField(importIdentifier, newID, instance::getDocTemplateLibraryID, instance::setDocLibTemplateID);
	}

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
