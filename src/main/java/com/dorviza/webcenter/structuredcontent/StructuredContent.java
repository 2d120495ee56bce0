package com.dorviza.webcenter.structuredcontent;

import com.dorviza.webcenter.exceptions.StructuredContentErrorTags;
import com.dorviza.webcenter.exceptions.StructuredContentException;
import com.dorviza.webcenter.structuredcontent.StructuredContentMgr.DocumentTypeEnum;
import com.dorviza.webcenter.structuredcontent.StructuredContentMgr.TopicTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the id, type, properties, references and key definitions extracted from one DITA topic or
 * map file.
 */
public class StructuredContent {

	/** Type of structured content. */
	private DocumentTypeEnum type;
	/** Type of the topic in case of structured content of type 'topic'. */
	private TopicTypeEnum topicType;
	/** Identifier of content item (id property of XML document). */
	private String id;

	/** Content's language. */
	private String packagelanguage;
	private String masterlanguage;
	/** Content's master identifier. */
	private String master_id;

	/** Additional properties from the XML document */
	private Map<String, String> properties = new HashMap<>();

	/** Other structured contents referenced by this one */
	Set<String> xmlRefs = new HashSet<>();

	private List<StructuredContentKey> keydefs = new ArrayList<>();

	/**
	 * Going through setPackageLanguage also seeds the SC_LANGUAGE property, even when the value is
	 * null.
	 */
	public StructuredContent(String packagelanguageValue, String masterLanguageValue) {
		this.setPackageLanguage(packagelanguageValue);
		this.masterlanguage = masterLanguageValue;
	}

	/**
	 * Sets value of an identifier.
	 *
	 * @param value Identifier.
	 */
	public void setID(String value) {
		this.id = value;
	}

	/**
	 * Sets value of an master identifier. E.g. if id=IDVALUE_de, than master_id
	 * = IDVALUE.
	 *
	 * @param value Identifier.
	 */
	public void setMasterID(final String value) {
		this.master_id = value;
	}

	/**
	 * Sets package language and stores it as the SC_LANGUAGE property.
	 *
	 * @param value Language value.
	 */
	public void setPackageLanguage(final String value) {
		this.packagelanguage = value;
		// This puts the value directly, so SC_LANGUAGE is replaced rather than merged the way
		// setKeyValue would merge it.
		this.properties.put("SC_LANGUAGE", this.packagelanguage);
	}

	/**
	 * Repeated keys accumulate: the new value is appended after " | " unless the existing text
	 * already contains it as a substring. For example, "A" followed by "B" gives "A | B", while
	 * "AB" followed by "B" stays "AB". A null value for an existing key throws.
	 */
	public void setKeyValue(final String key, final String value) {
		if (this.properties.containsKey(key)) {
			String existingValue = this.properties.get(key);
			if (!existingValue.contains(value)) {
				this.properties.put(key, existingValue + " | " + value);
			}
		} else {
			this.properties.put(key, value);
		}
	}

	/**
	 * Sets type of a topic: topic or task.
	 *
	 * @param value Type of the topic as {@link TopicTypeEnum} value.
	 */
	public void setTopicType(final TopicTypeEnum value) {
		this.topicType = value;
	}

	/**
	 * Sets type of the document.
	 * 
	 * @param value Type of the document as {@link DocumentTypeEnum} value.
	 */
	public void setType(final DocumentTypeEnum value) {
		this.type = value;
	}

	public void addXMLRef(final String ref) {
		xmlRefs.add(ref);
	}

	/**
	 * Returns type of the document.
	 *
	 * @return {@link DocumentTypeEnum} value.
	 */
	public DocumentTypeEnum getType() {
		return this.type;
	}

	/**
	 * Returns type of the topic.
	 *
	 * @return {@link TopicTypeEnum} value.
	 */
	public TopicTypeEnum getTopicType() {
		return this.topicType;
	}

	/**
	 * Returns identifier assigned to a content item.
	 *
	 * @return Identifier of the content item.
	 */
	public String getID() {
		return this.id;
	}

	/**
	 * Returns content's master identifier. E.g. if id=IDVALUE_de, than
	 * master_id = IDVALUE.
	 *
	 * @return Master identifier.
	 */
	public String getMasterID() {
		return this.master_id;
	}

	/**
	 * Returns package language.
	 *
	 * @return Content's language value.
	 */
	public String getLanguage() {
		return this.packagelanguage;
	}

	public String getMasterLanguage() {
		return this.masterlanguage;
	}

	/**
	 * Returns value of property specified by name.
	 *
	 * @param key Name of property.
	 * @return Property value. Null, if property not found.
	 */
	public String getValue(final String key) {
		if (this.properties.containsKey(key)) {
			return this.properties.get(key);
		}
		return null;
	}

	/**
	 * Returns all available property values.
	 *
	 * @return Properties values.
	 */
	public Map<String, String> getValues() {
		// Returns the live map, so changes made by callers alter this object's properties.
		return this.properties;
	}

	public Set<String> getXMLRefs() {
		return this.xmlRefs;
	}

	public List<StructuredContentKey> getKeyDefs() {
		return keydefs;
	}

	/**
	 * A key name may repeat only if its value already exists somewhere in the list, not
	 * necessarily under the same name; otherwise the reference is rejected as invalid. Matching
	 * entries are still appended as duplicates.
	 */
	public void addKeyDef(StructuredContentKey keydef) {
		String name = keydef.getKeyName();
		String value = keydef.getValue();
		if (keydefs.stream().anyMatch(_keydef -> _keydef.getKeyName().equals(name))
			&& !keydefs.stream().anyMatch(_keydef -> _keydef.getValue().equals(value))) {
			throw new StructuredContentException(StructuredContentErrorTags.STRUCTURED_CONTENT_INVALID_REFERENCE, "Duplicit entry in keymap found: ["+name+", "+value+"]");
		}
		this.keydefs.add(keydef);
	}

}
