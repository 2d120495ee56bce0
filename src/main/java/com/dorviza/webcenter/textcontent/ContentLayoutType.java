/*
 * Maps the layout names "grid" and "default" to enum constants, with DEFAULT as the fallback for
 * any name that does not match.
 */
package com.dorviza.webcenter.textcontent;

public enum ContentLayoutType {
	GRID("grid"), DEFAULT("default");

	private String layoutType;

	ContentLayoutType(String layoutType) {
		this.layoutType = layoutType;
	}

	public String getValue() {
		return layoutType;
	}

	/**
	 * Matching is exact and case-sensitive: "Grid", an unknown name or null all give DEFAULT,
	 * because equals returns false for them.
	 */
	public static ContentLayoutType getEnumFor(String layoutType) {
		ContentLayoutType layoutTypeEnum = DEFAULT;

		for (ContentLayoutType value : ContentLayoutType.values()) {
			if (value.getValue().equals(layoutType)) {
				layoutTypeEnum = value;
				break;
			}
		}

		return layoutTypeEnum;
	}

};
