package com.dorviza.webcenter.src.util;

import com.dorviza.util.StringUtils;

public class XmlGenerator {

    /**
     * Clean up the inputted string. This procedure adjusts the xml entities and doubles up ' and " characters.
     * 
     * @param workingString
     *        String we are working on
     * @return The encoded string
     */
    protected static String encodeString(String workingString) {
        String normalized = "";
        //
        // first clean up all the xml reserved characters
        //
        normalized = XMLUtils.adjustXMLEntitiesInString(workingString);

        //
        // search for double quotes and single quotes and double them up
        //
        normalized = StringUtils.doubleUpCharacter(normalized, '\"');
        // Quotes are doubled after entity adjustment; for example, a'b becomes a''b.
        normalized = StringUtils.doubleUpCharacter(normalized, '\'');

        return normalized;
    }

}
