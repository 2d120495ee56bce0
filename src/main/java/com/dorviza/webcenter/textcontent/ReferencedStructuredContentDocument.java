/*
 * Describes a referenced structured content document. Beyond what the base class copies, the
 * constructor keeps the source document and version objects. It pulls the language and element
 * type out of the required attributes and the tag mapping JSON out of the reference properties;
 * the XHTML content is only set later through its setter.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;

import java.util.Map;

public class ReferencedStructuredContentDocument extends ReferencedContentDocument {

	private static final long serialVersionUID = 3632149091922232500L;

	private String language;

	private String elementType;
	private String elementTagMappingJSON;

	private String xhtmlContent;

	/**
	 * Transient, so after serialization these two come back null while the IDs and names copied
	 * into the base class survive.
	 */
	private transient DocVersion docVersion;
    private transient Document document;

	public ReferencedStructuredContentDocument(String docRefId, DocVersion docVersion, Document document,
		String instanceId, Map<String, String> requiredAttributes, Map<String, BaseAttrValue> referenceProperties, String chiliVariableName) {

		super(docRefId, docVersion, document, "structure", instanceId, requiredAttributes, referenceProperties, chiliVariableName);
		this.document = document;
		this.docVersion = docVersion;
        // Read once here, so replacing the base class's required attributes later does not change
        // these fields. A missing key leaves the field null, and a null map throws
        // NullPointerException.
        this.language = requiredAttributes.get("SC_LANGUAGE");
        this.elementType = requiredAttributes.get("SC_ELEMENT_TYPE");
        BaseAttrValue elementTagMapAttrValue = referenceProperties.get("SC_TAG_ELEMENTS");
        if (elementTagMapAttrValue != null) {
            elementTagMappingJSON = elementTagMapAttrValue.getValueAsString();
        }
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public String getXhtmlContent() {
		return xhtmlContent;
	}

	public String getElementTagMappingJSON() {
	    return elementTagMappingJSON;
    }

    public void setElementTagMappingJSON(String elementTagMappingJSON) {
	    this.elementTagMappingJSON = elementTagMappingJSON;
    }

	public void setXhtmlContent(String xhtmlContent) {
		this.xhtmlContent = xhtmlContent;
	}

	public DocVersion getDocVersion() {
		return docVersion;
	}
	public void setDocVersion(DocVersion docVersion) {
		this.docVersion = docVersion;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

}
