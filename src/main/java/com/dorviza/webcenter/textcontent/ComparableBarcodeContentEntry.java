/*
 * A comparable content entry for a barcode, holding a type and two code strings and passing the
 * literal "barcode" to the parent. One constructor takes the three values directly; the other
 * picks them out of a required-attribute map by fixed keys. compare reports ADDED when there is no
 * target, CHANGED at the first of type, code or code2 that differs, with null counted as a value,
 * and UNCHANGED otherwise.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.BaseAttrValue;

import java.util.Map;

public class ComparableBarcodeContentEntry extends ComparableContentEntry {
    private String type;
    private String code;
    private String code2;

    public ComparableBarcodeContentEntry(String type, String code, String code2, String docVersionId, String instanceSequence, int order) {
    	// Passes null for the document reference id, name, reference properties and required
    	// attribute values.
    	super(docVersionId, null, "barcode", null, instanceSequence, order, null, null);
    	this.type = type;
    	this.code = code;
    	this.code2 = code2;
    }
    
    public ComparableBarcodeContentEntry(Map<String, String> requiredAttributeValues, String docVersionId, String docRefId, String docRefName, String instanceSequence, int order, Map<String, BaseAttrValue> referenceProperties) {
    
    	super(docVersionId, docRefId, "barcode", docRefName, instanceSequence, order, referenceProperties, requiredAttributeValues);
    	
    	
    	// Keys other than the three barcode keys are ignored, and a missing key leaves its field
    	// null. The map must be non-null.
    	requiredAttributeValues.forEach((k, v) -> {
    			if ("BARCODE_TYPE".equals(k)) {
    	    		this.type = v;
	    		} else if ("BARCODE_BASECODE".equals(k)) {
	    	    	this.code = v;
	    		} else if ("BARCODE_COMPOSITE_COMPONENT".equals(k)) {
	    			this.code2 = v;
    			}
    		});
    }

	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public String getCode2() {
		return code2;
	}
	
	public void setCode2(String code2) {
		this.code2 = code2;
	}

	/**
	 * Compares type, then code, then code2, and returns at the first difference. For example, type
	 * "EAN13" on both sides with codes "123" and null gives CHANGED; two null codes count as
	 * equal.
	 */
	public Delta.DeltaType compare(ComparableBarcodeContentEntry target) {
		if (target == null) {
			return Delta.DeltaType.ADDED;
		}
		// Null-safe equality: two nulls match, and one null against a value counts as a change.
		if (type != null) {
			if (!type.equals(target.type)) {
				return Delta.DeltaType.CHANGED;
			}
		} else {
			if (target.type != null) {
				return Delta.DeltaType.CHANGED;
			}
		}
		if (code != null) {
			if (!code.equals(target.code)) {
				return Delta.DeltaType.CHANGED;
			}
		} else {
			if (target.code != null) {
				return Delta.DeltaType.CHANGED;
			}
		}
		if (code2 != null) {
			if (!code2.equals(target.code2)) {
				return Delta.DeltaType.CHANGED;
			}
		} else {
			if (target.code2 != null) {
				return Delta.DeltaType.CHANGED;
			}
		}
		return Delta.DeltaType.UNCHANGED;
	}
}
