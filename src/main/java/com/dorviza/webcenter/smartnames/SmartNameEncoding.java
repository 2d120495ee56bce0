package com.dorviza.webcenter.smartnames;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class implements the definition and encoding/decoding of the string data
 * type to store SmartNames.
 */
public class SmartNameEncoding implements Serializable {
    private static final long serialVersionUID = 7892003819928492947L;

    /**
     * Standard encoding: SmartNames sit between braces and '!' escapes the escape character and
     * the first character of each delimiter.
     */
    public static final SmartNameEncoding STANDARD = new SmartNameEncoding("{", "}", '!', false);
    public static final SmartNameEncoding AUTONAMING = new SmartNameEncoding("[", "]", '§', false);
    /**
     * Fuzzy encoding: text is never escaped, and malformed SmartNames are kept as plain text
     * instead of raising an error.
     */
    public static final SmartNameEncoding WORKFLOWEDITOR = new SmartNameEncoding("<","/>", '§', true);
    public static final SmartNameEncoding UNIVERSALCOPYPASTEENCODING = new SmartNameEncoding("[", "]", '\\', false);

    private String startOfSmartName;
    private String endOfSmartName;
    private char escapeChar;
    private boolean fuzzyEncoding;
    private List<Character> charactersToEscape;

    private SmartNameEncoding(String startOfSmartName, String endOfSmartName, char escapeChar,
            boolean fuzzyEncoding) {
        this.startOfSmartName = startOfSmartName;
        this.endOfSmartName = endOfSmartName;
        this.escapeChar = escapeChar;
        this.fuzzyEncoding = fuzzyEncoding;

        // Make a list of all characters to escape. Escape the escape character itself
        // first.
        charactersToEscape = new ArrayList<>();
        Set<Character> charactersToEscapeSet = new HashSet<>();
        String allCharacters = this.escapeChar + this.startOfSmartName + this.endOfSmartName;
        for (int i = 0; i < allCharacters.length(); i++) {
            char c = allCharacters.charAt(i);
            if (!charactersToEscapeSet.contains(c)) {
                charactersToEscapeSet.add(c);
                charactersToEscape.add(c);
            }
        }

        // This overwrites the deduplicated list built above, so only the first character of each
        // delimiter is escaped. For "<" and "/>" that means '<' and '/', not '>'.
        charactersToEscape = new ArrayList<>();
        // The escape character must come first: escaping it after the others would double the
        // escape characters that were just inserted.
        charactersToEscape.add(escapeChar);
        charactersToEscape.add(startOfSmartName.charAt(0));
        charactersToEscape.add(endOfSmartName.charAt(0));

        // Neither delimiter may contain the escape character; otherwise escaped text could not be
        // told apart from a delimiter.
        if (startOfSmartName.indexOf(escapeChar) != -1 || endOfSmartName.indexOf(escapeChar) != -1)
            throw new RuntimeException(
                    "Something is wrong in the implementation of the SmartNameEncoding. Assert failed.");
    }

    /**
     * Returns a new string where the escape character and the first characters of
     * the SmartName start and end sequences have been escaped. In fuzzy encoding
     * the text is returned unchanged.
     *
     * @param plainText Plain text that should be escaped for SmartNames.
     * @return New String with escaped characters.
     */
    public String escapeString(String plainText) {
        if (fuzzyEncoding) {
            return plainText;
        }
        return escapeStringInternal(plainText);
    }

    /**
     * Escapes even in fuzzy mode. With STANDARD, "a{b" becomes "a!{b" and "a!b" becomes "a!!b".
     */
    private String escapeStringInternal(String plainText) {
        for (int i = 0; i < charactersToEscape.size(); i++) {
            plainText = plainText.replace((charactersToEscape.get(i)) + "",
                    (escapeChar) + "" + (charactersToEscape.get(i)));
        }
        return plainText;
    }

    /**
     * Reverses the effect of the escapeString method. In fuzzy encoding the text is
     * returned unchanged.
     *
     * @param encodedPlainText Text that should be unescaped for SmartNames.
     * @return New String with unescaped characters.
     */
    public String unescapeString(String encodedPlainText) {
        if (fuzzyEncoding) {
            return encodedPlainText;
        }
        return unescapeStringInternal(encodedPlainText);
    }

    private String unescapeStringInternal(String encodedPlainText) {
        // reverse direction
        for (int i = charactersToEscape.size() - 1; i >= 0; i--) {
            encodedPlainText = encodedPlainText.replace((escapeChar) + "" + charactersToEscape.get(i),
                    (charactersToEscape.get(i)) + "");
        }
        return encodedPlainText;
    }

    /**
     * Returns an encoded string representing the plain text. The output of this
     * method can be parsed by calling the decodeSmartNameString method.
     *
     * @param plainText Text to encode as SmartName string.
     * @return Smart name encoded string representing singe text part.
     */
    public String encodePlainText(String plainText) {
        SmartNameStringPart part = SmartNameStringPart.makePlainTextPart(plainText);
        List<SmartNameStringPart> parts = new ArrayList<>();
        parts.add(part);
        return encodeSmartNameString(parts);
    }

