package com.dorviza.webcenter.search.model.dataentries;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.smartnames.SmartNameStringPart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmartnameableString implements Serializable {
	private static final long serialVersionUID = -8304674733647183063L;

	private List<SmartNameStringPart> value = new ArrayList<>();

	/**
	 * @param interpretSmartNameCharacters whether smartname characters should be interpreted or not.
	 * @return The value of this {@code SmartnameableString}.
	 */
	public String getValue(boolean interpretSmartNameCharacters) {
		if (interpretSmartNameCharacters) {
			return SmartNameEncoding.STANDARD.encodeSmartNameString(value);
		} else {
			return deleteSmartNamesFromValue(value);
		}
	}

	/**
	 * Set the value. If interpretSmartnameCharacers is true, this will interpret smartname characters. See
	 * {@link SmartNameEncoding#decodeSmartNameString(String)}.
	 * <br>
	 * If it is false, the value is escaped first so it is taken literally.
	 *
	 * @param newValue                     the new value.
	 * @param interpretSmartNameCharacters whether smartname characters should be interpreted or not.
	 */
	public void setValue(String newValue, boolean interpretSmartNameCharacters)
	{
		// Null becomes the empty string, so the stored part list is never null.
		if (null == newValue)
			newValue = "";

		if (!interpretSmartNameCharacters) {
			// Escaping first makes decoding keep every character as plain text.
			newValue = SmartNameEncoding.STANDARD.escapeString(newValue);
		}

		this.value = SmartNameEncoding.STANDARD.decodeSmartNameString(newValue);
	}

	/**
	 * Fills this instance with values from a ValueData. If the origin is storage, the value of the field with the
	 * specified key is obtained and smartname characters are interpreted only if this is smartname enabled.
	 * If the origin is not storage, and this is not smartname enabled, the value of the field with the
	 * specified key is put in as a normal string. If this is smartname enabled, the value of the field with key
	 * key + "SN" is put in as a smartnamed value when present; otherwise the value of the field with the
	 * specified key is put in as a normal string.
	 * @param valuedata ValueData to read from.
	 * @param key field name to read.
	 * @param origin the origin from which the value should be read.
	 */
	public void getFromValueData(ValueData valuedata, String key, SearchFieldFeaturesInfo sffi, SearchDataEntryOriginEnum origin) {
		if (origin == SearchDataEntryOriginEnum.STORAGE) {
			// STORAGE reads only the main key; whether it is decoded as smartnames depends on the
			// field settings alone.
			setValue(valuedata.getValue(key), sffi.getUseSmartNames());
		} else {
			String valueWithoutSmartNames = valuedata.getValue(key);
			String valueMightContainSmartNames = valuedata.getValue(key + "SN");
			if (!sffi.getUseSmartNames()) {
				setValue(valueWithoutSmartNames, false);
			} else {
				// The "SN" key wins when smartnames are on, falling back to the plain key as
				// literal text.
				if (valueMightContainSmartNames != null) {
					setValue(valueMightContainSmartNames, true);
				} else {
					setValue(valueWithoutSmartNames, false);
				}
			}
		}
	}

	/**
	 * Writes the given SmartnameableString to the ValueData.
	 * - if the origin is storage, the value is put in the main field (key), smartname encoded only if the use of
	 * 	 smartnames is enabled.
	 * - otherwise, if the use of smartnames is enabled, the value is written as a smartnamed value with the suffix "SN",
	 * 	 and the value without smartnames is always written in the main field (key).
     *
	 * @param valuedata ValueData to modify.
	 * @param key the key to use.
	 * @param sffi the field features provider
	 * @param origin the origin to which the value should be written. This can be a view, or storage
	 *               in which case the value is just stored in persistent storage and can be retrieved.
     */
    public void putIntoValueData(ValueData valuedata, String key, SearchFieldFeaturesInfo sffi, SearchDataEntryOriginEnum origin) {
        // This must mirror getFromValueData: STORAGE writes one key, other origins write the plain
        // key and, with smartnames on, also key + "SN".
        if (origin == SearchDataEntryOriginEnum.STORAGE) {
            valuedata.setValue(key, getValue(sffi.getUseSmartNames()));
        } else {
            if (sffi.getUseSmartNames()) {
                valuedata.setValue(key + "SN", getValue(true));
            }

            // The plain key is always written for non-storage origins so readers without
            // smartnames still get text.
            valuedata.setValue(key, getValue(false));
        }
    }

	/**
	 * Returns true if the value has no parts.
	 * @return true if this object is empty.
	 */
	public boolean isEmptyString() {
		// An empty part list, which setValue produces for null input, is what counts as empty
		// here.
		return this.value.size() == 0;
	}

	/**
	 * @return Returns true if this contains smartnames else false. Returns false if the value is empty.
	 */
	public boolean hasSmartname() {
		for (SmartNameStringPart part : value) {
			if (part.isSmartNamePart()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets all smartnames in the value string.
	 * @return Returns a list of smartnames in the value string.
	 */
	public List<String> getSmartNames() {
		List<String> smartnames = new ArrayList<>();
		for (SmartNameStringPart part : value) {
			if (part.isSmartNamePart()) {
				smartnames.add(part.getAsSmartName().getFullName());
			}
		}
		return smartnames;
	}

	/**
	 * Makes the smartnames in the value string plain text strings.
	 */
	public void deleteSmartNames() {
		// Round-trips through plain text, so smartname parts are dropped and any special
		// characters in the text become literal.
		setValue(getValue(false), false);
	}

	/**
	 * Returns a copy of the value without the smartnames in it.
	 * @return Returns a copy of the value without the smartnames in it.
	 */
	private String deleteSmartNamesFromValue(List<SmartNameStringPart> parts) {
		StringBuilder totalValue = new StringBuilder();
		for (SmartNameStringPart part : parts) {
			// Only text parts are kept; smartname parts contribute nothing to the result.
			if (part.isTextPart()) {
				totalValue.append(part.getAsText());
			}
		}
		return totalValue.toString();
	}
}
