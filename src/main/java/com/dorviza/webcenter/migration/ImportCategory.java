/*
 * Wraps a Category built up through setters, plus a list of ImportAttribute entries. The name,
 * description and layout XML setters write straight into the wrapped Category, and category()
 * hands out that same object.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.src.root.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * This class stores some data read from a WebCentre database or export package. It closely parallels
 * com.dorviza.webcenter.src.root.Category.
 *
 */
public class ImportCategory extends ImportObject
{
	private static final long serialVersionUID = 7526472295622776148L;

	private Category category = new Category();
	private List<ImportAttribute> attributesList = new ArrayList<>();

	public String getName() {
		return category.getName();
	}

	/**
	 * Names are compared ignoring case, so categories named Logo and LOGO are equal; two null
	 * names are also equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ImportCategory other = (ImportCategory) obj;
		if (getName() == null) {
			return other.getName() == null;
		}
		return getName().equalsIgnoreCase(other.getName());
	}

	/**
	 * Hashes the lower-cased name, so names that are equal ignoring case give the same hash.
	 */
	@Override
	public int hashCode() {
		return (category == null ? 42 : category.getName().toLowerCase().hashCode());
	}

	public void setDescription(String value) {
		category.setDescription(value);
	}

	public void setName(String name) {
		category.setName(name);
	}

	public void setAttributes(List<ImportAttribute> attributes) {
		this.attributesList = attributes;
	}

	public List<ImportAttribute> getAttributes() {
		return this.attributesList;
	}

	public Category category() {
		return category;
	}

	public void setLayoutXml(byte[] catXML) {
		category.setCategoryXML(catXML);
	}
}
