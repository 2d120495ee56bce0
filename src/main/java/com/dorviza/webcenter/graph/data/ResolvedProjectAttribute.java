/*
 * Extends ProjectAttribute with a setAttributeID override that writes the protected _AttributeID
 * field directly.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.src.root.ProjectAttribute;

public class ResolvedProjectAttribute extends ProjectAttribute {

	private static final long serialVersionUID = 1L;

	@Override
	public void setAttributeID(String attributeID) {
		_AttributeID = attributeID; // NOSONAR
	}
}
