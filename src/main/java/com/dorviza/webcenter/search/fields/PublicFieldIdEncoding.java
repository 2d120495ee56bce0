/*
 * Parses public field id strings into their parts and escapes text for use inside them. An id is a
 * run of parts split by dots. A part in square brackets or parentheses is kept as written, apart
 * from backslash escapes; unbracketed parts are lowercased and, when a separator ends them,
 * reduced to lowercase letters and underscores. splitSinglePublicFieldId reads one id up to a
 * comma outside brackets and returns the rest, splitCommaSeparatedPublicFieldIds calls it
 * repeatedly for a whole list, and splitSinglePublicFieldIdOnly rejects any leftover. Malformed
 * input raises WebCenterRemoteException with the illegal-argument tag.
 */
package com.dorviza.webcenter.search.fields;

import com.dorviza.webcenter.shared.util.Pair;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.List;

public class PublicFieldIdEncoding {

    static public class ParsedPublicSearchId {
        public final String fullid; // exact same (sub)string as was parsed...
        /**
         * This is the list built by the parser, stored as is; bracketed parts appear verbatim with
         * their escapes removed.
         */
        public final List<String> parts; // List of basic ids + sub(sub) references.

        private ParsedPublicSearchId(String fullid, List<String> parts) {
            this.fullid = fullid;
            this.parts = parts;
        }
    }

    public static List<ParsedPublicSearchId> splitCommaSeparatedPublicFieldIds(String publicfieldidsliststr) {
        List<ParsedPublicSearchId> publicfieldidslist = new ArrayList<PublicFieldIdEncoding.ParsedPublicSearchId>();

        // Each pass parses one id and continues with the text after its comma, and the loop ends
        // when a pass finds no comma and returns null as the rest. For "a.b, c", the first pass
        // gives parts [a, b] with rest " c"; the leading space is then dropped and "c" gives [c].
        // Only spaces are stripped, not tabs.
        while (publicfieldidsliststr != null) {
            // remove whitespace at start
            publicfieldidsliststr = publicfieldidsliststr.replaceFirst("^ *", "");

            Pair<ParsedPublicSearchId, String> splitted = splitSinglePublicFieldId(publicfieldidsliststr);
            publicfieldidslist.add(splitted.getLeft());
            publicfieldidsliststr = splitted.getRight();
        }

        return publicfieldidslist;
    }

