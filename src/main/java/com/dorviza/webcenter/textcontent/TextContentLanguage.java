/*
 * Holds the display and formatting settings of one text-content language as mutable string fields.
 * Equality and hashing rest only on the language code, compared without regard to case, so the
 * other fields never decide whether two objects match. setFontFamily rewrites its input into a
 * double-quoted form or null. clone makes a field-by-field copy through Object.clone.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.Locale;

public class TextContentLanguage implements Serializable, Cloneable {
	private static final long serialVersionUID = 3592280466236986769L;

	protected String _languageCode;
	protected String _description;
	protected String _flagName;
	protected String _localeId;
	protected String _direction;
	protected String _fontFamilyID;
	protected String _fontFamily;
	protected String _followLanguage;
	protected String _dictionaryCode;

	/**
	 * Every field starts as an empty string, so getters return non-null values until a setter
	 * stores null.
	 */
	public TextContentLanguage() {
		this._languageCode = "";
		this._description = "";
		this._flagName = "";
		this._localeId = "";
		this._direction = "";
		this._fontFamilyID = "";
		this._fontFamily = "";
		this._followLanguage = "";
		this._dictionaryCode = "";
	}

	public String getLanguageCode() {
		return _languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this._languageCode = languageCode;
	}

	public String getDescriptor() {
		return _description;
	}

	public void setDescriptor(String descriptor) {
		this._description = descriptor;
	}

	public String getFlagName() {
		return _flagName;
	}

	public void setFlagName(String flagName) {
		this._flagName = flagName;
	}

	/**
	 * Returns the _localeId field, which setLanguageIndex writes.
	 */
	public String getLanguagIndex() {
		return _localeId;
	}

	public void setLanguageIndex(String localeId) {
		this._localeId = localeId;
	}

	public String getDirection() {
		return _direction;
	}

	public void setDirection(String direction) {
		this._direction = direction;
	}

	public String getFontFamilyID() {
		return _fontFamilyID;
	}

	public void setFontFamilyID(String fontFamilyID) {
		this._fontFamilyID = fontFamilyID;
	}

	public String getFontFamily() {
		return _fontFamily;
	}

	/**
	 * If StringUtils.checkForValue accepts the input, it is trimmed and wrapped in double quotes,
	 * but only when neither end already has one. For example, " Arial " becomes "\"Arial\"", while
	 * "\"Arial" is kept as is.
	 */
	public void setFontFamily(String fontFamily) {
		if (StringUtils.checkForValue(fontFamily)) {
			fontFamily = fontFamily.trim();
			if (!fontFamily.startsWith("\"") && !fontFamily.endsWith("\"")) {
				fontFamily = "\"" + fontFamily + "\"";
			}
			this._fontFamily = fontFamily;
		} else {
			// Input that is rejected stores null rather than an empty string, so getFontFamily may
			// return null after this call.
			this._fontFamily = null;
		}
	}

	public String getFollowLanguage() {
		return this._followLanguage;
	}

	public void setFollowLanguage(String followLanguage) {
		this._followLanguage = followLanguage;
	}

	public String getDictionaryCode() {
		return this._dictionaryCode;
	}

	public void setDictionaryCode(String dictionaryCode) {
		this._dictionaryCode = dictionaryCode;
	}

	@Override
	public String toString() {
		// Labels _description as Descriptor and leaves out _fontFamilyID.
		return "LanguageCode-" + _languageCode + ", Descriptor-" + _description + ", FlagName-" + _flagName + ", localeId-" + _localeId + ", Direction-"
				+ _direction + ", FontFamily-" + _fontFamily + ", followLanguage-" + _followLanguage + ", dictionaryCode-" + _dictionaryCode;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Case-insensitive, to stay consistent with equals
		result = prime * result + ((_languageCode == null) ? 0 : _languageCode.toLowerCase(Locale.ROOT).hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes means a subclass instance never equals a base instance.
		if (getClass() != obj.getClass()) {
			return false;
		}
		TextContentLanguage other = (TextContentLanguage) obj;
		// Two null codes count as equal. A null other code makes equalsIgnoreCase return false.
		if (_languageCode == null) {
			if (other._languageCode != null) {
				return false;
			}
		} else if (!_languageCode.equalsIgnoreCase(other._languageCode)) {
			return false;
		}
		return true;
	}

	@Override
	public TextContentLanguage clone() throws CloneNotSupportedException {
		return (TextContentLanguage) super.clone();
	}

}
