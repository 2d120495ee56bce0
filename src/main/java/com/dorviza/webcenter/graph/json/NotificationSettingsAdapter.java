/*
 * Builds NotificationSettings from a JSON object that holds a profile default under profDefault
 * and an array of events under eventList. Both element types are decoded by the Gson context, and
 * the results go to the NotificationSettings constructor. This class handles deserialization only.
 */
package com.dorviza.webcenter.graph.json;

import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.src.root.NotificationSettings;
import com.dorviza.webcenter.src.root.WcEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NotificationSettingsAdapter implements JsonDeserializer<NotificationSettings> {

    private static final String PROFILE_DEFAULT = "profDefault";
    private static final String EVENT_LIST = "eventList";

    @Override
    public NotificationSettings deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement profileDefaultElement = jsonObject.get(PROFILE_DEFAULT);
        // The profile default is decoded by whatever adapter the context has registered for
        // ProfileDefault.
        ProfileDefault profileDefault = context.deserialize(profileDefaultElement, ProfileDefault.class);

        JsonElement eventListElement = jsonObject.get(EVENT_LIST);
        List<WcEvent> eventList = new ArrayList<>();
        // The eventList key is required, because its element is dereferenced without a null check.
        // A value that is present but is not an array gives an empty event list, and array
        // elements are added in their original order.
        if (eventListElement.isJsonArray()) {
            JsonArray wcEvents = eventListElement.getAsJsonArray();
            for (JsonElement eventElement : wcEvents) {
                WcEvent event = context.deserialize(eventElement, WcEvent.class);
                eventList.add(event);
            }
        }

        return new NotificationSettings(profileDefault, eventList);
    }
}
