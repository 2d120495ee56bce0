/*
 * Keeps a bounded, dated log of script texts as a stack of (date, script) pairs. When the stack is
 * full, push drops the oldest entry, and toJson lists the kept entries oldest first.
 */
package com.dorviza.webcenter.indesign;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.apache.commons.lang3.tuple.Pair;

public class InDesignServerScriptHistory extends Stack<Pair<Date, String>> {

	private static final long serialVersionUID = 6314233198513809337L;

	private int maxSize;

	public InDesignServerScriptHistory(final int size) {
		this.maxSize = size;
	}

	@Override
	public Pair<Date, String> push(final Pair<Date, String> object) {
		// Index 0 is the bottom of the stack, which holds the oldest entry. With maxSize 3 and
		// three entries, pushing a fourth removes index 0 first.
		while (size() >= this.maxSize) {
			remove(0);
		}

		return super.push(object);
	}

	public JsonElement toJson() {
		final JsonArray array = new JsonArray();
		// SimpleDateFormat uses the JVM's default time zone. A new instance is made for each call,
		// because instances of this class are not thread-safe.
		final Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Iterates from the bottom to the top of the stack, so the array runs from the oldest
		// entry to the newest.
		for (final Pair<Date, String> entry : this) {
			final JsonObject json = new JsonObject();
			json.addProperty("date", formatter.format(entry.getKey()));
			json.addProperty("script", entry.getValue());
			array.add(json);
		}

		return array;
	}

}
