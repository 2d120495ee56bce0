/*
 * Base for date-time-reached triggers: both constructors set the trigger type to
 * DATE_TIME_REACHED, and a subtype string selects the variant. The nested SUBTYPE enum maps each
 * subtype's stored value to a language tag used as its label.
 */
package com.dorviza.webcenter.ruleengine.rule;

import com.dorviza.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DateTimeReachedTriggerData extends RuleTriggerData{

	private static final long serialVersionUID = 1L;
	protected String subtype;
	
	public static enum SUBTYPE {
		PROJECT_ATTRIBUTE("ProjectAttribute", "PROJECT_ATTRIBUTE"),
		PROJECT_DUEDATE("ProjectDueDate", "PROJECT_DUEDATE"),
		FIXED_DATE_TIME("FixedDateTime", "FIXED_DATE_TIME");

		private final String value;	
		private final String languageTag;
		/**
		 * Filled once by the static block below from each constant's value, so labelOf can look up
		 * all three subtypes.
		 */
		private static Map<String, SUBTYPE> valuesToType = new HashMap<>();
		
		static {
			for(SUBTYPE subtype : SUBTYPE.values()) {
				valuesToType.put(subtype.getValue(), subtype);
			}
		}
		
		private SUBTYPE(String value, String languageTag) {
			this.value = value;
			this.languageTag = languageTag;
		}
		
		public String getValue() {
			return this.value;
		}
		
		public String getLanguageTag() {
			return languageTag;
		}
		
		/**
		 * A null or empty value yields an empty label; labelOf("ProjectDueDate") gives
		 * "PROJECT_DUEDATE".
		 */
		public static String labelOf(String value) {
			return StringUtils.checkForValue(value) ? valuesToType.get(value).getLanguageTag() : "";
		}
	}
	
	public DateTimeReachedTriggerData () {
		super(RuleTriggerData.TriggerStrings.DATE_TIME_REACHED.getValue());
	}

	/**
	 * The subtype is stored as given and is not checked against the SUBTYPE values; the
	 * no-argument constructor leaves it null.
	 */
	public DateTimeReachedTriggerData (String subtype) {
		super(RuleTriggerData.TriggerStrings.DATE_TIME_REACHED.getValue());
		this.subtype = subtype;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
}
