/*
 * Serializable snapshot of a document referenced from content, built from a Document and a
 * DocVersion. The constructor copies the name, ID and description from the document and the
 * version ID, version counter and revision from the version. It then stores the reference ID, the
 * type string the subclass passes in, the instance ID, the variable name and both attribute maps.
 * This class keeps no reference to the source objects, so later changes to them are not reflected;
 * every field except the reference ID can be replaced through a setter.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class ReferencedContentDocument implements Serializable {

	private static final long serialVersionUID = -4940186522849806321L;

	private String docRefId;

	private String documentName;

	private String docId;

	private String docVersionId;

	private short versionNumber;

	private int revisionNumber;

	/**
	 * Set by each subclass: barcode, images, structure or symbols.
	 */
	private String docType;

	private String instanceId;

	private String chiliVariableName;

	/**
	 * Not set by the constructor, so it stays null until setThumbnailURL is called.
	 */
	private String thumbnailURL;

    private String description;

    /**
     * Extra attribute values keyed by name; the structured subclass reads SC_TAG_ELEMENTS from it.
     */
    private Map<String, BaseAttrValue> referenceProperties;

	/**
	 * Required attribute values,
	 * e.g. SC_LANGUAGE, SC_ELEMENT_TYPE
	 */
	private Map<String, String> requiredAttributes;

    /**
     * Both document and docVersion are dereferenced right away, so either being null throws
     * NullPointerException; the two maps are kept as given, not copied.
     */
    public ReferencedContentDocument(String docRefId, DocVersion docVersion, Document document,
		String docType, String instanceId, Map<String, String> requiredAttributes,
		Map<String, BaseAttrValue> referenceProperties, String chiliVariableName) {

        this.docRefId = docRefId;
        this.documentName = document.getName();
        this.docId = document.getObjectID();
        this.docVersionId = docVersion.getObjectID();
        this.versionNumber = docVersion.getVersionCounter();
		this.revisionNumber = docVersion.getRevision();
        this.description = document.getDescription();

        this.docType = docType;
        this.instanceId = instanceId;
		this.chiliVariableName = chiliVariableName;
		this.requiredAttributes = requiredAttributes;
        this.referenceProperties = referenceProperties;
	}

	public String getDocRefId() {
		return docRefId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocVersionId() {
		return docVersionId;
	}

	public void setDocVersionId(String docVersionId) {
		this.docVersionId = docVersionId;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public short getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(short versionNumber) {
		this.versionNumber = versionNumber;
	}

	public int getRevisionNumber() {
		return revisionNumber;
	}

	public void setRevisionNumber(int revisionNumber) {
		this.revisionNumber = revisionNumber;
	}

	public Map<String, String> getRequiredAttributes() {
		return requiredAttributes;
	}

	/**
	 * Unlike the constructor, which accepts any Map, this setter only takes a Hashtable.
	 */
	public void setRequiredAttributes(Hashtable<String, String> requiredAttributes) {
		this.requiredAttributes = requiredAttributes;
	}

	public String getChiliVariableName() {
	    return chiliVariableName;
	}

    public void setChiliVariableName(String chiliVariableName) {
        this.chiliVariableName = chiliVariableName;
    }

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	public String getDescription() {
		return description;
	}

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, BaseAttrValue> getReferenceProperties() {
        return referenceProperties;
    }

    public void setReferenceProperties(Map<String, BaseAttrValue> referenceProperties) {
        this.referenceProperties = referenceProperties;
    }

}
