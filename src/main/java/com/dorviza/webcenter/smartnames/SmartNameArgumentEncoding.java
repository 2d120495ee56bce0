package com.dorviza.webcenter.smartnames;

import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that takes care of transforming between SmartName names with their
 * arguments ({@link com.dorviza.webcenter.smartnames.SmartName}) and SmartName
 * strings. Arguments of the (Smart)Name string are delimited by the argument
 * delimiter. As an argument (especially for the attribute SmartName, e.g.
 * DocAttr:Duty Officer) can contain the delimiter and the other special
 * characters, they need to be escaped when assembling a String and unescaped
 * when disassembling. The escape character is typically a backslash; a
 * delimiter or escape character inside an argument is preceded by the escape
 * character in the assembled string.
 */
public class SmartNameArgumentEncoding implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 2740673313223048250L;

	/**
	 * Colon delimits and backslash escapes; for example name DocAttr with argument a:b encodes to
	 * DocAttr:a\:b.
	 */
	public static final SmartNameArgumentEncoding DEFAULT = new SmartNameArgumentEncoding(':', '\\');;

	private final char escapeChar;

	private final char delimeterChar;

	private SmartNameArgumentEncoding(char argumentDelimeterChar, char argumentEscapeChar) {
		super();
		this.escapeChar = argumentEscapeChar;
		this.delimeterChar = argumentDelimeterChar;
	}

	public String encodeSmartName(String name, List<String> arguments) {
		final StringBuffer result = new StringBuffer();
		result.append(name);
		for (String argument : arguments) {
			// Escape characters must be doubled before delimiters are escaped; otherwise the
			// backslash added for a delimiter would itself be doubled. Example: a\b becomes a\\b.
			final String arg1 = argument.replace(""+this.escapeChar, "" + this.escapeChar + this.escapeChar);
			// The name is appended raw, so a delimiter inside the name splits into an extra
			// argument on decode.
			final String arg2 = arg1.replace(""+this.delimeterChar, "" + this.escapeChar + this.delimeterChar);
			result.append(this.delimeterChar);
			result.append(arg2);
		}
		return result.toString();
	}

	public List<String> decodeSmartNameArguments(String str) {
		final List<String> result = new ArrayList<>();
		boolean escaped = false;
		StringBuffer part = new StringBuffer();
		for (int i = 0 ; i < str.length() ; i++) {
			char c = str.charAt(i);
			// A pair of escape characters yields one literal escape character and clears the
			// escaped state.
			if (c == this.escapeChar) {
				if (escaped) part.append(escapeChar);
				escaped = !escaped;
			} else if (c == this.delimeterChar) {
				if (escaped) {
					part.append(delimeterChar);
					escaped = false;
				} else {
					result.add(part.toString());
					part = new StringBuffer();
				}
			} else {
				// An escape character may only precede another escape character or the delimiter;
				// anything else is rejected.
				if (escaped) throw new WebCenterRemoteException(SmartNameErrorTags.SMARTNAME_ARGUMENT_PARSING_ILLEGAL_ESCAPE_CHARACTER);
				part.append(c);
			}
		}
		// The last part is always added, so a trailing delimiter yields a final empty argument and
		// an empty string yields one empty part.
		result.add(part.toString());
		// A trailing lone escape character is rejected.
		if (escaped) throw new WebCenterRemoteException(SmartNameErrorTags.SMARTNAME_ARGUMENT_PARSING_ILLEGAL_ESCAPE_CHARACTER);
		return result;
	}
}
