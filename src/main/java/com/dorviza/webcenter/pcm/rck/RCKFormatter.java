package com.dorviza.webcenter.pcm.rck;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.pcm.rck.data.Body;
import com.dorviza.webcenter.pcm.rck.parser.RckXmlHandler;
import com.dorviza.webcenter.pcm.rck.parser.XmlExportProfile;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Entities;

/**
 * Entry point of the rich content kit: parses rich text (XHTML fragments such as
 * "&lt;body&gt;&lt;p&gt;a &lt;b&gt;b&lt;/b&gt;&lt;/p&gt;&lt;/body&gt;") into a {@link Body} tree and
 * writes it back in the normalised form that is stored in content files.
 */
public final class RCKFormatter {

	private static final Logger _logger = LogMgr.getLogger(RCKFormatter.class);

	/**
	 * An optional XML declaration and leading whitespace may come first. The next character must
	 * be whitespace, '/' or '>', so a tag like "bodytext" does not count as a body.
	 */
	private static final Pattern BODY_START_PATTERN = Pattern.compile("^\\s*(<\\?xml[^>]*\\?>\\s*)?<body[\\s/>]", Pattern.CASE_INSENSITIVE);
	/**
	 * The name must start with a letter, so numeric references like "&#160;" do not match and are
	 * left alone.
	 */
	private static final Pattern NAMED_ENTITY_PATTERN = Pattern.compile("&([a-zA-Z][a-zA-Z0-9]*);");

	private RCKFormatter() {
	}

	/**
	 * Parses rich text into a body tree. Input without a body root (a run of paragraphs or plain
	 * text) is wrapped in one first, and HTML named entities such as &amp;nbsp; are turned into
	 * character references, since the XML parser knows only the five XML entities.
	 *
	 * @throws IllegalArgumentException when the text is not well-formed
	 */
	public static Body parse(String richText) {
		String xml = richText == null ? "" : richText;
		if (!BODY_START_PATTERN.matcher(xml).find()) {
			// Wrapping gives the text a single root, so a run of paragraphs or plain text is
			// well-formed. Null becomes an empty body.
			xml = "<body>" + xml + "</body>";
		}
		xml = replaceNamedEntities(xml);

		RckXmlHandler handler = new RckXmlHandler();
		try (InputStream stream = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))) {
			SecureXmlProcessingFactoryProvider.parseDocumentSAX(stream, handler);
		} catch (Exception e) {
			_logger.log(Level.FINE, "Could not parse rich text: " + richText, e);
			throw new IllegalArgumentException("Invalid rich text: " + e.getMessage(), e);
		}
		return handler.getBody();
	}

	/**
	 * Normalises a text data string by parsing it and writing it back.
	 *
	 * @param textDataString rich text, may be null (returned as is)
	 * @param prettyPrint whether the output is indented over several lines
	 * @param excludeBodyTags whether the surrounding body element is left out
	 */
	public static String cleanTextDataString(String textDataString, boolean prettyPrint, boolean excludeBodyTags) {
		if (textDataString == null) {
			return null;
		}
		XmlExportProfile profile = new XmlExportProfile();
		profile.setPrettyPrint(prettyPrint);
		// The flag is inverted because the profile says what to include.
		profile.setIncludeBodyTags(!excludeBodyTags);
		return parse(textDataString).toXml(profile);
	}

	/**
	 * Normalises rich text to the stored form: body tags, no pretty printing. Null and empty
	 * strings are returned unchanged.
	 */
	public static String clean(String richText) {
		// Null and "" skip the parser entirely.
		if (richText == null || richText.isEmpty()) {
			return richText;
		}
		return cleanTextDataString(richText, false, false);
	}

	/**
	 * Replaces HTML named entities (other than the XML ones) by numeric character references;
	 * unknown names are left for the parser to report.
	 */
	private static String replaceNamedEntities(String xml) {
		// Without '&' there is nothing to replace.
		if (xml.indexOf('&') < 0) {
			return xml;
		}
		Matcher m = NAMED_ENTITY_PATTERN.matcher(xml);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String name = m.group(1);
			String replacement = m.group();
			// The five XML entities are kept because the parser knows them. Names jsoup does not
			// know stay as they are, so the parser reports them.
			if (!isXmlEntity(name) && Entities.isNamedEntity(name)) {
				StringBuilder refs = new StringBuilder();
				// Some entities stand for two code points, and each gets its own reference.
				// codePoints() gives one reference for a character above U+FFFF, not two
				// surrogates.
				Entities.getByName(name).codePoints().forEach(cp -> refs.append("&#").append(cp).append(';'));
				replacement = refs.toString();
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static boolean isXmlEntity(String name) {
		return "amp".equals(name) || "lt".equals(name) || "gt".equals(name) || "quot".equals(name) || "apos".equals(name);
	}
}
