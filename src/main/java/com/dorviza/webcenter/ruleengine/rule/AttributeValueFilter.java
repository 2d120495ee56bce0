package com.dorviza.webcenter.ruleengine.rule;

import com.dorviza.util.StringUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;

import org.json.JSONObject;

/**
 * A filter that can be used for rules using the ProjectAttributeTrigger. It
 * filters the event depending on the attribute value before the
 * action is executed.
 */
public sealed interface AttributeValueFilter extends Serializable permits AttributeValueFilter.EmptyFilter,
		AttributeValueFilter.EqualsToFilter {

	/**
	 * Returns true if the filter should be accepting the attributeValue
	 */
	boolean matches(String attributeValue);
	
	/**
	 * Two filters are equal if all their properties are equal.
	 */
	boolean equals(Object obj);
	
	/**
	 * Returns a hash code calculated to be equal for filters that are evaluated equal by the equals method.
	 */
	int hashCode();
	
	/**
	 * Returns the filter properties as key/value pairs for JSON serialization.
	 */
	Map<String, String> prepareForJSON();
	
	public enum Types {
		EMPTY,
		EQUALS_TO;
	}
	
	public enum FilterStrings {
		TYPE("type", "TYPE"),
		FILTER_STRING("filter", "FILTER");

		private final String value;
		private final String languageTag;
		

		private FilterStrings(String value, String languageTag) {
			this.value = value;
			this.languageTag = languageTag;
		}
		
		public String getValue() {
			return this.value;
		}
	}
	
	/**
	 * Gson adapter that writes a filter as a flat JSON object of its prepareForJSON pairs and
	 * reads it back through fromJSON.
	 */
	public static class AttributeValueFilterTypeAdapter implements JsonSerializer<AttributeValueFilter>, JsonDeserializer<AttributeValueFilter> {

		@Override
		public JsonElement serialize(AttributeValueFilter src, Type typeOfSrc, JsonSerializationContext context) {
			JsonObject result = new JsonObject();
			src.prepareForJSON().entrySet().forEach(e -> result.addProperty(e.getKey(), e.getValue()));
			return result;
		}

		@Override
		public AttributeValueFilter deserialize(JsonElement input, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			var json = input.getAsJsonObject();
			// Fails if "type" is missing, or if "filter" is missing for EQUALS_TO, because get
			// returns null and getAsString is then called on it.
			return AttributeValueFilter.fromJSON(json, (i, key) -> i.get(key).getAsString());
		}
	}
	
	/**
	 * For use in services etc. where we have a JSONObject in hand.
	 */
	public static AttributeValueFilter getFilter(JSONObject json) {
		// With org.json, getString throws when a required key is absent.
		return fromJSON(json, (i, key) -> i.getString(key));
	}

	/**
	 * The "type" value must exactly match an enum constant name such as "EQUALS_TO"; otherwise
	 * valueOf throws IllegalArgumentException.
	 */
	private static <T> AttributeValueFilter fromJSON(T input, BiFunction<T, String, String> valueGetter) {
		var type = Types.valueOf(valueGetter.apply(input, FilterStrings.TYPE.getValue()));
		// The switch needs no default because it covers every Types constant; a new constant
		// forces a new case here.
		return switch(type) {
			case EMPTY -> new AttributeValueFilter.EmptyFilter();
			case EQUALS_TO -> new AttributeValueFilter.EqualsToFilter(valueGetter.apply(input, FilterStrings.FILTER_STRING.getValue()));
		};
	}
	
	/**
	 * An attribute filter that is used if no filter is set.
	 */
	public static record EmptyFilter() implements AttributeValueFilter {
		/**
		 * Accepts only values for which StringUtils.checkForValue is false, so it matches when the
		 * attribute has no value rather than matching everything.
		 */
		public boolean matches(String attributeValue) {
			return !StringUtils.checkForValue(attributeValue);
		}

		public Map<String, String> prepareForJSON() {
			var result = new HashMap<String, String>();
			result.put(FilterStrings.TYPE.getValue(), Types.EMPTY.name());
			return result;
		}
	}
	
	/**
	 * An attribute filter that checks for an attribute value being equals to a specified String.
	 */
	public static record EqualsToFilter(String filter) implements AttributeValueFilter {

		public boolean matches(String attributeValue) {
			// Null-tolerant comparison: a null filter matches only a null attribute value.
			return Objects.equals(attributeValue, this.filter);
		}

		public Map<String, String> prepareForJSON() {
			var result = new HashMap<String, String>();
			result.put(FilterStrings.TYPE.getValue(), Types.EQUALS_TO.name());
			result.put(FilterStrings.FILTER_STRING.getValue(), filter);
			return result;
		}
	}
}
