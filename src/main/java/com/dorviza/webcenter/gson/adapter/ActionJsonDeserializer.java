/*
 * Chooses the concrete rule action class from the JSON "type" string and hands the whole object
 * back to the Gson context to build that class. Unknown types raise WebCenterRemoteException
 * rather than a JsonParseException.
 */
package com.dorviza.webcenter.gson.adapter;

import com.dorviza.webcenter.ruleengine.rule.JavaScriptActionData;
import com.dorviza.webcenter.ruleengine.rule.RuleActionData;
import com.dorviza.webcenter.ruleengine.rule.StartTaskActionData;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ActionJsonDeserializer implements JsonDeserializer<RuleActionData> {

	@Override
	public RuleActionData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = json.getAsJsonObject();
		// Gson's get returns null for an absent member, so JSON without "type" fails here with a
		// NullPointerException before any type check.
		String type = jsonObject.get("type").getAsString();
		Class<?> clazz = null;
		if (type.equals(RuleActionData.ActionStrings.START_TASK.getValue()))
		{
			clazz = StartTaskActionData.class;
		}
		else if (type.equals(RuleActionData.ActionStrings.EXECUTE_JS.getValue()))
		{
			clazz = JavaScriptActionData.class;
		}
		else
		{
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, String.format("%s is an invalid type of action", type));
		}
		// The concrete class is passed instead of RuleActionData, so Gson fills the subclass
		// fields from the same object.
		return context.deserialize(jsonObject, clazz);
	}

}
