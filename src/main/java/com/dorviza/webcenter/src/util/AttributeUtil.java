package com.dorviza.webcenter.src.util;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.AttributeUnitDB;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.Conversion;
import com.dorviza.webcenter.src.root.ConversionManagerDB;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecification;
import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.root.view.WcTaskTypeSpecificationView;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class has utilities for various attribute manipulations.
 */
public class AttributeUtil {
	
	/**
	 * Shared by every instance; used only to record load and conversion failures.
	 */
	private static final Logger log = LogMgr.getLogger(AttributeUtil.class);
	private AttributeUnitDB attributeUnitDB;
	/**
	 * Conversions keyed by object ID, so the imperial conversion of a unit can be found without a
	 * database query.
	 */
	private HashMap<String, Conversion> conversionMap;

	/**
	 * Constructor receives a map of conversions for use in conversions.
	 * This avoids loading the conversions again.
	 * @param hashMap
	 */
	public AttributeUtil(HashMap<String, Conversion> hashMap) {
		attributeUnitDB = new AttributeUnitDB();
		conversionMap = hashMap;
	}
	
	/**
	 * Loads every conversion once so later float conversions can look them up by ID in memory.
	 */
	public AttributeUtil(AppContext ctx){
		attributeUnitDB = new AttributeUnitDB();
		conversionMap = new HashMap<String, Conversion>();

		try {
	        // fetch all conversions for fast access in AttributeUtil
			ConversionManagerDB conversionManagerDB = new ConversionManagerDB();
	        Vector<Conversion> conversionList = conversionManagerDB.loadConversions(ctx);
	        for (Conversion conversion : conversionList) {
	        	conversionMap.put(conversion.getObjectID(), conversion);
	        }
		} catch (Exception ex) {
			log.logp(
					Level.SEVERE, 
					null, 
					"AttributeUtil", 
					"Could not load conversion list", 
					ex);
		}
	}

	/**
	 * Loads the unit description for unitTypeID first. If that load fails, the result is "" rather
	 * than the raw value.
	 */
	public String convertAttributeValueToUserSettings (
			AppContext ctx, 
			String value, 
			String unitTypeID, 
			String userUnit, 
			int timezoneOffset,
			boolean rounded) {
		AttributeUnit attributeUnit = new AttributeUnit();
		try {
			attributeUnitDB.load(ctx, unitTypeID , attributeUnit);
		} catch (Exception ex) {
			log.logp(
					Level.SEVERE, 
					null, 
					"convertAttributeValueToUserSettings", 
					"Could not load attribute",
					ex);
			return "";
		}
		return convertAttributeValueToUserSettings(value, userUnit, timezoneOffset, attributeUnit, rounded);
	}

	/**
	 * Public form that always applies autoFormatFloat to float results.
	 */
	public String convertAttributeValueToUserSettings (
			String value, 
			String userUnit, 
			int timezoneOffset, 
			AttributeUnit attributeUnit) {
		return convertAttributeValueToUserSettings(value, userUnit, timezoneOffset, attributeUnit, true);
	}

