/*
 * Produces and reverses "deleted" names of the form base, separator character, counter.
 * calculateNextDeletedName asks the caller's getMaxName function for the highest existing name for
 * a base and passes it to buildNextDeletedName. That method splits off the text after the last
 * separator and increments it through buildNextName. With truncation, the whole step repeats on a
 * shorter base. getUndeletedName strips trailing separator-and-number segments.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.util.StringUtils;

import java.util.function.UnaryOperator;

public class NameGenerator {

    public static final char SEPARATOR_CHAR = '\u00A9';
    public static final String SEPARATOR_UNICODE = "\\00A9";
    public static final String DELETE_SEPARATOR =
            String.valueOf(SEPARATOR_CHAR);

    private NameGenerator() {

    }

	/**
	 * Increments the trailing run of digits and keeps everything before it: "0" gives "1", "ab9"
	 * gives "ab10", and "x007" gives "x8" because parsing drops leading zeros. Text with no
	 * trailing digit gets "0" appended, so "ab" gives "ab0". Empty input returns empty. A digit
	 * run beyond the int range makes parseInt throw NumberFormatException.
	 */
	private static String buildNextName(String inName) {
        if (inName.isEmpty()) {
            return "";
        }
		StringBuilder outName = new StringBuilder(inName);
		StringBuilder indexBuf = new StringBuilder();
		int deleteCount = 0;

		int i = outName.length() - 1;
		char test = outName.charAt(i);
        if (Character.isDigit(test)) {
            while (Character.isDigit(test)) {
                indexBuf.insert(0, test);
                i--;
                if (i < 0) {
                    break;
                }
				test = outName.charAt(i);
            }
			deleteCount = Integer.parseInt(indexBuf.toString());
			deleteCount++;
            outName.replace(i + 1, inName.length(),
                    Integer.toString(deleteCount));
		} else {
            outName.append(deleteCount);
        }

		return outName.toString();
	}

    /**
     * Builds the next deleted-form name of baseName, e.g. "Doc" with no existing match gives "Doc"
     * + separator + "1". With useTruncation, the base is shortened and retried until the result is
     * shorter than baseName or the base is shortened to nothing.
     */
    public static String calculateNextDeletedName(String baseName,
            UnaryOperator<String> getMaxName, boolean useTruncation) {

        int baseLength = baseName.length();
        int newLength = baseLength;

        String truncName = baseName;
        String deletedName = null;
        // Trace with "Document" (8 chars) and no existing match: pass one keeps the full name and
        // gives 10 chars. Pass two cuts to "Docum", giving "Docum" plus separator plus 1, which is
        // 7 chars, and the loop stops. Each later pass cuts one more char.
        do {

            boolean appendOnly = false;

            if (newLength != baseLength) {
                // Math.max keeps substring from getting a negative end once the name runs out;
                // trim can shorten the base further.
                truncName = baseName.substring(0, Math.max(newLength, 0)).trim();
                newLength = truncName.length() - 1;
            } else {
                // first pass uses the full name; the next pass (if needed)
                // truncates it to leave room for the separator and number
                newLength -= 3;
            }

            String existingName = getMaxName.apply(truncName);

            // With no existing name the counter starts over on the base, giving base, separator,
            // 1.
            if (!StringUtils.checkForValue(existingName)) {
                existingName = truncName;
                appendOnly = true;
            } else if (existingName.equalsIgnoreCase(truncName)) {
                appendOnly = true;
            }

            deletedName = buildNextDeletedName(existingName, appendOnly);

        } while (useTruncation && deletedName.length() >= baseLength && !truncName.isEmpty());

        return deletedName;
    }

    public static String buildNextDeletedName(String value,
            boolean appendOnly) {
        String result = "";

        if (value.length() == 0) {
            return result;
        }

        // Example: "Doc", separator, "4" gives "Doc", separator, "5". With appendOnly or no
        // separator, the whole value is the base and the number becomes 1.
        boolean separatorFound = true;
        int position = value.lastIndexOf(DELETE_SEPARATOR);

        if (appendOnly) {
            position = value.length();
            separatorFound = false;
        }

        if (position == -1) {
            position = value.length();
            separatorFound = false;
        }

        String base = value.substring(0, position);

        String oldDeletedNumber = "0";

        if (separatorFound) {
            oldDeletedNumber = value.substring(
                    position + DELETE_SEPARATOR.length(),
                    value.length());
        }

        String newDeletedNumber = buildNextName(oldDeletedNumber);

        result = base + DELETE_SEPARATOR + newDeletedNumber;

        return result;

    }

    public static String getUndeletedName(String name) {
        int index = name.lastIndexOf(DELETE_SEPARATOR);

        // index > 0 leaves a name that starts with the separator unchanged. A numeric tail is
        // stripped and the rest checked again, so base, sep, 2, sep, 3 becomes base; a non-numeric
        // tail is stripped once.
        if (index > 0) {
            String lastPart = name.substring(index + 1);
            try {
                Integer.parseInt(lastPart);

                return getUndeletedName(name.substring(0, index));

            } catch (NumberFormatException ex) {
                return name.substring(0, index);
            }

        } else {
            return name;
        }
    }

}
