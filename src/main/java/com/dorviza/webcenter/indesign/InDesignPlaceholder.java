/*
 * Holds one placeholder's binding between an InDesign document and an attribute, together with its
 * boxes, in a form that JAXB can write as a placeholder element and that toJson can turn into a
 * Gson object. The fields are filled either through the full constructor or through the setters,
 * and no method checks them. toJson reads the same fields and hands each box to its own toJson, so
 * a subclass can extend the JSON by adding properties to the object returned here.
 */
package com.dorviza.webcenter.indesign;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "placeholder")
@XmlAccessorType(XmlAccessType.FIELD)
public class InDesignPlaceholder implements Serializable{

	/**
	 * Part of the serialized form; changing it makes instances that were serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = -8831888384318498750L;

	/**
	 * Written as an attribute of the placeholder element, not as a child element like the other
	 * fields.
	 */
	@XmlAttribute(name = "name")
	private String name;
	@XmlElement(name = "documentName")
	private String documentName;
	@XmlElement(name = "docId")
	private String docId;
	@XmlElement(name = "docVersionId")
	private String docVersionId;
	@XmlElement(name = "attributeId")
	private String attributeId;
	@XmlElement(name = "attributeName")
	private String attributeName;
	@XmlElement(name = "barcodeProps")
	private String barcodeProps;
	@XmlElement(name = "overrideValue")
	private String overrideValue;

	/**
	 * The wrapper makes JAXB write the list as a boxes element that contains one box element per
	 * entry.
	 */
	@XmlElementWrapper(name="boxes")
	@XmlElement(name="box")
	private List<InDesignDocument.Box> boxes = new ArrayList<InDesignDocument.Box>();


	/**
	 * JAXB needs a no-argument constructor so it can create the object before it fills the fields
	 * on unmarshalling.
	 */
	public InDesignPlaceholder() {

	}


	public InDesignPlaceholder(final String name, final String documentName, final String docId, final String docVersionId, final String attributeId, final String attributeName, final String barcodeProps, final String overrideValue,
							   final List<InDesignDocument.Box> boxes) {

		this.name = name;
		this.documentName = documentName;
		this.docId = docId;
		this.docVersionId = docVersionId;
		this.attributeId = attributeId;
		this.attributeName = attributeName;
		this.barcodeProps = barcodeProps;
		this.overrideValue = overrideValue;
		// Stores the caller's list reference rather than a copy, so later changes to that list
		// show up in this placeholder.
		this.boxes = boxes;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}


	/**
	 * @return the documentName
	 */
	public String getDocumentName() {
		return documentName;
	}


	/**
	 * @param documentName the documentName to set
	 */
	public void setDocumentName(final String documentName) {
		this.documentName = documentName;
	}


	/**
	 * @return the docId
	 */
	public String getDocId() {
		return docId;
	}


	/**
	 * @param docId the docId to set
	 */
	public void setDocId(final String docId) {
		this.docId = docId;
	}


	/**
	 * @return the docVersionId
	 */
	public String getDocVersionId() {
		return docVersionId;
	}


	/**
	 * @param docVersionId the docVersionId to set
	 */
	public void setDocVersionId(final String docVersionId) {
		this.docVersionId = docVersionId;
	}


	/**
	 * @return the attributeId
	 */
	public String getAttributeId() {
		return attributeId;
	}


	/**
	 * @param attributeId the attributeId to set
	 */
	public void setAttributeId(final String attributeId) {
		this.attributeId = attributeId;
	}


	/**
	 * @return the attributeName
	 */
	public String getAttributeName() {
		return attributeName;
	}


	/**
	 * @param attributeName the attributeName to set
	 */
	public void setAttributeName(final String attributeName) {
		this.attributeName = attributeName;
	}


	/**
	 * @return the barcodeProps
	 */
	public String getBarcodeProps() {
		return barcodeProps;
	}


	/**
	 * @param barcodeProps the barcodeProps to set
	 */
	public void setBarcodeProps(final String barcodeProps) {
		this.barcodeProps = barcodeProps;
	}


	/**
	 * @return the overrideValue
	 */
	public String getOverrideValue() {
		return overrideValue;
	}


	/**
	 * @param overrideValue the overrideValue to set
	 */
	public void setOverrideValue(final String overrideValue) {
		this.overrideValue = overrideValue;
	}


	/**
	 * @return the boxes
	 */
	public List<InDesignDocument.Box> getBoxes() {
		return boxes;
	}


	/**
	 * @param boxes the boxes to set
	 */
	public void setBoxes(final List<InDesignDocument.Box> boxes) {
		this.boxes = boxes;
	}

	/**
	 * Builds a flat JSON object from the fields. Null strings become JSON null through Gson's
	 * addProperty.
	 */
	public JsonObject toJson() {
		final JsonObject json = new JsonObject();
		json.addProperty("name", this.name);
		json.addProperty("documentName", this.documentName);
		json.addProperty("docId", this.docId);
		json.addProperty("docVersionId", this.docVersionId);
		json.addProperty("attributeId", this.attributeId);
		json.addProperty("attributeName", this.attributeName);
		// overrideValue is not included, so the JSON carries every field except that one.
		json.addProperty("barcodeProps", this.barcodeProps);

		final JsonArray boxesArray = new JsonArray();
		// Keeps list order, so boxes[i] in the JSON matches getBoxes().get(i). If boxes was set to
		// null through the constructor or setBoxes, this loop throws NullPointerException.
		for (final InDesignDocument.Box box : this.boxes) {
			boxesArray.add(box.toJson());
		}
		json.add("boxes", boxesArray);

		return json;
	}

}
