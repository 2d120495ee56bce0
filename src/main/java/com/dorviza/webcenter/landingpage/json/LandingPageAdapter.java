package com.dorviza.webcenter.landingpage.json;

import com.dorviza.webcenter.landingpage.LandingPage;
import com.dorviza.webcenter.landingpage.LandingPageType;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Serialize/deserialize entry points 
 * 
 *
 */
public class LandingPageAdapter extends TypeAdapter<LandingPage> {

	@Override
	public LandingPage read(JsonReader reader) throws IOException {
		LandingPage landingPage = new LandingPage();
		reader.beginObject();
		String fieldname = null;

		while (reader.hasNext()) {
			JsonToken token = reader.peek();

			// The field name is kept across iterations, so each value is read under the most
			// recent name.
			if (token.equals(JsonToken.NAME)) {
				// get the current field name
				fieldname = reader.nextName();
			}

			if (fieldname != null) {
				if ("type".equals(fieldname)) {
					// An unknown type ID gives a null type, which write later fails on.
					landingPage.setType(LandingPageType.valueOf(reader.nextInt()));
				} else {
					if ("details".equals(fieldname)) {
						if (reader.peek() == JsonToken.NULL) {
							reader.nextNull();
							landingPage.setDetails(null);
						} else {
							landingPage.setDetails(reader.nextString());
						}
					} else {
						if ("role".equals(fieldname)) {
							// Role is a plain string for zero or one role, otherwise an array; a null
							// role makes this call throw.
							Set<String> roles = new LinkedHashSet<>();
							if (reader.peek() == JsonToken.STRING) {
								String role = reader.nextString();
								if (!role.isEmpty()) {
									roles.add(role);
								}
							} else {
								reader.beginArray();
								while (reader.hasNext()) {
									roles.add(reader.nextString());
								}
								reader.endArray();
							}
							landingPage.setRoles(roles);
						} else {
							// ignore unknown fields
							reader.skipValue();
						}

					}
				}
			}
		}

		reader.endObject();
		return landingPage;
	}

	@Override
	public void write(JsonWriter writer, LandingPage value) throws IOException {
		writer.beginObject();
		// The type must be set, otherwise this line throws.
		writer.name("type").value(value.getType().getType());
		writer.name("details").value(value.getDetails());
		writer.name("role");
		Collection<String> roles = value.getRoles();
		// No roles are written as an empty string, one role as a plain string and several as an
		// array.
		if (roles.isEmpty()) {
			writer.value("");
		} else {
			if (roles.size() == 1) {
				writer.value(roles.iterator().next());
			} else {
				writer.beginArray();
				for(String role: roles) {
					writer.value(role);
				}
				writer.endArray();
			}
		}
		writer.endObject();
	}

}
