/*
 * Defines the contract each entity type implements to be written during import: update, insert and
 * placeholder insertion, plus empty hooks for update, create and no-change. The overloads that
 * take a source reference delegate to the plain forms, so implementations that need the reference
 * override them.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.notification.Operator;

import java.util.Optional;

public interface IEntitySaver<T>
{
	Operator getOperator();

	T update(T instance, ImportData<T> data) throws Exception;

	T insert(T instance) throws Exception;

	T insertPlaceholder(EntityReference reference, Optional<T> source) throws Exception;

	default void onUpdate(T currentData, T instance)
	{

	}

	default void onCreate(T instance)
	{

	}

	default T update(EntityReference sourceReference, T instance, ImportData<T> data) throws Exception
	{
		return update(instance, data);
	}

	default T insert(EntityReference sourceReference, T instance) throws Exception
	{
		return insert(instance);
	}

	default void onNoChange(T instance)
	{

	}

}
