package com.dorviza.webcenter.typeaware.valuewrapper;

import com.dorviza.webcenter.src.util.Encryption;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

/**
 * A secret text setting (a password, a client secret). {@link #get()} gives the plain text; the
 * database and JSON forms hold it encrypted with {@link #hash}.
 */
public class EncryptedStringValueWrapper extends StringValueWrapper {

	private static final long serialVersionUID = 1L;

	/**
	 * Key the stored settings are encrypted with; other stores of server secrets use it too
	 * (ProfileDefaultDB.hash).
	 */
	public static final byte[] hash = "REPLACE_ME".getBytes(StandardCharsets.US_ASCII);

	public EncryptedStringValueWrapper(String keyName, String defaultValue) {
		super(keyName, defaultValue);
	}

	@Override
	public String getDBString() {
		String value = get();
		// Only the encrypted form leaves through getDBString and writeJSON. get() and set() work
		// on plain text.
		return value == null ? null : Encryption.encrypt(value, hash);
	}

	@Override
	public void setFromDBString(String stringValue) {
		set(stringValue == null ? null : Encryption.decrypt(stringValue, hash));
	}

	@Override
	public void parseJSON(JsonElement json) {
		// JSON holds the same encrypted text as the database, so it is decrypted the same way.
		// JSON null sets null, not the default.
		setFromDBString(json == null || json.isJsonNull() ? null : json.getAsString());
	}

	@Override
	public JsonElement writeJSON() {
		String encrypted = getDBString();
		// A null secret is written as JSON null, not as encrypted text.
		return encrypted == null ? JsonNull.INSTANCE : new JsonPrimitive(encrypted);
	}
}