    /**
     * For the string: returns array of basic ids and some more info.
     * As soon as a comma is encountered (outside of parenthesis) the processing will end. The rest of the string is
     * returned on the right.
     **/
    public static Pair<ParsedPublicSearchId, String> splitSinglePublicFieldId(String publicid) {
        // The first bracket kind met, [ or (, is fixed for the rest of this id; after that, only
        // that pair opens and closes a bracketed part.
        boolean bracketTypeSelected = false;
        char selectedOpenBracket = '[';
        char selectedCloseBracket = ']';
        List<String> publicidsplit = new ArrayList<String>();
        StringBuilder idPart = new StringBuilder();
        // Nesting depth of the selected bracket: 1 means directly inside a bracketed part, and
        // higher values mean a nested pair that is kept as text.
        int opensquarebracescount = 0;
        boolean afterSpecialBrackets = false;
        String fullid = publicid;
        String moreInfo = null;

        for (int i = 0; i < publicid.length(); ++i) {
            char c = publicid.charAt(i);

            // Right after a closing bracket, the next character must be a dot, which is skipped,
            // or else an opening bracket of the selected kind or a comma, which fall through to
            // start the next part or id; anything else throws.
            if (afterSpecialBrackets) {
                if (c == selectedOpenBracket || c == ',') {
                    // start of new one
                    afterSpecialBrackets = false;
                } else if (c == '.') {
                    // expected, just skip it
                    afterSpecialBrackets = false;
                    continue;
                } else {
                    throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
                                                       "Missing dot \".\" after closing bracket \""
                                                               + selectedCloseBracket + "\".");
                }
            }

            // add all (splitting) character types...
            if ((opensquarebracescount == 1 && c == selectedCloseBracket)
                    || (opensquarebracescount == 0 && (c == '.' || (bracketTypeSelected && c == selectedOpenBracket) || (!bracketTypeSelected && (c == '[' || c == '(')) || c == ','))) {

                // first save stuff inside of [....] or just in front of normal dots...
                if (opensquarebracescount == 1) {
                    // don't change special stuff. don't lowercase, trim, ...
                    publicidsplit.add(idPart.toString());
                } else if (idPart.length() > 0) {
                    // An unbracketed part ended by a separator is lowercased and filtered, so "My
                    // Field" becomes "myfield".
                    String toadd = idPart.toString();
                    toadd = toadd.toLowerCase();
                    toadd = toadd.replaceAll("[^a-z_]", ""); // only basic names, NO spaces, NO escape char's...

                    publicidsplit.add(toadd);
                }
                // Clears the buffer so the next part starts empty, whichever branch saved the
                // text.
                idPart.delete(0, idPart.length());

                // An opening bracket at depth 0 starts a bracketed part and fixes the bracket
                // pair; the text up to the matching close is then taken verbatim.
                if (c == '[' || c == '(') {
                    opensquarebracescount = 1;
                    bracketTypeSelected = true;
                    if (c == '[') {
                        selectedOpenBracket = '[';
                        selectedCloseBracket = ']';
                    } else {
                        selectedOpenBracket = '(';
                        selectedCloseBracket = ')';
                    }
                } else if (c == selectedCloseBracket) {
                    // A close at depth 1 ends the bracketed part, so "bar[x.y]" yields the parts
                    // bar and x.y, with the dot inside kept.
                    opensquarebracescount = 0;
                    afterSpecialBrackets = true;
                } else if (c == ',') {
                    // The text after the comma goes back to the caller and fullid is cut to the
                    // text before it, so a trailing comma still leaves a non-null rest.
                    moreInfo = publicid.substring(i + 1);
                    fullid = publicid.substring(0, i);
                    break; // stop processing
                }
            } else if (opensquarebracescount == 1 && c == '\\') {
                // skip escape characters...
                if (i + 1 >= publicid.length()) {
                    throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
                                                       "Cannot end with an escape character (in " + publicid + ")");
                }
                // Inside brackets, a backslash is dropped and the next character is taken
                // literally, so "\]" adds ] without closing the part; i is moved past that
                // character.
                idPart.append(publicid.charAt(i + 1));
                i += 1;
            } else {
                // Before a pair is chosen, either ] or ) at depth 0 is an error; after that, only
                // the chosen closing bracket is, and the other kind is kept as an ordinary
                // character.
                if (opensquarebracescount == 0
                        && ((bracketTypeSelected && c == selectedCloseBracket) || (!bracketTypeSelected && (c == ']' || c == ')')))) {
                    throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
                                                       "Found closing " + c
                                                               + " character without matching open character. (in "
                                                               + publicid + ")");
                }
                // Inside a bracketed part, another opening bracket of the selected kind raises the
                // depth and a matching close lowers it, so "[a[b]c]" keeps "a[b]c" as one part.
                if (opensquarebracescount >= 1 && c == selectedOpenBracket) {
                    opensquarebracescount += 1;
                } else if (opensquarebracescount > 1 && c == selectedCloseBracket) {
                    opensquarebracescount -= 1;
                }
                idPart.append(c);
            }
        }

        // Nothing is left to add when the id ended right after a bracket or stopped at a comma.
        // Otherwise an unclosed bracket throws, and the last part is only lowercased here, not
        // filtered to letters and underscores.
        if (!afterSpecialBrackets && moreInfo == null) {
            if (opensquarebracescount > 0) {
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
                                                   "Missing " + selectedCloseBracket + " at end (in " + publicid + ")");
            }
            // allow this id to be added because afterSpecialBrackets is set in case it ends in one
            publicidsplit.add(idPart.toString().toLowerCase());
        }
        return new Pair<ParsedPublicSearchId, String>(new ParsedPublicSearchId(fullid, publicidsplit), moreInfo);
    }

    /**
     * split and throw error if there's more left of the string (can't handle , after the publicid)
     */
    public static ParsedPublicSearchId splitSinglePublicFieldIdOnly(String publicid) {
        Pair<ParsedPublicSearchId, String> splitSinglePublicFieldId = splitSinglePublicFieldId(publicid);
        // Any rest at all, even after a trailing comma, means a comma followed the id, which this
        // method does not accept.
        if (splitSinglePublicFieldId.getRight() != null) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
                                               "Unexpected comma after: \""
                                                       + splitSinglePublicFieldId.getLeft().fullid + "\" in \""
                                                       + publicid + "\"");
        }

        return splitSinglePublicFieldId.getLeft();
    }

    public static String escapeStringBetweenBraces(String from) {
        // Backslashes are doubled first so the escapes added for [ and ] are not doubled again;
        // "a[b" becomes "a\[b", which the parser reads back as a[b inside square brackets.
        // Parentheses are left as they are.
        return from.replace("\\", "\\\\").replace("[", "\\[").replace("]", "\\]");
    }

}
