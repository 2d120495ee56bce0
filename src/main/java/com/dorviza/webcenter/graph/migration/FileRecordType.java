/*
 * Kinds of file a FileRecord links to an entity.
 */
package com.dorviza.webcenter.graph.migration;

public enum FileRecordType {
	icon, thumbnail, document
}
