package com.dorviza.webcenter.src.util;

import java.text.Normalizer;

/**
 * 	<p>Normalizes strings to the Unicode NFC form. Optionally, all white space, including the
 *		no-break space and the ideographic (Japanese) space, is first reduced to single regular spaces.</p>
 *
 */
public class UnicodeNormalizer {
	
	/**
	 * <p>Normalizes the given string to Unicode NFC form.</p>
	 * <p>If requested, white space characters, the no-break space and the ideographic space are first replaced by
	 * ASCII-32 spaces, then runs of ASCII-32 spaces are reduced to one.</p>
	 * @param a_string, user input string
	 * @param normalizeWhiteSpace, whether to reduce all white spaces to 1 regular white space
	 * @return normalized unicode NFC form in string, or <code>null</code> for <code>null</code> input
	 */

	public static String normalize (String a_string , boolean normalizeWhiteSpace)
	{
		if (a_string == null)
		{
			return null;
		}
		
		String string = a_string;
		
		if (string != null && normalizeWhiteSpace) {
			string = string.replaceAll("\\s|\\u00A0|\\u3000", " ");
			string = string.replaceAll(" +"," ");
		}
		
		// Normalization runs only when needed, so already-NFC input is returned as is.
		if (!Normalizer.isNormalized(string, Normalizer.Form.NFC)) {
			string = Normalizer.normalize(string, Normalizer.Form.NFC);
		}	
		
		return string;
	}
}
