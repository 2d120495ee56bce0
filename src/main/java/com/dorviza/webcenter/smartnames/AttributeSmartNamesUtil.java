package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.Vector;

public class AttributeSmartNamesUtil implements Serializable {
	private static final long serialVersionUID = -7843375899040308754L;
	private int timeZoneOffsetMillies = 0;

	public AttributeSmartNamesUtil(int timeZoneOffsetMillies) {
		this.timeZoneOffsetMillies = timeZoneOffsetMillies;
	}

	/**
	 * Formats dates into strings with the default date format.
	 *
	 * @param dates the dates to format
	 * @return the dates as strings
	 */
	protected List<String> formatDateSmartNameValue(Date... dates) {
		return formatDateSmartNameValue(null, dates);
	}

	/**
	 * Formats dates into strings according to {@link SimpleDateFormat}.
	 *
	 * @param formatString a date-format string according to {@link SimpleDateFormat},
	 *                     or null for the default format
	 * @param dates        the dates to format
	 * @return the dates as strings
	 */
	protected List<String> formatDateSmartNameValue(String formatString, Date... dates) {
		if (formatString == null) {
			formatString = "dd.MM.yyyy HH:mm a";
		}

		SimpleDateFormat sdf = new SimpleDateFormat(formatString);
		// Get the current time zone in the appropriate format as expected by
		// SimpleTimeZone
		SimpleTimeZone stz = new SimpleTimeZone(timeZoneOffsetMillies, "");
		sdf.setTimeZone(stz);
		List<String> values = new ArrayList<String>(dates.length);
		for (Date date : dates) {
			values.add(sdf.format(date));
		}
		return values;
	}

	/**
	 * @param attrUnitType attribute.getUnitTypeID()
	 * @param attrValue    BaseAttrValue
	 * @return a Collection&lt;String&gt; with the value(s) that should be used for
	 *         the attribute-smart-name value
	 */
	protected Collection<String> attributeValueToSmartNameValue(String attrUnitType, BaseAttrValue attrValue) {
		Collection<String> attributeValue = new ArrayList<String>();
		String valueString = attrValue.getValueAsString(false);

		switch (attrUnitType) {
			/*
			 * Multi select => return a list of values
			 */
			case "00001_0000000001": {
				if (valueString.contains(" | ")) {
					attributeValue = Arrays.asList(valueString.split("\\s\\|\\s"));
				} else {
					// In case there is no multi-select in the attribute value,
					// simply add the valueString
					attributeValue.add(valueString);
				}
				break;
			}
			/*
			 * Document reference => return the ids of the document-versions
			 */
			case "00001_0000000022": {
				if (attrValue instanceof BaseAttrValue) {
					Vector<DocumentReferenceAttributeView> docRefs = attrValue.getDocReferences();

					if (docRefs != null) {
						for (DocumentReferenceAttributeView docRef : docRefs) {
							attributeValue.add(docRef.getDocVersionID());
						}
					} else {
						attributeValue.add(valueString);
					}
				} else {
					attributeValue.add(valueString);
				}
				break;
			}
			/*
			 * date => return a list of format-ed date values
			 */
			case "00001_0000000020": {
				// The value is expected to be epoch milliseconds; anything that fails to parse or
				// format falls back to the raw string.
				try {
					Date d = new Date(Long.parseLong(valueString));
					List<String> dateValue = formatDateSmartNameValue(d);
					attributeValue.addAll(dateValue);
				} catch (Throwable e) {
					attributeValue.add(valueString);
				}
				break;
			}
			/*
			 * All default fields => return the string value of the value
			 */
			default: {
				attributeValue.add(valueString);
				break;
			}
		}
		return attributeValue;
	}
}
