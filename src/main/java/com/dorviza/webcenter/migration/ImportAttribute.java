package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.src.root.Attribute;

/**
 * This class stores some data read from a WebCentre database or export package. It somewhat parallels
 * com.dorviza.webcenter.src.root.Attribute except for the _refCatName property which stores the name of the reference
 * category in the source system.
 * 
 */
public class ImportAttribute extends ImportObject {
	private static final long serialVersionUID = 3587512778386287917L;

	private Attribute _attribute = new Attribute();

	// name of the reference category in the source system
	private String _refCategoryName = null;

	public ImportAttribute() {

	}

	/**
	 * Copy constructor: the attribute data is copied into a new Attribute instead of sharing the
	 * source instance.
	 */
	public ImportAttribute(ImportAttribute sourceObj) {
		_attribute.copy(sourceObj.getAttribute());

		_refCategoryName = sourceObj.getRefCatName();
	}

	/**
	 * Replaces the attribute and keeps the reference passed in; it is not copied.
	 */
	public void setAttribute(Attribute attributes) {
		this._attribute = attributes;
	}

	public void setRefCatName(String refCatName) {
		this._refCategoryName = refCatName;
	}

	public Attribute getAttribute() {
		return _attribute;
	}

	public String getRefCatName() {
		return _refCategoryName;
	}
}