	/**
	 * Unit type 4 holds a date stored as epoch milliseconds. Type 3 holds a float, converted only
	 * for imperial users. Any other type is returned unchanged. Every failure results in "".
	 */
	private String convertAttributeValueToUserSettings (
			String value, 
			String userUnit, 
			int timezoneOffset, 
			AttributeUnit attributeUnit,
			boolean formatted) {
		String newValue = "";
		try {
			if (value == null || value.length() == 0) {
				return "";
			} 
			else if (attributeUnit.getType() == AttributeUnit.Type.DATETIME) {
				// value is date
				try {
					// The value must already be a millisecond count. A formatted date string fails
					// here and gives "".
					long longValue = Long.parseLong(value);
					SimpleTimeZone timezone = new SimpleTimeZone(timezoneOffset, "");
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(longValue);
			 		cal.setTimeZone(timezone);
	
					// The returned string is the same millisecond count that was parsed, whatever
					// the time zone.
					newValue = Long.toString(longValue);
				} 
				catch (Exception ex) {
					newValue = "";
					log.logp(
							Level.SEVERE, 
							null, 
							"convertAttributeValueToUserSettings", 
							"Date value invalid",
							ex);
				}
			}
			else if (attributeUnit.getType() == AttributeUnit.Type.UNITS) {
				// value is float
				if (userUnit != null && userUnit.equalsIgnoreCase("imperial")) {
					// get from map by reference
					String imperialConversionID = attributeUnit.getImperialConversionId();
					// The shared map is tried first. The unit's own conversion list is searched
					// only when the map has no entry for this ID.
					Conversion conversion = conversionMap.get(imperialConversionID);
					// if that fails, look it up in the list
					if (conversion == null) {
						Vector<Conversion> conversionList = attributeUnit.getConversionList();
						for(int i = 0; i < conversionList.size(); i++) {
							Conversion tempConversion = conversionList.elementAt(i);
							if(tempConversion.getObjectID().equals(imperialConversionID)) {
								conversion = tempConversion;
								break;
							}
						}	
					}
					try {
						// convert the value to user units
						double valueDouble = Double.parseDouble(value);
						// The stored value is multiplied by the factor. For example, 25.4 with a
						// factor of 0.03937 gives about 1.0.
						newValue = Double.toString(valueDouble * conversion.getFactor());
					}
					catch (NumberFormatException nfex) {
						newValue = "";
						log.logp(
								Level.SEVERE, 
								null, 
								"convertAttributeValueToUserSettings", 
								"Unit value invalid",
								nfex);						
					}
				}
				else {
					// no conversion for metric
					newValue = value;	
				}

				// The value is formatted only after conversion, so the rounding applies to the
				// user-unit number.
				if(formatted) {
					// now auto-format the returned new value
					newValue = autoFormatFloat(newValue, userUnit);
				}
			}
			else {
				// Values that are neither dates nor floats pass through untouched.
				newValue = value;
			}
		}
		catch (Exception ex) {
			log.logp(
					Level.SEVERE, 
					null, 
					"convertAttributeValueToUserSettings", 
					"Could not load attribute",
					ex);
			newValue = "";
		}
		return newValue;
	}
	
	/**
	 * Forces format on attribute if number is <= 1. At least 4 decimal places will be used, trying to handle cases like 0.00005 & 0.000005
	 * Will set to a max of 10 decimal places for cases like 0.0000000002
	 * @param value
	 * @param userUnits
	 * @return
	 */
	public static String autoFormatFloat(String value, String userUnits) {
		// if the absolute value is not greater than 1, we will increase the number of displayed
		// decimal places to be 4 past the leading zero decimal places (up to a max of 10)
		String newValue = value;
		// Null or empty input is returned as is. A non-numeric string throws NumberFormatException
		// to the caller.
		if ((value != null) && (value.length() > 0)) {
			Double doubleValue = new Double(value);
			// Above 1 in magnitude, metric is rounded to 2 places, so 3.14159 becomes "3.14".
			// Anything not "metric" is rounded to 3 places, so it becomes "3.142".
			if (Math.abs(doubleValue) > 1) {
				// userUnits must not be null here. "imperial" and any other text both take the
				// 3-place branch.
				if (userUnits.equalsIgnoreCase("metric")) {
					DecimalFormat dFrmt = new DecimalFormat("#.##");
					newValue = dFrmt.format(doubleValue);
				}
				else {
					// assume imperial - 3 decimal places for inches
					DecimalFormat dFrmt = new DecimalFormat("#.###");
					newValue = dFrmt.format(doubleValue);
				}
			}
			else {
				// <= 1, we want to show up to four digits past the leading zeros after the decimal point
				int dpPos = value.indexOf('.');
				if (dpPos >= 0) {
					dpPos++;
					int num0s = 0;
					// Only zeros directly after the point are counted. For "0.00005" that is 4, so
					// 8 places are allowed and the result is ".00005", since the "#" integer
					// pattern drops the leading 0.
					while ((dpPos < value.length() && (value.charAt(dpPos) == '0'))) {
						num0s++;
						dpPos++;
					}
					
					int numDP = num0s + 4;
					// Capped at 10 places, so for "0.0000000002" the count of 9 zeros plus 4 gives
					// 13, and the pattern is cut to "#.##########".
					if (numDP > 10) { // max number of decimal places we'll use
						numDP = 10;
					}
					// format the number using a pattern to display this number of decimal places
					// NOTE: the dFrmt format will round to show the requested number of digits
					String formatStr = "#.";
					for (int i = 0; i < numDP; i ++) {
						formatStr += "#";
					}
					// Uses the default locale's decimal separator, unlike convertToUserUnits,
					// which forces a dot.
					DecimalFormat dFrmt = new DecimalFormat(formatStr);
					newValue = dFrmt.format(doubleValue);
				}
			}			
		}
		return newValue;
	}
	
