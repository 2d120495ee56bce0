/*
 * Callbacks taking each visited object with its graph reference, a call after that object's
 * dependency handling, and a request to remove a source's dependencies.
 */
package com.dorviza.webcenter.graph;

public interface IIndexListener {
	void onVisitData( Object data, EntityReference reference );
	void postDependencyHandling( Object data, EntityReference reference );
	void removeDependency(EntityReference source);
}
