/*
 * Tries a fixed, ordered set of filename patterns. One call asks whether any pattern matches a
 * whole name; the other pulls the date out of the first pattern that finds a match.
 */
package com.dorviza.webcenter.src.util.logcleanup;

import java.util.regex.Matcher;

class RegexWithMetaDataList {

    private final RegexWithMetaData[] regexes;

    public RegexWithMetaDataList(RegexWithMetaData... regexes) {
        this.regexes = regexes;
    }

    public boolean anyMatches(String input) {
        for (RegexWithMetaData regex : regexes) {
            if (regex.getPattern().matcher(input).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the file's date, in standardized format yyyy-MM-dd
     */
    public String getStandardDateOfMatched(String input) {
        for (RegexWithMetaData regex : regexes) {
            Matcher m = regex.getPattern().matcher(input);
            // Unlike the matches call used by anyMatches, find accepts a match that stops before
            // the end of the name. The first such pattern wins, and null is returned when none
            // does.
            if (m.find()) {
                final String dateSectionInFileName = m.group(regex.getDateGroupIndex());
                if (regex.getDateParser().isPresent()) {
                    return regex.getDateParser().get().apply(dateSectionInFileName);
                } else {
                    return dateSectionInFileName;
                }
            }
        }
        return null;
    }
}
