package com.dorviza.util.range;

import com.dorviza.util.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Parses row selections into ranges. Reverse ranges (for example, '11-1') are accepted and normalized so that the
 * lower bound comes first.
 */
public class RangeParser {

    private RangeParser() {}

    /**
     * Accepts natural numbers and ranges (for example, '1', '2-4'): the ranges have the '-' symbol to separate bounds.
     * The returned range has an exclusive upper bound.
     */
    public static Range parseRange(String rangeString) {
        // Splitting on '-' rules out negative bounds: "-3" gives an empty first part, which
        // Integer.parseInt rejects with NumberFormatException.
        String[] limits = rangeString.split("-");
        Integer lowerLimit = null;
        Integer upperLimit = null;
        for (String limit : limits) {
            int currentLimit = Integer.parseInt(limit);
            // Each limit widens the bounds, so "11-1" yields lower 1 and upper 11, and "1-5-3"
            // yields 1 and 5.
            if (lowerLimit == null || lowerLimit > currentLimit) {
                lowerLimit = currentLimit;
            }
            if (upperLimit == null || upperLimit < currentLimit) {
                upperLimit = currentLimit;
            }
        }
        // Adding 1 makes the upper bound exclusive: "2-4" becomes Range(2, 5) and "7" becomes
        // Range(7, 8).
        return new Range(lowerLimit, upperLimit + 1);
    }

    /**
     * The method accepts comma, semicolon, ampersand, and plus signs as separators (for example, '1-3,4-6&7+9') and
     * parses it into a list of ranges, which might later be processed separately.
     */
    public static List<Range> parseRanges(String selectedRows) {
        if (!StringUtils.checkForValue(selectedRows)) {
            return Collections.emptyList();
        }
        // Each part must be a number or a number range; an empty part such as in "1,,2" makes
        // parseInt throw.
        return Arrays.stream(selectedRows.split("[,;&+]"))
                .map(RangeParser::parseRange)
                .collect(Collectors.toList());
    }
}
