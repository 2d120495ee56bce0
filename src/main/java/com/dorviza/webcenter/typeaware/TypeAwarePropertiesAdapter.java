package com.dorviza.webcenter.typeaware;

import com.dorviza.webcenter.typeaware.valuewrapper.AValueWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.function.Supplier;

/**
 * Gson adapter for a {@link TypeAwareProperties} class: writes a JSON object with one member per
 * setting, named by its database key and holding the wrapper's JSON form; reading fills a fresh
 * instance from the factory, so settings missing from the JSON keep their defaults.
 */
public class TypeAwarePropertiesAdapter<T extends TypeAwareProperties> extends TypeAdapter<T> {

	/**
	 * A plain Gson without this adapter, used only to write the finished tree, so writing cannot
	 * recurse into this adapter.
	 */
	private static final Gson _gson = new Gson();

	private final Supplier<T> _factory;

	public TypeAwarePropertiesAdapter(Supplier<T> factory) {
		_factory = factory;
	}

	@Override
	public void write(JsonWriter out, T value) throws IOException {
		// A null object becomes JSON null, and read turns JSON null back into null.
		if (value == null) {
			out.nullValue();
			return;
		}
		JsonObject json = new JsonObject();
		for (AValueWrapper<?> wrapper : value.initValueWrappers()) {
			json.add(wrapper.getKeyName(), wrapper.writeJSON());
		}
		_gson.toJson(json, out);
	}

	@Override
	public T read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		// A JSON value that is not an object, such as an array, makes getAsJsonObject throw
		// IllegalStateException.
		JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
		// The factory must return a new instance with its defaults on every call, because reading
		// changes it.
		T result = _factory.get();
		for (AValueWrapper<?> wrapper : result.initValueWrappers()) {
			// Lookup is case-sensitive. JSON members that no wrapper names are ignored.
			JsonElement element = json.get(wrapper.getKeyName());
			if (element != null) {
				wrapper.parseJSON(element);
			}
		}
		return result;
	}
}
