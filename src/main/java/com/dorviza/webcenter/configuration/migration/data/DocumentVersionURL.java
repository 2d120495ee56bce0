/*
 * Splits an encoded document-version name into an optional prefix, a hex identifier and an
 * optional suffix, and builds new names around a random UUID. The identifier may be a dashed
 * 36-character UUID or a plain 32-character hex run. The DocVersion overload of parse only unwraps
 * the encoded name and hands it to the string overload. The prefix, guid and suffix live in the
 * superclass fields, and prefix and suffix may be null.
 */
package com.dorviza.webcenter.configuration.migration.data;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.DocVersion;

import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocumentVersionURL extends ARemoteFileURL {
    private static final String uuid = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";
    private static final String id = "[0-9a-fA-F]{32}";

    /**
     * Both outer groups are optional and group 1 is greedy, so the identifier matched is the last
     * one that fits. For example "files/<uuid>.pdf" gives prefix "files/", the UUID, and suffix
     * ".pdf".
     */
    private static final Pattern DOCUMENT_VERSION_PATTERN = Pattern.compile(String.format("(.+)?(%s|%s)(.+)?", uuid, id));

    public static Optional<DocumentVersionURL> parse(final DocVersion docversion) {
        if (docversion == null) {
            return Optional.empty();
        }
        return parse(docversion.getEncodedName());
    }

    public static Optional<DocumentVersionURL> parse(final String encodedName) {
        // Input rejected by StringUtils.checkForValue yields empty without running the regex.
        if (!StringUtils.checkForValue(encodedName)) {
            return Optional.empty();
        }
        final Matcher m = DOCUMENT_VERSION_PATTERN.matcher(encodedName);
        if (!m.matches()) {
            return Optional.empty();
        }
        // Optional groups that did not take part in the match come back as null, so prefix and
        // suffix can be null here.
        return Optional.of(new DocumentVersionURL(m.group(1), m.group(2), m.group(3)));
    }

    private DocumentVersionURL(final String prefix, final String guid, final String suffix) {
        super(prefix, guid, suffix);
    }

    public Optional<String> getSuffix() {
        return Optional.ofNullable(suffix);
    }

    /**
     * Only the suffix of the parsed name is kept; the guid is replaced by a fresh random UUID and
     * the prefix is dropped. Two calls therefore give different names.
     */
    public String generateFileName() {
        if (suffix == null) {
            return UUID.randomUUID().toString();
        }
        return String.format("%s%s", UUID.randomUUID(), suffix);
    }

    public static DocumentVersionURL createDocVersionUrl(final String suffix) {
        return new DocumentVersionURL(null, UUID.randomUUID().toString(), suffix);
    }

    /**
     * The prefix is left out, so "files/<guid>.pdf" yields "<guid>.pdf", and a name with no suffix
     * yields the bare guid.
     */
    public String getEncodedFileName() {
        if (suffix == null) {
            return guid;
        }
        return String.format("%s%s", guid, suffix);
    }
}
