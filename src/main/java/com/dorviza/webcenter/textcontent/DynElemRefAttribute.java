/*
 * Describes one dynamic element reference: its element type, instance sequence and locale, plus
 * content, language, document ids, status and JSON payloads kept as plain fields. The placeholder
 * constructor splits a name such as "INGREDIENTS_I3" into element type "INGREDIENTS" and sequence
 * 3. identifier() and key() rebuild the name from those parts, and key() adds "_L" and the locale
 * id. Subclasses can override key() to change that form.
 */
package com.dorviza.webcenter.textcontent;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class DynElemRefAttribute implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The lookbehind matches a digit run directly after "_I" without including "_I" in the match.
	 */
	private static final Pattern getInstanceRegex = Pattern.compile("(?<=_I)\\d+");

	protected BigInteger instanceSequence = null;
	protected String elementType = "";
	protected String content = "";
	protected String languageCode = "";
	protected List<TextContentLanguage> localeLanguages = new ArrayList<>();
	protected String localeId = "";
	protected ContentTextType textType;
	protected String docID = "";
	protected String docVersionID = "";
	protected Date contentUpdated = null;
	protected String elementStatus = "";
	/**
	 * Held as an unparsed string; this class never reads its contents.
	 */
	private String locationListJSON;
	/**
	 * False until setContentApproved is called.
	 */
	private boolean isContentApproved;
	protected String chiliVariableName = "";
	protected String attributeName = "";
	protected Map<String, String> expectedNumberOfOccurrences = new HashMap<>();

	private String elementTagMappingJSON;

	public DynElemRefAttribute() {
	}

	/**
	 * With several matches the last one wins: "A_I2_I15" gives sequence 15 and element type
	 * "A_I2", which is the text before the last "_I15".
	 */
	public DynElemRefAttribute(String placeholderName) {
		// the instance sequence is the number after the last "_I" in the placeholder name
		Matcher matcher = getInstanceRegex.matcher(placeholderName);
		String lastMatch = null;
		while (matcher.find()) {
			lastMatch = matcher.group();
		}
		// A name with no digit after any "_I" is rejected with WebCenterRemoteException before any
		// field is set.
		if (lastMatch == null)
			throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Placeholder " + placeholderName + " is invalid.");

		// BigInteger holds digit runs of any length without overflow.
		instanceSequence = new BigInteger(lastMatch);
		// identifier() reads the sequence just assigned, so this line must come after the previous
		// one.
		elementType = StringUtils.substringBeforeLast(placeholderName, identifier());
	}

	public String identifier() {
		return "_I" + instanceSequence;
	}

	/**
	 * Example: element type "INGREDIENTS", sequence 3 and locale "fr" give "INGREDIENTS_I3_Lfr";
	 * an empty locale still leaves a trailing "_L".
	 */
	public String key() {
		return elementType + identifier() + "_L" + localeId;
	}

	public String getChiliVariableName() {
		return chiliVariableName;
	}

	public void setChiliVariableName(String chiliVariableName) {
		this.chiliVariableName = chiliVariableName;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public BigInteger getInstanceSequence() {
		return instanceSequence;
	}

	public void setInstanceSequence(BigInteger instanceSequence) {
		this.instanceSequence = instanceSequence;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public List<TextContentLanguage> getLocaleLanguages() {
		return localeLanguages;
	}

	public void setLocaleLanguages(List<TextContentLanguage> localeLanguages) {
		this.localeLanguages = localeLanguages;
	}

	/**
	 * Recreates the list if setLocaleLanguages stored null, so adding never runs into a null list.
	 */
	public void addLocaleLanguage(TextContentLanguage localeLanguage) {
		if (this.localeLanguages == null) {
			this.localeLanguages = new ArrayList<>();
		}
		this.localeLanguages.add(localeLanguage);
	}

	public String getLocaleId() {
		return localeId;
	}

	public void setLocaleId(String localeId) {
		this.localeId = localeId;
	}

	public ContentTextType getTextType() {
		return textType;
	}

	public void setTextType(ContentTextType textType) {
		this.textType = textType;
	}

	public String getDocID() {
		return docID;
	}

	public void setDocID(String docID) {
		this.docID = docID;
	}

	public String getDocVersionID() {
		return docVersionID;
	}

	public void setDocVersionID(String docVersionID) {
		this.docVersionID = docVersionID;
	}

	public String getAttributeName() {
		return this.attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public Date getContentUpdated() {
		return contentUpdated;
	}

	public void setContentUpdated(Date contentUpdated) {
		this.contentUpdated = contentUpdated;
	}

	public String getElementStatus() {
		return elementStatus;
	}

	public void setElementStatus(String elementStatus) {
		this.elementStatus = elementStatus;
	}

	public boolean isContentApproved() {
		return isContentApproved;
	}

	public void setContentApproved(boolean isContentApproved) {

		this.isContentApproved = isContentApproved;
	}

	public String getLocationListJSON() {
		return locationListJSON;
	}

	public void setLocationListJSON(String locationListJSON) {
		this.locationListJSON = locationListJSON;
	}

	public Map<String, String> getExpectedNumberOfOccurrences() {
		return expectedNumberOfOccurrences;
	}
	
	/**
	 * Null clears the current map rather than storing null, so the getter keeps returning a map. A
	 * non-null map is stored as the same instance, which the caller still shares.
	 */
	public void setExpectedNumberOfOccurrences(Map<String, String> expectedNumberOfOccurrences) {
		if(null == expectedNumberOfOccurrences) {
			this.expectedNumberOfOccurrences.clear();
		} else {
			this.expectedNumberOfOccurrences = expectedNumberOfOccurrences;
		}
	}	
	
	public String getElementTagMappingJSON() {
		return elementTagMappingJSON;
	}

	public void setElementTagMappingJSON(String scMappingJSON) {
		this.elementTagMappingJSON = scMappingJSON;
	}

}
