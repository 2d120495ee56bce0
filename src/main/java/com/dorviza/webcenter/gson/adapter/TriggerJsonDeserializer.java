/*
 * Chooses the concrete rule trigger class from the JSON "type" string, then hands the whole object
 * back to the Gson context to build it. Date-time-reached triggers need a second "subtype" string,
 * which is resolved through a static lookup table. An unknown type or subtype raises
 * WebCenterRemoteException.
 */
package com.dorviza.webcenter.gson.adapter;

import com.dorviza.webcenter.ruleengine.rule.AfterProjectCreationTriggerData;
import com.dorviza.webcenter.ruleengine.rule.DateTimeReachedFixedDateTimeTriggerData;
import com.dorviza.webcenter.ruleengine.rule.DateTimeReachedProjectAttributeTriggerData;
import com.dorviza.webcenter.ruleengine.rule.DateTimeReachedProjectDueDateTriggerData;
import com.dorviza.webcenter.ruleengine.rule.DateTimeReachedTriggerData;
import com.dorviza.webcenter.ruleengine.rule.ProjectAttributeTriggerData;
import com.dorviza.webcenter.ruleengine.rule.ProjectDueDateTriggerData;
import com.dorviza.webcenter.ruleengine.rule.ProjectStatusTriggerData;
import com.dorviza.webcenter.ruleengine.rule.RuleTriggerData;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TriggerJsonDeserializer implements JsonDeserializer<RuleTriggerData> {

	/**
	 * Package-visible and static. It is filled once in the static block and only read afterwards,
	 * mapping each subtype string to one of the three date-time-reached classes.
	 */
	static Map<String, Class<?>> subtypeClassMap = new HashMap<String, Class<?>>();

	static {
		subtypeClassMap.put(DateTimeReachedTriggerData.SUBTYPE.FIXED_DATE_TIME.getValue(), DateTimeReachedFixedDateTimeTriggerData.class);
		subtypeClassMap.put(DateTimeReachedTriggerData.SUBTYPE.PROJECT_ATTRIBUTE.getValue(), DateTimeReachedProjectAttributeTriggerData.class);
		subtypeClassMap.put(DateTimeReachedTriggerData.SUBTYPE.PROJECT_DUEDATE.getValue(), DateTimeReachedProjectDueDateTriggerData.class);
	}

	@Override
	public RuleTriggerData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = json.getAsJsonObject();
		String type = jsonObject.get("type").getAsString();
		Class<?> clazz = null;
		if (type.equals(RuleTriggerData.TriggerStrings.DATE_TIME_REACHED.getValue()))
		{
			// The subtype is read only for the date-time-reached type, and other types ignore it.
			// If the member is absent, get returns null and this line throws NullPointerException.
			String subtype = jsonObject.get("subtype").getAsString();
			// An unknown subtype gives null from the map, which is turned into an error below
			// rather than passed to the context.
			clazz = subtypeClassMap.get(subtype);
			if (clazz == null) {
				throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, String.format("%s is an invalid subtype for Date time reached trigger", subtype));
			}
		}
		else if (type.equals(RuleTriggerData.TriggerStrings.AFTER_PROJECT_CREATION_TYPE.getValue()))
		{
			clazz = AfterProjectCreationTriggerData.class;
		}
		else if (type.equals(RuleTriggerData.TriggerStrings.ATTRIBUTE_TYPE.getValue()))
		{
			clazz = ProjectAttributeTriggerData.class;
		}
		else if (type.equals(RuleTriggerData.TriggerStrings.PROJECT_DUE_DATE_TYPE.getValue()))
		{
			clazz = ProjectDueDateTriggerData.class;
		}
		else if (type.equals(RuleTriggerData.TriggerStrings.PROJECT_STATUS_TYPE.getValue()))
		{
			clazz = ProjectStatusTriggerData.class;
		}
		else
		{
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, String.format("%s is an invalid type of trigger", type));
		}
		// Passing the chosen subclass makes Gson read that class's fields from the same object
		// that held "type" and "subtype".
		return context.deserialize(jsonObject, clazz);
	}

}