    /**
     * Returns a string where the text parts have been escaped with escapeString and
     * the SmartName parts are enclosed in the SmartName start and end sequences.
     *
     * @param partsOfString Parts of a String of sring containing smart names.
     * @return An string with all smart names encoded.
     */
    public String encodeSmartNameString(List<SmartNameStringPart> partsOfString) {
        // Consecutive text parts are merged and escaped together before each SmartName and once
        // again at the end.
        StringBuffer result = new StringBuffer();
        // We first append to the existing text first until we find a SmartName part,
        // then we handle that SmartName
        StringBuffer constantData = new StringBuffer();

        for (SmartNameStringPart part : partsOfString) {
            if (part.isTextPart()) {
                constantData.append(part.getAsText());
            } else {
                // it is a SmartName part.
                result.append(escapeString(constantData.toString()));
                constantData = new StringBuffer();

                result.append(startOfSmartName);
                // The SmartName's name is always escaped, even in fuzzy mode, because the decoder
                // treats the escape character as meaningful only inside an open SmartName.
                result.append(escapeStringInternal(part.getAsSmartName().getFullName()));
                result.append(endOfSmartName);
            }
        }
        result.append(escapeString(constantData.toString()));
        return result.toString();
    }

    public String encodeSmartNameStringSingleSmartName(SmartName smartname) {
        StringBuffer result = new StringBuffer();
        result.append(startOfSmartName);
        result.append(escapeStringInternal(smartname.getFullName()));
        result.append(endOfSmartName);
        return result.toString();
    }

    // Merges the raw text of an open SmartName back into the preceding text part.
    private StringBuffer revertDecodedOpenSmartName(String currentPart, List<SmartNameStringPart> result) {
        StringBuffer newPart = new StringBuffer();
        if (result.size() > 0 && result.get(result.size() - 1).isTextPart()) {
            newPart.append(result.remove(result.size() - 1).getAsText());
        }
        newPart.append(currentPart);
        return newPart;
    }

