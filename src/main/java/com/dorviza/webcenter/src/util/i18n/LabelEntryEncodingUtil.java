package com.dorviza.webcenter.src.util.i18n;

import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.smartnames.SmartNameStringPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * Helper class to encode/decode {@link LabelEntry} arrays to/from String as follow:
 * <pre>i18n!(smartname-string)</pre>
 * where (smartname-string) is an encoded smart name string as defined in {@link SmartNameEncoding}.
 * Labels made of static strings only are stored as the plain string.
 *
 */
public abstract class LabelEntryEncodingUtil {

	private final static SmartNameEncoding encoding = SmartNameEncoding.STANDARD;
	private final static String MARKER = "i18n!";
	private final static String SNKEY = "T";

	private LabelEntryEncodingUtil() {
		super();
	}

	/**
	 * Converts the {@link LabelEntry} array into a String as per {@link LabelEntryEncodingUtil}
	 * @param customizedLabelString a {@link LabelEntry} array to encode
	 * @return a customized smartname (or simple string if no {@link LabelEntry} has a translation key)
	 */
	public static String convertLabelEntriesToString(LabelEntry[] customizedLabelString) {
		boolean onlyStaticStringLabel = true;
		StringBuilder staticStringLabel = new StringBuilder();
		List<SmartNameStringPart> splittedSmartName = new ArrayList<>();
		for(LabelEntry entry : customizedLabelString) {
			// Entries with neither key nor fallback add nothing to the output.
			if(entry.getKey() != null || entry.getFallback() != null) {
				if(entry.getKey() != null) {
					// if user set a smart name key, then we can't use the static string label
					onlyStaticStringLabel = false;
				}
				// Once a key is seen, static text is no longer collected, because the smart name
				// encoding is used instead.
				if(onlyStaticStringLabel) {
					// there is still a chance to use the static string label rather than the smartname, append
					// static string to label
					staticStringLabel.append(entry.getFallback());
				}

				if(entry.getKey() == null) {
					// if smartname key is not set, we consider the "fallback" string as
					// an already translated string, wrap as plain text and add to list
					splittedSmartName.add(SmartNameStringPart.makePlainTextPart(entry.getFallback()));
				} else {
					// lookup the smartname and convert into string part (note: we append a fallback but
					// the fallback might not be translated and only shown if smartname lookup fails)
					if(entry.getFallback() != null) {
						// label parameters follow the fallback as further arguments
						splittedSmartName.add(SmartNameStringPart
							.makeSmartNamePart(new SmartName(SNKEY, Stream.concat(Stream.of(entry.getBundle(), entry.getKey(), entry.getFallback()),
								Arrays.stream(entry.getLabelparams())).toArray(String[]::new))));
					} else {
						splittedSmartName.add(SmartNameStringPart
							.makeSmartNamePart(new SmartName(SNKEY, entry.getBundle(), entry.getKey())));
					}
				}
			}
		}
		if(onlyStaticStringLabel) {
			String fullString = staticStringLabel.toString();
			// Plain text that begins with the marker is escaped and prefixed with it, so decoding
			// does not read it as an encoded label.
			if(fullString.startsWith(MARKER)) {
				return MARKER + encoding.escapeString(fullString);
			} else {
				return fullString;
			}
		} else {
			return MARKER + encoding.encodeSmartNameString(splittedSmartName);
		}
	}

	/**
	 * Converts the string encoding of {@link LabelEntry} into a {@link LabelEntry} array.
	 * @param customizedLabelString a string to decode
	 * @return a array of {@link LabelEntry}
	 */
	public static LabelEntry[] convertStringToLabelEntries(String customizedLabelString) {
		// Strings without the marker become one static entry, which reverses the plain-string case
		// of encoding.
		if(customizedLabelString.startsWith(MARKER)) {
			String smartNameString = customizedLabelString.substring(MARKER.length());
			List<SmartNameStringPart> decodedLabel = encoding.decodeSmartNameString(smartNameString);
			List<LabelEntry> labels = new ArrayList<>();
			for(SmartNameStringPart part : decodedLabel) {
				if(part.isTextPart()) {
					labels.add(LabelEntry.makeStaticStringLabelEntry(part.getAsText()));
				} else {
					SmartName sn = part.getAsSmartName();
					// smart names with another key are ignored
					if(SNKEY.equals(sn.getName())) {
						List<String> arguments = sn.getArguments();
						if(arguments.size() == 2) {
							labels.add(LabelEntry.makeTranslatedStringLabelEntry(arguments.get(0), arguments.get(1)));
						} else if(arguments.size() >= 3) {
							labels.add(
								LabelEntry.makeOptionallyTranslatedStringLabelEntry(arguments.get(0), arguments.get(1),
									arguments.get(2), arguments.subList(3, arguments.size()).toArray(new String[0])));
						}
					}
				}
			}

			return labels.toArray(new LabelEntry[labels.size()]);
		} else {
			return new LabelEntry[]{LabelEntry.makeStaticStringLabelEntry(customizedLabelString)};
		}
	}
}
