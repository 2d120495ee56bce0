/*
 * Name and kind, table or view, of one schema object; the package-private setters leave filling it
 * to code in this package.
 */
package com.dorviza.webcenter.src.util.sql.system;

import java.io.Serializable;

public class SchemaReference implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String name;
	private SchemaType type;

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public SchemaType getType() {
		return type;
	}

	void setType(SchemaType type) {
		this.type = type;
	}
}
