/*
 * Kind of a schema object: a plain table or a view.
 */
package com.dorviza.webcenter.src.util.sql.system;

public enum SchemaType {

	TABLE,
	VIEW;
}
