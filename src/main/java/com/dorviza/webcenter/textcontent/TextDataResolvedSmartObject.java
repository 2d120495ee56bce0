/*
 * Holds one resolved smart object: its id and value, the document version it was resolved from and
 * an optional expiry date, plus three runtime-only fields that XmlTransient excludes from JAXB.
 * TextDataAdapter creates instances with the four-argument constructor and writes those four
 * values as attributes. TextDataSmartName.clone copies each entry through clone.
 */
package com.dorviza.webcenter.textcontent;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.util.Date;

/**
 * TextDataResolvedSmartObject class to hold a smart object that has been resolved (by a smart name).
 *
 */
public class TextDataResolvedSmartObject implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * value and resolvedDocVersion default to empty only with the no-arg constructor; the
	 * four-argument one overwrites them, possibly with null, as TextDataAdapter does when
	 * resolvedDocVersion is absent.
	 */
	private String value = "";

	private String resolvedDocVersion = "";

	@XmlTransient
	private Boolean isDocVersionOld;

	@XmlTransient
	private String currentRefDocVersion = null;
	@XmlTransient
	private String currentRefValue = null;

	@XmlAttribute(name = "expiryDate")
	@XmlJavaTypeAdapter(value = DateAdapter.class)
	private Date expiryDate;

	/**
	 * Default no-arg constructor for JAXB.
	 */
	public TextDataResolvedSmartObject() {

	}

	public TextDataResolvedSmartObject(String id, String value, String resolvedDocId, Date expiryDate) {
		super();
		this.id = id;
		this.value = value;
		this.resolvedDocVersion = resolvedDocId;
		this.expiryDate = expiryDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getResolvedDocVersion() {
		return resolvedDocVersion;
	}

	public void setResolvedDocVersion(String resolvedDocVersion) {
		this.resolvedDocVersion = resolvedDocVersion;
	}

	@XmlTransient
	public String getCurrentRefDocVersion() {
		return currentRefDocVersion;
	}

	public void setCurrentRefDocVersion(String currentRefDocVersion) {
		this.currentRefDocVersion = currentRefDocVersion;
	}

	@XmlTransient
	public String getCurrentRefValue() {
		return currentRefValue;
	}

	public void setCurrentRefValue(String currentRefValue) {
		this.currentRefValue = currentRefValue;
	}

	@XmlTransient
	public Boolean isDocVersionOld() {
		return isDocVersionOld;
	}

	public void setIsDocVersionOld(Boolean isDocVersionOld) {
		this.isDocVersionOld = isDocVersionOld;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date date) {
		expiryDate = date;
	}

	/**
	 * Object.clone makes a shallow copy: the strings are immutable, but the expiryDate Date
	 * instance is shared with the original.
	 */
	@Override
	public TextDataResolvedSmartObject clone() throws CloneNotSupportedException {
		return (TextDataResolvedSmartObject) super.clone();
	}

}
