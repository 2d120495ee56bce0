/*
 * Builds readable change-history text for document reference properties by pairing each new
 * property with the old one that has the same attribute ID. Both string builders walk the new list
 * and find each old counterpart with getProperty. Each differing pair goes to
 * generateHistoryString, which formats it and adds a '; ' separator once the builder already holds
 * text. Old properties with no new counterpart are never reported.
 */
package com.dorviza.webcenter.src.documentreference;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.util.TimestampUtility;

import java.sql.Timestamp;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Util class to compare and serialize DocumentRefAttrProperty
 */
public class DocRefPropertyUtil {
	private static final Logger _logger = LogMgr.getLogger(DocRefPropertyUtil.class);
	
	private static final String PROP_NEW_STR = "added";
	private static final String PROP_MOD_STR = "modified";
	private static final String PROP_NEWVALUE_STR = "value";
	private static final String PROP_BLANK_STR = "<blank>";

	/**
	 * Check if all properties are null or empty
	 */
	public static boolean isAllEmpty(List<DocumentRefAttrProperty> propList){
		// A null list counts as empty, and so does an empty list, since the loop then finds
		// nothing to return false on.
		if (propList == null)
			return true;
		
		for (DocumentRefAttrProperty prop: propList){
			if (!prop.isEmpty()){
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the history string with the old values of the properties that differ from the new ones.
	 */
	public static String getHistoryOptimizedOldValueString(List<DocumentRefAttrProperty> oldPropList, List<DocumentRefAttrProperty> newPropList){
		// With no new properties the whole result is the blank placeholder, even when old
		// properties existed.
		if (VectorUtils.isEmptyOrNull(newPropList)){
			return PROP_BLANK_STR;
		}
		StringBuilder msg = new StringBuilder();
		for (DocumentRefAttrProperty newProperty: newPropList){
			DocumentRefAttrProperty oldProperty = getProperty(oldPropList, newProperty);
			// A missing or empty old value is reported as '<blank>' only when the new value is
			// filled; when both are empty no entry is written.
			if (oldProperty == null || oldProperty.isEmptyValue(true)){
				if (!newProperty.isEmptyValue(true)){
					msg.append(generateHistoryString(newProperty.getAttribute(), PROP_BLANK_STR, "", msg.length() > 0));
				}
				
			} else {
				// When the values differ the old value is recorded, named by the old attribute, or
				// by the new property's attribute when the old one has none.
				if (!oldProperty.compareOnlyValue(newProperty)){
					Attribute attr = oldProperty.getAttribute();
					if (attr == null){
						attr = newProperty.getAttribute();
					}
					msg.append(generateHistoryString(attr, oldProperty.getValueAsString(), "", msg.length() > 0));					
				}
			}
		}
		
		return msg.toString();
	}

	/**
	 * Builds the string with the new values of the properties that were added or modified.
	 */
	public static String getChangedValueString (List<DocumentRefAttrProperty> newPropList, List<DocumentRefAttrProperty> oldPropList, boolean includeActionName){
		if (VectorUtils.isEmptyOrNull(newPropList)){
			// Unlike the old-value method, an empty new list gives an empty string unless action
			// names are wanted.
			return includeActionName ? PROP_BLANK_STR : "";
		}
		String actionNew = includeActionName ? PROP_NEW_STR : "";
		String actionMod = includeActionName ? PROP_MOD_STR : "";
		StringBuilder msg = new StringBuilder();
		for (DocumentRefAttrProperty newProperty: newPropList){
			DocumentRefAttrProperty oldProperty = getProperty(oldPropList, newProperty);
			// A property with no old counterpart is 'added'; one that exists, even holding an
			// empty value, can only be reported as 'modified'.
			if (oldProperty == null) {
				if (!newProperty.isEmptyValue(true)){
					msg.append(generateHistoryString(newProperty.getAttribute(), newProperty.getValueAsString(), actionNew, msg.length() > 0));
				}
			} else {
				// old property exists
				if (!newProperty.compareOnlyValue(oldProperty)){
					Attribute attr = oldProperty.getAttribute();
					if (attr != null){
						msg.append(generateHistoryString(attr, newProperty.getValueAsString(), actionMod, msg.length() > 0));
					} else {
						msg.append(generateHistoryString(newProperty.getAttribute(), newProperty.getValueAsString(), actionMod, msg.length() > 0));
					}
				}
			}
		}
		return msg.toString();
		
	}

	/**
	 * Formats a single property entry; date-time values are formatted as dates.
	 */
	protected static String generateHistoryString(Attribute attribute, String newValue, String actionName, boolean addDelimiter){
		 
		String propName = "";
		if (attribute != null){
			propName = attribute.getName();
		} else {
			_logger.log(Level.SEVERE,"Attribute is null");
		}

		String prefix = addDelimiter ? "; " : "";
		// A value without content is shown as '<blank>', which also skips the date formatting
		// below.
		if (!StringUtils.checkForValue(newValue)){
			newValue = PROP_BLANK_STR;
		}

		// For attributes whose unit type ID equals this fixed ID, the value is parsed as
		// milliseconds since the epoch; if parsing fails the error is logged and the raw text is
		// kept.
		if (!newValue.equals(PROP_BLANK_STR) && attribute != null && "00001_0000000020".equalsIgnoreCase(attribute.getUnitTypeID())){
			try{
				newValue = TimestampUtility.getFormattedDateTimeWithTimeZone(new Timestamp(Long.parseLong(newValue)), "MMM dd, yyyy 'at' K:mm a");
			} catch (NumberFormatException nfx){
				_logger.log(Level.SEVERE,"generateHistoryString", nfx);
			}
		}

		if (actionName.length() > 0) actionName = " " + actionName;

		// Example: attribute 'Color', value 'red', action 'modified' and delimiter on give ";
		// Property 'Color' modified, value: 'red'".
		return prefix + "Property '" + propName + "'" + actionName + ", value: '" + newValue + "'";
	}
	
	/**
	 * Returns the first entry whose attribute ID matches case-insensitively, so later duplicates
	 * are ignored; a null list gives null.
	 */
	private static DocumentRefAttrProperty getProperty(List<DocumentRefAttrProperty> propList, DocumentRefAttrProperty property){
		if (propList == null) return null;
		for (DocumentRefAttrProperty propInList : propList){
			if (propInList.getAttributeID().equalsIgnoreCase(property.getAttributeID())){
				return propInList;
			}
		}
		return null;
	}
}
