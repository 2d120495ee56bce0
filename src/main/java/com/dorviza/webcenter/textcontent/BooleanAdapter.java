package com.dorviza.webcenter.textcontent;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

/**
 * adapter that writes a missing Boolean value as "false".
 *
 */
public class BooleanAdapter extends XmlAdapter<String, Boolean> {
	/**
	 * returns "false" for null, otherwise the value as string.
	 */
	@Override
	public String marshal(Boolean v) throws Exception {
		// A missing flag is written out explicitly as false rather than the attribute being
		// dropped.
		if(null == v) {
			return "false";
		}
		return v.toString();
	}
	/**
	 * returns true only for "true" (ignoring case), otherwise false.
	 */
	@Override
	public Boolean unmarshal(String v) throws Exception {		
		return Boolean.valueOf(v);
	}
	
}
