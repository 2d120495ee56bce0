package com.dorviza.util.csv;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Options for parsing when parsing to model
 */
public class CSVModelOptions {

    /**
     * Headers are not parsed unless a builder method sets this flag.
     */
    private boolean parseHeaders = false;
    private Collection<String> limitHeaders;

    public Collection<String> getLimitHeaders() {
        // An empty collection means no header limit, so callers need no null check.
        if (limitHeaders == null) {
            return Collections.emptyList();
        }
        return limitHeaders;
    }

    public boolean isParseHeaders() {
        return parseHeaders;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Options for parsing when parsing to model
     */
    public static class Builder {
        CSVModelOptions result = new CSVModelOptions();

        /**
         * Specify that the headers must be parsed
         * @return
         */
        public Builder parseHeaders() {
            result.parseHeaders = true;
            return this;
        }

        /**
         * When headers are filtered to a particular subset
         * @param headers
         * @return
         */
        public Builder limitHeaders(Collection<String> headers) {
            // Limiting headers needs the header row, so this also turns on header parsing even
            // when the list is null or empty.
            result.parseHeaders = true;
            if (headers == null || headers.isEmpty()) {
                // A null or empty list stores null, meaning every column is kept.
                result.limitHeaders = null;
                return this;
            } 
            result.limitHeaders = headers;
            return this;
        }
        
        /**
         * When headers are filtered to a particular subset
         * @param headers
         * @return
         */
        public Builder limitHeaders(String... headers) {
            result.parseHeaders = true;
            if (headers == null || headers.length == 0) {
                result.limitHeaders = null;
                return this;
            } 
            // Arrays.asList is backed by the given array, so later changes to that array change
            // the limit.
            result.limitHeaders = Arrays.asList(headers);
            return this;
        }
        
        public CSVModelOptions build() {
            return result;
        }
    }
}
