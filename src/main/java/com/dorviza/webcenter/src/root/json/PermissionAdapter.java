package com.dorviza.webcenter.src.root.json;

import com.dorviza.util.BitFlag;
import com.dorviza.webcenter.src.root.Permission;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adaption from and to json for permissions
 *
 */
public class PermissionAdapter extends TypeAdapter<Permission> {

  private static final String PERMBITSET_KEY = "_permBitSet";

  @Override
  public void write(JsonWriter out, Permission value) throws IOException {
    // Permissions are written as one integer bit mask, or as null when absent.
    if (value == null) {
      out.nullValue();
      return;
    }
    out.value(value.toBitFlag().getValue());
  }

  @Override
  public Permission read(JsonReader in) throws IOException {
    // Three input forms are accepted: null, a plain bit mask number, or an object holding the bits
    // as an array under _permBitSet.
    JsonToken token = in.peek();
    if (token == JsonToken.NULL) {
      in.nextNull();
      return null;
    } else if (token == JsonToken.NUMBER) {
      int flag = in.nextInt();
      return Permission.fromBitFlag(BitFlag.of(flag));
    } else if (token == JsonToken.BEGIN_OBJECT) {
      // read in object structure holding the bits as an array
      in.beginObject();
      BitFlag flag = new BitFlag();
      while (in.peek() == JsonToken.NAME) {
        String name = in.nextName();
        if (PERMBITSET_KEY.equals(name)) {
          in.beginArray();
          // read bits
          int pos = 0;
          // Array entry i sets bit 1 << i, and only the value 1 counts as set; for [1,0,1] the
          // mask is 5. Entries past index 31 overflow the int shift.
          while (in.peek() == JsonToken.NUMBER) {
            // read one bit
            boolean state = in.nextInt() == 1;
            flag.set(1 << pos, state);
            ++pos;
          }
          in.endArray();
        } else {
          // unknown property, skip
          in.skipValue();
        }
      }

      in.endObject();
      return Permission.fromBitFlag(flag);
    }
    // Any other token is left unread and gives null.
    return null;
  }
}
