package com.dorviza.webcenter.pcm.rck.util;

public class RCKUtils {
	/**
	 * Strips HTML tags and turns non-breaking spaces into plain spaces.
	 */
	public static String removeHTMLTags(String textContentWithHTML) {
		// Removes each tag together with any tags that follow it after only whitespace, so
		// whitespace between adjacent tags goes too; (?s) lets a tag span line breaks.
		String noTags = textContentWithHTML.replaceAll("(?s)<[^>]*>(\\s*<[^>]*>)*", "");
		// Both the literal character and its entity forms are turned into plain spaces.
		String simpleText = noTags.replace("\u00a0", " ");
		simpleText = simpleText.replace("&nbsp;", " ");
		simpleText = simpleText.replace("&#160;", " ");
		return simpleText;
	}
}
