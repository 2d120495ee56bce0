package com.dorviza.webcenter.structuredcontent;

import java.util.Map;

/**
 * One content quality finding for the Fonto editor: where in the text it is (start index and
 * length) and which structured content keys the matching text stands for. Serialised by Jackson
 * through its getters, e.g. {"range":{"startIndex":4,"length":5},"metadata":{"keys":{...},
 * "matchingText":"water"}}.
 */
public class FontoContentQualityResult {

	private Range range;
	private Metadata metadata;

	public Range getRange() {
		return range;
	}

	public void setRange(Range range) {
		this.range = range;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public void setMetadata(Metadata metadata) {
		this.metadata = metadata;
	}

	/**
	 * Position of the finding in the searched text.
	 */
	public static class Range {
		/**
		 * E.g. startIndex 4 with length 5 covers indexes 4 to 8 of the searched text.
		 */
		private int startIndex;
		/**
		 * Both values are 0 until set.
		 */
		private int length;

		public int getStartIndex() {
			return startIndex;
		}

		public void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}
	}

	/**
	 * The keys (key name to value) that match, and the text that matched them.
	 */
	public static class Metadata {
		/**
		 * Not created on demand: this stays null until setKeys is called.
		 */
		private Map<String, String> keys;
		/**
		 * The text found in the searched text at the given range.
		 */
		private String matchingText;

		public Map<String, String> getKeys() {
			return keys;
		}

		public void setKeys(Map<String, String> keys) {
			this.keys = keys;
		}

		public String getMatchingText() {
			return matchingText;
		}

		public void setMatchingText(String matchingText) {
			this.matchingText = matchingText;
		}
	}
}
