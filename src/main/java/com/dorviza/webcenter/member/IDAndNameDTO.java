/*
 * Serializable pair of an object ID and a name, created only within this package.
 */
package com.dorviza.webcenter.member;

import java.io.Serializable;

public class IDAndNameDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String id, name;
	IDAndNameDTO(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