	/**
	 * Converts a string into a double using the provided conversion
	 * @param value
	 * @param conversion
	 * @return The new value, as a string, as modified by the provided conversion.
	 */
	public static String convertToUserUnits(String value, Conversion conversion) {
		String newValue = value;
		// A null or empty value is returned unchanged. Otherwise the result is always run through
		// the 10-place format.
		if ((value != null) && (value.length() > 0)) {
			double newDoubleValue = 0;
			try {
				Double doubleValue = new Double(value);
				newDoubleValue = doubleValue * conversion.getFactor();
			}
			catch (NumberFormatException numEx) {
				String errorMsg = "Error: trying to conver the string "+value+" to a Double.  Exception Details: " + numEx.toString();
				LogMgr.getLogger(AttributeUtil.class).log(Level.SEVERE, errorMsg, numEx);
			}

			// limit decimal places so that a value of .2000000000001 will show up as .2
			DecimalFormat dFrmt = new DecimalFormat("#.##########");
			// An English locale keeps '.' as the separator, so the output parses back with Double
			// under any server locale.
			DecimalFormatSymbols sym = new DecimalFormatSymbols(new Locale("en")); // English - uses a dot as decimal separator for foreign locales
            dFrmt.setDecimalFormatSymbols(sym);
            
			newValue = dFrmt.format(newDoubleValue);
		}
		return newValue;
	}		
	
	/**
	 * Convert an attribute to its user units by looking up the correct conversion and calling convertToUserUnits.
	 * @param value The value to be converted.
	 * @param attributeUnit The AttributeUnit object for this value.
	 * @param userUnits The system setting for imperial or metric, usually accessible via UserSettings.
	 * @return The converted value, or the original if no units were found.
	 */
	public static String convertAttrToUserUnits(String value, AttributeUnit attributeUnit, String userUnits){
		// Only units of Type.UNITS are converted. For any other type, or when no matching
		// conversion exists, the value is returned unchanged.
		String newValue = value;
		if( attributeUnit.getType() == AttributeUnit.Type.UNITS ){
			
			String conversionID = attributeUnit.getImperialConversionId();
			// Any setting other than "metric" uses the imperial conversion.
			if( userUnits.equalsIgnoreCase("metric") ){
				conversionID = attributeUnit.getMetricConversionId();
			}
			
			Conversion conversion = VectorUtils.findObjectInList(attributeUnit.getConversionList(), conversionID);
			if (conversion != null) {
				newValue = convertToUserUnits(value, conversion);
			}
		}
		return newValue;
	} 
	
	/**
	 * Parses through conversion list to find correct setting for the users unit preference (metric/imperial)
	 * @param userUnits
	 * @param attributeUnit
	 * @param conversionList
	 * @return A string representing the label for the users conversion unit preference
	 */
	public static String getAttributeUnitFromID(String userUnits, AttributeUnit attributeUnit, List<Conversion> conversionList) {
		// Stays null unless the unit is a float, the list is non-empty and a conversion ID
		// matches. userUnits values other than imperial or metric also give null.
		String returnString = null;
		
		if ((attributeUnit != null) && (conversionList != null) && (conversionList.size() > 0) && (attributeUnit.getType() == AttributeUnit.Type.UNITS)) {

			if (userUnits.equalsIgnoreCase("imperial")) {
				String imperialConversionID = attributeUnit.getImperialConversionId();
				for (int j = 0; j < conversionList.size(); j++) {
					Conversion conversion = conversionList.get(j);
					// IDs are compared ignoring case here, unlike the exact map lookup in
					// convertAttributeValueToUserSettings.
					if (imperialConversionID.equalsIgnoreCase(conversion.getObjectID())) {
						returnString = conversion.getToName();
						break;
					}	
				}
			}
			else if (userUnits.equalsIgnoreCase("metric")) {
				//return the metric-based conversion from conversionList
				String metricConversionID = attributeUnit.getMetricConversionId();
				for (int j = 0; j < conversionList.size(); j++) {
					Conversion conversion = conversionList.get(j);
					if (metricConversionID.equalsIgnoreCase(conversion.getObjectID())) {
						returnString = conversion.getToName();
						break;
					}	
				}
			}			
		}
		return returnString;
	}
	
