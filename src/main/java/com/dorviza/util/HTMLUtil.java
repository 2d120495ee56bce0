package com.dorviza.util;

import org.apache.commons.lang.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;

public class HTMLUtil {

	/**
	 *
	 * Extracts the (embedded) text from a string which contains html elements.
	 *
	 * Example: "<div><p>test ABC</p><p>test DEF</p></div>" returns "test ABC" and "test DEF" on separate lines
	 *
	 */
	@SuppressWarnings("SpellCheckingInspection")
	public static String getPlainTextFromHTML(String htmlString) {

		// Null input becomes an empty string. The steps below run in order, and the tag-specific
		// ones must stay ahead of the generic tag strip.
		String plaintextString = htmlString;
		if (htmlString == null) {

			plaintextString = "";

		}

		// Whitespace between tags collapses to one space, so adjacent elements stay separated.
		plaintextString = plaintextString.replaceAll(">(\\s*)<", "> <");
		plaintextString = plaintextString.replaceAll("<style([\\s\\S]*?)<\\/style>", "");	// style is removed
		plaintextString = plaintextString.replaceAll("<script([\\s\\S]*?)<\\/script>", "");	// script is removed
		plaintextString = plaintextString.replaceAll("<!--([\\s\\S]*?)-->", "");			// html comments are removed
		plaintextString = plaintextString.replaceAll("<\\/div>", "\n");						// end of div gives a new line
		plaintextString = plaintextString.replaceAll("<\\/li>", "\n");						// end of li gives a new line
		plaintextString = plaintextString.replaceAll("<li[^>]*>", " *  ");					// listitem s are proceeded with an asterisk
		plaintextString = plaintextString.replaceAll("<\\/ul>", "\n");						// end of ul gives a new line
		plaintextString = plaintextString.replaceAll("<\\/p>", "\n");						// end of p gives a new line
		plaintextString = plaintextString.replaceAll("<br\\s*[\\/]?>", "\n");				// <br/> gives a new line (or two <br> )
		plaintextString = plaintextString.replaceAll("<[^>]+>", "");						// then all other xml tags are removed

		plaintextString = plaintextString.replaceAll("\\n( )*", "\n");						// spaces at the beginning of a line are removed
		plaintextString = plaintextString.replaceAll("^(\\s)*", "");						// empty lines at the begin of the text are removed
		plaintextString = plaintextString.replaceAll("(\\s)*$", "");						// empty lines at the end of the text are removed
		plaintextString = plaintextString.replaceAll("  *", " ");							// multiple spaces are substituted with a single space
		// Entities are decoded last; decoding earlier would let an escaped "&lt;" be stripped as a
		// tag.
		plaintextString = StringEscapeUtils.unescapeHtml(plaintextString);					// escaped html is transformed (example: &uuml; is ü)

		return plaintextString;

	}

	/**
	 * Null input throws. Paragraphs and self-closed breaks become spaces before Jsoup drops all
	 * tags, since an empty Safelist keeps none. The output is a single line.
	 */
	public static String getPlainTextFromHTML2(String htmlString) {
		htmlString = htmlString.replace("<p>", " ");
		htmlString = htmlString.replace("</p>", " ");
		htmlString = htmlString.replace("<br/>", " ");


		Safelist safelist = new Safelist();
		Document.OutputSettings outputSettings = new Document.OutputSettings();
		String plaintextString = Jsoup.clean(htmlString, "", safelist, outputSettings);

		plaintextString = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(plaintextString);

		plaintextString = plaintextString.replaceAll("\\s+", " ");

		plaintextString = plaintextString.trim();

		return plaintextString;

	}

}
