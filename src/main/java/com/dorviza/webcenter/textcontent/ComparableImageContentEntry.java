/*
 * Image entry whose comparison, once the version ids differ, also checks the referenced image
 * path. The short constructor serves artwork elements; the long one serves document references and
 * reads the path from the required attributes.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.textcontent.Delta.DeltaType;

import java.util.Map;

public class ComparableImageContentEntry extends ComparableContentEntry {
	
	private String referenceURI;
	
	public ComparableImageContentEntry(String referenceURI, String docVersionId, String instanceSequence, int order) {
		super(docVersionId, null, "images", null, instanceSequence, order, null, null);
		this.referenceURI = referenceURI;
	}
	
	public ComparableImageContentEntry(Map<String, String> requiredAttributeValues, 
			String docVersionId, String docRefId, String docRefName, String instanceSequence,
			int order, Map<String, BaseAttrValue> referenceProperties) {
		super(docVersionId, docRefId, "images", 
				 docRefName, instanceSequence, order, referenceProperties, requiredAttributeValues);
		// The path is set only if the EXTERNAL_IMAGE_PATH key is present and otherwise stays null;
		// a null attribute map throws NullPointerException here.
		requiredAttributeValues.forEach((k, v) -> {if("EXTERNAL_IMAGE_PATH".equals(k)) {referenceURI = v;}});
	}

	public String getReferenceURI() {
		return referenceURI;
	}

	public void setReferenceURI(String referenceURI) {
		this.referenceURI = referenceURI;
	}
	
	/**
	 * Overloads the base compare rather than overriding it, so it is used only when the argument's
	 * static type is this class. A version difference becomes CHANGED only if the reference URIs
	 * also differ; equal URIs give UNCHANGED.
	 */
	public DeltaType compare(ComparableImageContentEntry target) {
		DeltaType type = super.compare(target);
		if (type != DeltaType.CHANGED) {
			return type;
		}
		if (referenceURI != null) {
			if (!referenceURI.equals(target.referenceURI)) {
				return DeltaType.CHANGED;
			}
		} else if (target.referenceURI != null) {
			return DeltaType.CHANGED;
		}
		return DeltaType.UNCHANGED;
	}
}
