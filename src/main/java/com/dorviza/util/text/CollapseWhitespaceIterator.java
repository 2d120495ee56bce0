package com.dorviza.util.text;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator to remove consecutive whitespace characters from a {@link String}.
 * <p>
 * Also removes leading/trailing whitespace, and maps all whitespace characters to a space character (0x20). The only
 * exception to this rule are carriage return and line feed characters.
 */
public class CollapseWhitespaceIterator implements Iterator<Character> {

    private final String value;
    private int pos = 0;
    private int endPos;

    public CollapseWhitespaceIterator(String value) {
        this.value = value;
        this.endPos = value == null ? 0 : value.length();
        if (value != null) {
            // Skip leading whitespace
            while (pos < endPos && value.charAt(pos) <= 0x20) {
                pos++;
            }
            // Skip trailing whitespace
            while (pos < endPos && value.charAt(endPos - 1) <= 0x20) {
                endPos--;
            }
        }
    }

    @Override
    public boolean hasNext() {
        return pos < endPos;
    }

    @Override
    public Character next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // The position is advanced before mapping, so any following whitespace run is skipped by
        // the time the next call arrives.
        char result = value.charAt(pos);
        incrementPosition();
        return mapChar(result);
    }

    private char mapChar(char input) {
        switch (input) {
            case '\n':
                return input;
            // A lone CR is reported as LF, so CR, LF and CR LF all produce a single '\n'.
            case '\r':
                return '\n';
            default:
                return input <= 0x20 ? 0x20 : input;
        }
    }

    private void incrementPosition() {
        pos++;
        if (!hasNext()) {
            // We're done
            return;
        }
        char c = value.charAt(pos);
        switch (c) {
            // Line breaks are never collapsed: "a\n\nb" keeps both LFs.
            case '\n':
                // Don't skip any linebreaks
                return;
            case '\r':
                // Treat CR LF as a single line break
                pos = handleCarriageReturn(pos);
                return;
            default:
                if (c <= 0x20) {
                    // Skip intermediate whitespace
                    pos = handleWhitespace();
                }
                return;
        }
    }

    private int handleWhitespace() {
        int peekPos = pos + 1;
        while (peekPos < endPos) {
            final char peekChar = value.charAt(peekPos);
            switch (peekChar) {
                case '\n':
                    // Stop at line break
                    return peekPos;
                case '\r':
                    // Skip any whitespace preceding a line break
                    return handleCarriageReturn(peekPos);
                default:
                    if (peekChar > 0x20) {
                        // Stop before a non-whitespace character
                        return peekPos - 1;
                    }
                    peekPos++;
            }
        }
        // Reaching endPos cannot happen in practice, because trailing whitespace was already
        // trimmed in the constructor.
        return peekPos;
    }

    private int handleCarriageReturn(int position) {
        int nextPos = position + 1;
        if (nextPos < endPos && value.charAt(nextPos) == '\n') {
            // CR followed by LF: skip the CR and continue at the LF
            return nextPos;
        } else {
            return position;
        }
    }

    public static String transform(String input) {
        CollapseWhitespaceIterator it = new CollapseWhitespaceIterator(input);
        if (!it.hasNext()) {
            // Null, empty and all-whitespace input all give null rather than "".
            return null;
        }
        StringBuilder b = new StringBuilder();
        while (it.hasNext()) {
            b.append(it.next().charValue());
        }
        return b.toString();
    }

    public static boolean equals(String a, String b) {
        CollapseWhitespaceIterator ait = new CollapseWhitespaceIterator(a);
        CollapseWhitespaceIterator bit = new CollapseWhitespaceIterator(b);
        while (ait.hasNext() && bit.hasNext()) {
            char ac = ait.next();
            char bc = bit.next();
            if (ac != bc) {
                return false;
            }
        }
        // Both sides must be exhausted together, otherwise one value is a prefix of the other;
        // null therefore equals a whitespace-only string.
        return !ait.hasNext() && !bit.hasNext();
    }
}
