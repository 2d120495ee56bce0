/*
 * Converts the layout type between its string form and the enum for JAXB, so an unknown string
 * reads as DEFAULT and a null enum writes as "default".
 */
package com.dorviza.webcenter.textcontent;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

public class ContentLayoutTypeEnumAdapter extends XmlAdapter<String, ContentLayoutType> {

	@Override
	public ContentLayoutType unmarshal(String layoutType) {
		return ContentLayoutType.getEnumFor(layoutType);
	}

	@Override
	public String marshal(ContentLayoutType layoutType) {
		if (null == layoutType) {
			return ContentLayoutType.DEFAULT.getValue();
		}

		return layoutType.getValue();
	}
}