    /**
     * This method takes a string with SmartNames in it and splits it into text
     * parts and SmartName parts. Empty text parts are not added.
     *
     * @param stringWithSmartNames String to be parsed for SmartNames.
     * @return List of string parts.
     */
    public List<SmartNameStringPart> decodeSmartNameString(String stringWithSmartNames) {

        List<SmartNameStringPart> result = new ArrayList<>();
        int startIndexSmartNameOpen = -1;
        StringBuffer part = new StringBuffer();
        for (int i = 0; i < stringWithSmartNames.length(); i++) {
            char c = stringWithSmartNames.charAt(i);
            if (c == escapeChar) {
                // In fuzzy mode the escape character counts only inside an open SmartName; outside
                // one it is literal.
                if (fuzzyEncoding && startIndexSmartNameOpen == -1) {
                    // fuzzy mode: then just add it to the string if the smartname is not open now.
                    part.append(c);
                } else {
                    if (i + 1 < stringWithSmartNames.length()) {
                        char escapedChar = stringWithSmartNames.charAt(i + 1);
                        // Only the escape character and the first character of each delimiter may
                        // follow an escape character.
                        if (charactersToEscape.contains(escapedChar)) {
                            part.append(escapedChar);
                            i++;
                        } else {
                            // this was an illegal escape character
                            if (fuzzyEncoding) {
                                // revert all work done from the start of the smart name till here
                                part = revertDecodedOpenSmartName(
                                        stringWithSmartNames.substring(startIndexSmartNameOpen, i), result);
                                startIndexSmartNameOpen = -1;

                                // add the illegal escape character to the string.
                                part.append(c);
                            } else {
                                throw new WebCenterRemoteException(
                                        SmartNameErrorTags.SMARTNAME_PARSING_ILLEGAL_ESCAPE_CHARACTER);
                            }
                        }
                    } else {
                        // the escape character was the last character of the string (illegal)
                        if (fuzzyEncoding) {
                            // revert all work done from the start of the smart name till here
                            part = revertDecodedOpenSmartName(
                                    stringWithSmartNames.substring(startIndexSmartNameOpen, i), result);
                            startIndexSmartNameOpen = -1;

                            // add the illegal escape character to the string.
                            part.append(c);
                        } else {
                            throw new WebCenterRemoteException(
                                    SmartNameErrorTags.SMARTNAME_PARSING_ILLEGAL_ESCAPE_CHARACTER);
                        }
                    }
                }
            } else if (i + startOfSmartName.length() <= stringWithSmartNames.length()
                    && startOfSmartName.equals(stringWithSmartNames.substring(i, i + startOfSmartName.length()))) {
                // inside or opening a SmartName string?
                if (fuzzyEncoding && startIndexSmartNameOpen >= 0) {
                    // revert all work done from the start of the smart name till here
                    part = revertDecodedOpenSmartName(stringWithSmartNames.substring(startIndexSmartNameOpen, i), result);
                    startIndexSmartNameOpen = -1;
                }
                if (startIndexSmartNameOpen >= 0) {
                    // if we are inside the SmartName we already found an opening SmartName.
                    throw new WebCenterRemoteException(SmartNameErrorTags.SMARTNAME_PARSING_SMARTNAME_ALREADY_OPEN);
                } else {
                    if (part.length() > 0) {
                        // add the text before the SmartName
                        result.add(SmartNameStringPart.makePlainTextPart(part.toString()));
                    }
                    part = new StringBuffer();
                    startIndexSmartNameOpen = i;
                    // skip a couple of characters ahead (- 1 because the for loop also increments
                    // i)
                    i += startOfSmartName.length() - 1;
                }
            } else if (i + endOfSmartName.length() <= stringWithSmartNames.length()
                    && endOfSmartName.equals(stringWithSmartNames.substring(i, i + endOfSmartName.length()))) {
                // closing a SmartName string?
                if (startIndexSmartNameOpen == -1) {
                    if (!fuzzyEncoding) {
                        throw new WebCenterRemoteException(SmartNameErrorTags.SMARTNAME_PARSING_SMARTNAME_NOT_OPEN);
                    } else {
                        // treat the character as plain text
                        part.append(c);
                    }
                } else {
                    SmartName closedSmartName = null;
                    try {
                        // The text collected between the delimiters has already been unescaped and
                        // is parsed here as a SmartName. If the constructor rejects it, fuzzy mode
                        // keeps the raw source as text.
                        closedSmartName = new SmartName(part.toString());
                    } catch (WebCenterRemoteException e) {
                        if (fuzzyEncoding) {
                            // revert all work done from the start of the smart name till here
                            part = revertDecodedOpenSmartName(
                                    stringWithSmartNames.substring(startIndexSmartNameOpen, i), result);
                            // Only the first character of the end delimiter is appended, and the
                            // rest is scanned again as ordinary input.
                            part.append(c);
                            startIndexSmartNameOpen = -1;
                            continue;
                        } else {
                            // simply pass it up the stack
                            throw e;
                        }
                    }
                    result.add(SmartNameStringPart.makeSmartNamePart(closedSmartName));
                    part = new StringBuffer();
                    startIndexSmartNameOpen = -1;
                    // skip a couple of characters ahead (- 1 because the for loop also increments
                    // i)
                    i += endOfSmartName.length() - 1;
                }
            } else {
                part.append(c);
            }
        }
        // A SmartName still open at the end of the string is an error in strict mode. Fuzzy mode
        // turns the raw rest of the string into text instead.
        if (fuzzyEncoding && startIndexSmartNameOpen >= 0) {
            // not interpreted as a SmartName
            part = revertDecodedOpenSmartName(stringWithSmartNames.substring(startIndexSmartNameOpen), result);
            startIndexSmartNameOpen = -1;
        }
        if (startIndexSmartNameOpen >= 0) {
            throw new WebCenterRemoteException(SmartNameErrorTags.SMARTNAME_PARSING_SMARTNAME_NEVER_CLOSED);
        }
        if (part.length() > 0) {
            // add the text at the end of the string
            result.add(SmartNameStringPart.makePlainTextPart(part.toString()));
        }
        return result;
    }

    /**
     * Tests if a string contains one or more SmartName substrings by decoding the
     * string and looking for a SmartName part.
     *
     * @param value String that might contain SmartNames.
     * @return <code>true</code> if the substring contains a SmartName,
     *         <code>false</code> otherwise.
     */
    public boolean containsSmartName(String value) {
        for (SmartNameStringPart part : decodeSmartNameString(value)) {
            if (part.isSmartNamePart()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies modifySmartName to each SmartName part. modifyText is applied to each text part and
     * by default returns the text unchanged.
     */
    public interface ModificationFunction {
        SmartName modifySmartName(SmartName smartname);
        public default String modifyText(String text) { return text; };
     }

    /**
     * Convenience method to modify a string by specifying an operation on
     * SmartNames. Text that is not part of a SmartName is passed to modifyText,
     * which leaves it intact by default.
     *
     * @param value Encoded string with smart names.
     * @param modificationFunction Function applied to each part.
     * @return Encoded string with the modified parts.
     */
    public String modifySmartNameEncodedString(String value, ModificationFunction modificationFunction) {
        // Fuzzy mode is rejected because re-encoding does not escape text, so fuzzy decoding
        // followed by encoding would not give back the same string.
        if (fuzzyEncoding) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG);
        }
        List<SmartNameStringPart> splitInput = decodeSmartNameString(value);
        for (int i = 0; i < splitInput.size(); i++) {
            SmartNameStringPart part = splitInput.get(i);
            if (part.isSmartNamePart()) {
                SmartName smartnamepart = part.getAsSmartName();
                smartnamepart = modificationFunction.modifySmartName(smartnamepart);
                splitInput.set(i, SmartNameStringPart.makeSmartNamePart(smartnamepart));
            } else {
                String textpart = part.getAsText();
                textpart = modificationFunction.modifyText(textpart);
                splitInput.set(i, SmartNameStringPart.makePlainTextPart(textpart));
            }
        }
        return encodeSmartNameString(splitInput);
    }
}
