/*
 * Wraps a payload with its StoredDataType and a version number so it can be saved as JSON and read
 * back into the right Java type. toJSON serializes through GSONProvider.graphJson. The nested
 * Adapter, attached by the annotation, writes the three fields as one object. On reading, it looks
 * up the DataTypeHandler for the type, which rebuilds the payload for the given version.
 */
package com.dorviza.webcenter.datastore;

import com.dorviza.webcenter.datastore.handler.DataTypeHandler;
import com.dorviza.webcenter.datastore.handler.StoredDataHandlers;
import com.dorviza.webcenter.gson.GSONProvider;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

@JsonAdapter(StoredData.Adapter.class)
public class StoredData<E> {

	private int version;
	private StoredDataType type;
	private E data;
	

	public StoredData(StoredDataType type, E data, int version) {
		this.type = type;
		this.data = data;
		this.version = version;
	}


	public E getData() {
		return data;
	}
	
	public StoredDataType getType() {
		return type;
	}


	public int getVersion() {
		return version;
	}
	
	public String toJSON() {
		return GSONProvider.graphJson.toJson(this);
	}
	
	static public class Adapter implements JsonSerializer<StoredData<?>>, JsonDeserializer<StoredData<?>> {


		@Override
		public StoredData<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			JsonObject root = json.getAsJsonObject();

			// version, type and data must all be present: a missing key makes get return null and
			// the call fails. A type string that is not exactly a constant name makes valueOf
			// throw IllegalArgumentException.
			int version = root.get("version").getAsInt();
			StoredDataType type = StoredDataType.valueOf(root.get("type").getAsString());

			DataTypeHandler<?> handler = StoredDataHandlers.getHandler(type);
			return handler.deserialize(version, root.get("data"), context);
		}


		@Override
		public JsonElement serialize(StoredData<?> src, Type typeOfSrc, JsonSerializationContext context) {
			JsonObject o = new JsonObject();

			o.addProperty("version", src.version);
			// The type is written by its constant name, which matches the valueOf lookup in
			// deserialize.
			o.addProperty("type", src.type.name());
			o.add("data", context.serialize(src.data));

			return o;
		}

	}
}
