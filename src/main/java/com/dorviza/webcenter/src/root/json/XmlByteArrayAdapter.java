package com.dorviza.webcenter.src.root.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Adaption from and to json for XML documents kept as (UTF-8) byte arrays: in json they are the
 * XML text, not an array of numbers.
 */
public class XmlByteArrayAdapter extends TypeAdapter<byte[]> {

  @Override
  public void write(JsonWriter out, byte[] value) throws IOException {
    if (value == null) {
      out.nullValue();
    } else {
      // Bytes that are not valid UTF-8 become replacement characters, so such values do not come
      // back unchanged.
      out.value(new String(value, StandardCharsets.UTF_8));
    }
  }

  @Override
  public byte[] read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    // Always UTF-8, whatever encoding the XML declaration names.
    return in.nextString().getBytes(StandardCharsets.UTF_8);
  }
}
