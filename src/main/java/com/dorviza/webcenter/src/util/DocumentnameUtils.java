package com.dorviza.webcenter.src.util;

/**
 * Splits document names into base name and extension. The extension is the text after the last
 * dot; a name without a dot, or with only a leading dot (".profile"), has none.
 */
public final class DocumentnameUtils {

	private DocumentnameUtils() {
	}

	private static int extensionDot(String name) {
		int dot = name.lastIndexOf('.');
		// A dot at index 0 starts a hidden-file name rather than an extension, so ".profile" is
		// kept whole.
		return dot > 0 ? dot : -1;
	}

	/**
	 * @return the extension without its dot ("box.ard" gives "ard"), or "" when there is none
	 */
	public static String getExtension(String name) {
		if (name == null) {
			return null;
		}
		int dot = extensionDot(name);
		// A trailing dot ("box.") also gives "".
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * @return the name without its extension and dot ("box.ard" gives "box")
	 */
	public static String removeExtension(String name) {
		if (name == null) {
			return null;
		}
		int dot = extensionDot(name);
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * @return the name without any folder part and without its extension ("a/b/box.a3d" gives
	 *         "box")
	 */
	public static String getBaseName(String name) {
		if (name == null) {
			return null;
		}
		// The folder part is cut off before the extension is looked for, so a dot in a folder name
		// never counts: "a.b/box" gives "box".
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return removeExtension(name.substring(slash + 1));
	}
}
