/*
 * Splits an encoded remote-file name into an optional prefix, a hex identifier and a suffix, like
 * the document-version parser but with the suffix required. Anything that does not fit the pattern
 * parses to empty.
 */
package com.dorviza.webcenter.configuration.migration.data;

import com.dorviza.util.StringUtils;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteFileURL extends ARemoteFileURL {
    private static final String uuid = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";
    private static final String id = "[0-9a-fA-F]{32}";

    /**
     * The third group is not optional, so "<uuid>" alone does not match while "<uuid>.png" matches
     * with suffix ".png".
     */
    public static final Pattern REMOTE_FILE_PATTERN = Pattern.compile(String.format("(.+)?(%s|%s)(.+)", uuid, id));

    public static Optional<RemoteFileURL> parse(final String encodedName) {
        if (!StringUtils.checkForValue(encodedName)) {
            return Optional.empty();
        }
        final Matcher m = REMOTE_FILE_PATTERN.matcher(encodedName);
        if (!m.matches()) {
            return Optional.empty();
        }
        String pre = m.group(1);
        String sec = m.group(2);
        String suff = m.group(3);
        return Optional.of(new RemoteFileURL(pre, sec, suff));
    }

    private RemoteFileURL(final String prefix, final String guid, final String suffix) {
        super(prefix, guid, suffix);
    }

    /**
     * After a successful parse this is never null, because group 3 must match at least one
     * character.
     */
    public String getSuffix() {
        return suffix;
    }
}
