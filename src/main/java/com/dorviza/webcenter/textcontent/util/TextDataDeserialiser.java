package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.textcontent.TextData;
import com.dorviza.webcenter.textcontent.TextDataNormal;
import com.dorviza.webcenter.textcontent.TextDataResolvedSmartObject;
import com.dorviza.webcenter.textcontent.TextDataResolvedStatus;
import com.dorviza.webcenter.textcontent.TextDataSmartName;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is a custom JSON deserializer for the TextData object.
 *
 * The deserialization looks at the JSON to determine if the TextData is a TextDataNormal 
 * (contains no smart name reference data) or a TextDataSmartName (contains smart name reference data).
 * If it's a TextDataNormal it returns a new TextDataNormal object, otherwise it returns
 * a new TextDataSmartName object with the smart name reference data re-populated.
 */
public class TextDataDeserialiser implements JsonDeserializer<TextData> {

	/**
	 * Default constructor
	 */
	public TextDataDeserialiser() {
	}

	/**
	 * The "smartName" key alone decides the subtype. A smart name object must also carry "status",
	 * and every object must carry a string "content". A missing required key makes get return null
	 * and fails with a NullPointerException.
	 */
	@Override
	public TextData deserialize(JsonElement jsonTextData, Type type, JsonDeserializationContext context) throws JsonParseException {
		
		TextData textData = null;
		TextDataSmartName textDataSmartName = null;

		final JsonObject jsonObj = jsonTextData.getAsJsonObject();
		
		if (jsonObj.has("smartName")) {
			textDataSmartName = new TextDataSmartName();
			
			textDataSmartName.setSmartName(jsonObj.get("smartName").getAsString());
			textDataSmartName.setStatus(TextDataResolvedStatus.toEnum(jsonObj.get("status").getAsString()));
					
			// "resolvedSmartObjects" is optional. When present, its entries are appended to the
			// list the new TextDataSmartName already holds.
			if (jsonObj.has("resolvedSmartObjects")) {
				JsonArray resolvedSmartObjsArray = jsonObj.get("resolvedSmartObjects").getAsJsonArray();
				// A separate plain Gson is used here, so adapters registered on the calling Gson
				// are not applied to these elements.
				ArrayList<TextDataResolvedSmartObject> resolvedSmartObjList = 
						new Gson().fromJson(resolvedSmartObjsArray.toString(), new TypeToken<List<TextDataResolvedSmartObject>>(){}.getType());
				
				textDataSmartName.getResolvedSmartObjects().addAll(resolvedSmartObjList);
			}
			textData = textDataSmartName;
		} else {
			textData = new TextDataNormal();
		}
		
		// Set last because both branches share it, through the common TextData type.
		textData.setTextDataString(jsonObj.get("content").getAsString());

		return textData;
	}
}