	/**
	 * Converts a date string with format MMM dd, yyyy HH:mm into a milliseconds number as represented by
	 * the Timestamp equivalent.  NOTE: Also supports old format MMM dd, yyyy
	 * @param attrObj
	 * @param value
	 * @return
	 * @throws ParseException 
	 */
	public static String convertAttrDateValueToNumberFormat(Attribute attrObj, String value) throws ParseException {
		// Only attributes with this unit type ID are converted. Empty values and all other
		// attributes are returned as given.
		if (attrObj.getUnitTypeID().equalsIgnoreCase("00001_0000000020") && (value.length() > 0)) {
			long longValue = -1;
			try {
				// A negative number fails the >= 0 test below and is then parsed as a date string.
				longValue = Long.parseLong(value);
			} catch(NumberFormatException numEx) {
				// not a long value
				longValue = -1;
			}
			if (longValue >= 0) {
				// value already stored is a long, so just return it
				value = "" + longValue;
			}
			else { 
				// value already stored is a string, so we will convert it from the MMM dd, yyyy HH:mm format to the ms value
				DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm");
				Date dateValue = null;
				try {
					dateValue = formatter.parse(value);
					Timestamp ts = new Timestamp(dateValue.getTime()); 
					value = ""+ts.getTime();
				} catch (ParseException ex) {
					// may have some legacy values in old format
					DateFormat formatterOldStyle = new SimpleDateFormat("MMM dd, yyyy");
					dateValue = formatterOldStyle.parse(value);
					Timestamp ts = new Timestamp(dateValue.getTime()); 
					value = ""+ts.getTime();
				}
			}
		}
		return value;
	}

	/**
	 * Summary: Set the reference Category name for attributes in a list by looking up the Category Object 
	 * by comparing against the categories provided.
	 * Category object needs to have at least name and objectID set.
	 * Warning: this method modifies the Attribute objects in attrList
	 * @param attrList – list of Attribute objects to have setReferenceCategoryName() applied onto
	 * @param categoryMap – map of Category objects, which need at least objectID and name (empty string okay) set
	 */
	public static void linkRefCategoriesWithAtributes(List<Attribute> attrList, Map<String, Category> categoryMap) {
		// Returns without change when either the list or the map is empty or null.
		if (!CollectionUtils.checkForValue(attrList) || !CollectionUtils.checkForValue(categoryMap))
			return;
		
		Iterator<Attribute> attrIterator = attrList.iterator();
		
		while (attrIterator.hasNext()) {
			Attribute attr = attrIterator.next();
			String refCatID = attr.getReferenceCategoryID();
			// Only document-reference attributes with a category ID are named. An ID missing from
			// the map leaves the name unchanged.
			if (attr.isDocReferenceType() && StringUtils.checkForValue(refCatID)) {
				Category refCat = categoryMap.get(refCatID);
				if (refCat != null)
					attr.setReferenceCategoryName(refCat.getName());
			}
		}
	}
	
	/**
	 * Returns one entry per category attribute. Existing values are reused, and each attribute
	 * with no value gets an empty, unmodified placeholder. Values for attributes outside the
	 * category are dropped.
	 */
	public static Vector<ProjectAttribute> convertValuesToProjectAttributes(String projectId,
																			Hashtable<String, BaseAttrValue> attributeValues,
																			Vector<Attribute> attrInCategory) {
		Vector<ProjectAttribute> attributeValueList = new Vector<>();
		HashSet<String> categoryAtts = new HashSet<>();
		for (Attribute attributeInCat : attrInCategory) {
			categoryAtts.add(attributeInCat.getObjectID());
		}

		// Adding existing values of attributes
		for (BaseAttrValue attrValue : attributeValues.values()) {
			if (categoryAtts.contains(attrValue.getAttributeID())) {
				// The values matched here must be ProjectAttribute instances, or the cast throws
				// ClassCastException.
				ProjectAttribute projectAttribute = (ProjectAttribute) attrValue;
				attributeValueList.add(projectAttribute);
				// Removing the ID means a later value for the same attribute is not added twice.
				// It also means no placeholder is made for it.
				categoryAtts.remove(projectAttribute.getAttributeID());
			}
		}
		// Adding empty values for the remaining attributes
		if (!categoryAtts.isEmpty()) {
			// The order of placeholders follows HashSet iteration, not the order of
			// attrInCategory.
			for (Iterator<String> emptyAttID = categoryAtts.iterator(); emptyAttID.hasNext();) {
				String attID = emptyAttID.next();
				ProjectAttribute attrValue = new ProjectAttribute();
				attrValue.setAttributeID(attID);
				attrValue.setProjectID(projectId);				
				attrValue.setModified(false);
				attributeValueList.addElement(attrValue);
			}
		}
		return attributeValueList;
	}

