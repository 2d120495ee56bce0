/*
 * Pairs a filename pattern with the capture group that holds the date, plus an optional function
 * that rewrites the captured text into yyyy-MM-dd. RegexWithMetaDataList uses these to decide
 * which logs to zip and which day's zip each joins.
 */
package com.dorviza.webcenter.src.util.logcleanup;

import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * @see RegexWithMetaDataList
 */
class RegexWithMetaData {

    private final int dateGroupIndex;
    private final Pattern pattern;
    @Nullable
    private final Function<String, String> dateParser;

    public RegexWithMetaData(Pattern pattern, int dateGroupIndex) {
        this.pattern = pattern;
        this.dateGroupIndex = dateGroupIndex;
        this.dateParser = null;
    }

    public RegexWithMetaData(Pattern pattern, int dateGroupIndex, Function<String, String> dateParser) {
        this.pattern = pattern;
        this.dateGroupIndex = dateGroupIndex;
        this.dateParser = dateParser;
    }

    public int getDateGroupIndex() {
        return dateGroupIndex;
    }

    public Pattern getPattern() {
        return pattern;
    }

    /**
     * Empty when built with the two-argument constructor, in which case the captured date is used
     * as-is.
     */
    public Optional<Function<String, String>> getDateParser() {
        return Optional.ofNullable(dateParser);
    }

}