	/**
	 * Same pairing as convertValuesToProjectAttributes, but for document versions. Matched values
	 * must be DocVerAttrValue instances.
	 */
	public static Vector<DocVerAttrValue> convertValuesToDocVersionAttributes(String docId, String docVersionId,
			Map<String, BaseAttrValue> attributeValues, Vector<Attribute> attrInCategory) {
		Vector<DocVerAttrValue> attributeValueList = new Vector<>();
		HashSet<String> categoryAtts = new HashSet<>(); 
		for (Attribute attributeInCat : attrInCategory) {
			categoryAtts.add(attributeInCat.getObjectID());
		}

		// Adding existing values of attributes
		for (BaseAttrValue atttrValue : attributeValues.values()) {
			if (categoryAtts.contains(atttrValue.getAttributeID())) {
				DocVerAttrValue projectAttribute = (DocVerAttrValue) atttrValue;
				attributeValueList.add(projectAttribute);
				categoryAtts.remove(projectAttribute.getAttributeID());
			}
		}
		// Adding empty values for the remaining attributes
		if (!categoryAtts.isEmpty()) {
			for (Iterator<String> emptyAttID = categoryAtts.iterator(); emptyAttID.hasNext();) {
				String attID = emptyAttID.next();
				DocVerAttrValue atttrValue = new DocVerAttrValue();
				atttrValue.setAttributeID(attID);
				atttrValue.setDocumentID(docId);
				atttrValue.setDocumentVersionID(docVersionId);
				atttrValue.setModified(false);
				attributeValueList.addElement(atttrValue);
			}
		}
		return attributeValueList;
	}
	
	public static Vector<AttributeValueView> convertValuesToSpecifications(String taskId, String projectId, 
																			Map<String, ? extends BaseAttrValue> attributeValues,
																			Vector<WcTaskTypeSpecificationView> attrInCategory) {
		Vector<AttributeValueView> attributeValueList = new Vector<>();
		// Keyed by specification ID. If two views share an ID, the later one replaces the earlier.
		Hashtable<String, WcTaskTypeSpecificationView> attsInTaskType = new Hashtable<>();
		for (WcTaskTypeSpecificationView attributeInCat : attrInCategory) {
			attsInTaskType.put(attributeInCat.getSpecification().getObjectID(), attributeInCat);
		}
		
		// Adding existing values of attributes
		for (BaseAttrValue atttrValue : attributeValues.values()) {
			String attID = atttrValue.getAttributeID();
			if (attsInTaskType.containsKey(attID)) {
				AttributeValueView attrValueView = new AttributeValueView();
				attrValueView.setAttribute(atttrValue.getAttribute());
				// Each matched value is copied into a new ProjectWcTaskSpecification for this
				// project rather than reused.
				ProjectWcTaskSpecification specValue = ProjectWcTaskSpecification.createFromAttrValue(atttrValue, projectId);
				attrValueView.setValue(specValue);
				// With no task-type specification, the required flag keeps the default of
				// AttributeValueView.
				if (attsInTaskType.get(attID).getTaskTypeSpecification() != null) 
					attrValueView.setRequired(attsInTaskType.get(attID).getTaskTypeSpecification().isRequired());
				attributeValueList.add(attrValueView);	
			}
			// The ID is removed whether or not it matched. Removing an ID that is absent has no
			// effect.
			attsInTaskType.remove(attID);
		}
		// Adding empty values for the remaining attributes
		if (!attsInTaskType.isEmpty()) {
			// Every key left over gets an empty, unmodified value tied to taskId and projectId.
			for (Enumeration<String> emptyAttID = attsInTaskType.keys(); emptyAttID.hasMoreElements();) {
				String attID = emptyAttID.nextElement();
				Attribute attribute = attsInTaskType.get(attID).getSpecification();
				ProjectWcTaskSpecification specValue = new ProjectWcTaskSpecification();
				AttributeValueView attributeValueView = new AttributeValueView();
				attributeValueView.setAttribute(attribute);
				specValue.setAttributeID(attID);
				specValue.setTaskID(taskId);
				specValue.setProjectID(projectId);
				specValue.setModified(false);
				attributeValueView.setValue(specValue);
				
				if (attsInTaskType.get(attID).getTaskTypeSpecification() != null) 
					attributeValueView.setRequired(attsInTaskType.get(attID).getTaskTypeSpecification().isRequired());
				attributeValueList.addElement(attributeValueView);
			}
		}
		
		return attributeValueList;
	}

	public static BaseAttrValue addAttrValueToValuesContainer(AttrValuesContainer container, String attrID,
			String stringValue) {
		// Marks the value as modified by default.
		return addAttrValueToValuesContainer(container, attrID, stringValue, true);
	}

	public static BaseAttrValue addAttrValueToValuesContainer(AttrValuesContainer container, String attrID,
			String stringValue, boolean setModified) {
		BaseAttrValue attrValue = new BaseAttrValue();
		attrValue.setAttributeID(attrID);
		attrValue.setStringValue(stringValue);
		attrValue.setModified(setModified);

		// Any value already held for attrID in the container is replaced by the new one.
		container.setAttrValue(attrID, attrValue);

		return attrValue;
	}
}
