/*
 * Lists the searchable data object types. Each type has one or two identifying characters used in
 * typed IDs, an optional index name, an optional list of types it redirects to and an optional
 * crawl condition. Constructors check the character length and store the values. The getters
 * return the type itself when no redirect list is set and true when no crawl condition is set. A
 * static lookup maps an index name back to a constant name.
 */
package com.dorviza.webcenter.search;

import com.dorviza.webcenter.cache.PCMLicense;
import com.dorviza.webcenter.cache.StructuredContentLicense;
import com.dorviza.webcenter.renderfw.utils.TypedIdEncoding;
import com.dorviza.webcenter.src.search.IndexCrawlConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

public enum RFDataObjectTypeEnum {

    DOCVERSIONS("v", "00000_0000000003"),
    /**
     * A constant may name only constants declared above it here, since a simple-name reference to
     * a later constant in this list does not compile.
     */
    DOCUMENTS("d", null, Collections.singletonList(DOCVERSIONS)),
    PROJECTS("p", "00000_0000000001"),
    TASKS("t", "00000_0000000002"),

    /**
     * With no index of its own, getRedirectedTo yields DOCVERSIONS, PROJECTS and TASKS in that
     * order.
     */
    REFPROPLINK("rl", null, Arrays.asList(DOCVERSIONS, PROJECTS, TASKS)),

    DISCUSSIONTHREADS("dt", "00000_0000000004"),
    /**
     * TASKS, STAGEAPPROVER and FORCESTAGEAPPROVER share one index name, so getNameForIndexName
     * resolves it to TASKS, the first declared.
     */
    STAGEAPPROVER("a", "00000_0000000002"),
    FORWARDEDAPPROVER("fw", null),
    FORCESTAGEAPPROVER("f", "00000_0000000002"),

    /**
     * Crawling is on when document content indexing is configured or when either the structured
     * content or the PCM license is present.
     */
    PAGECONTENT("c", "00000_0000000005", null, indexCrawlConfig -> // docVersions, structuredContent, pcm
            indexCrawlConfig.isIndexDocumentContent() || StructuredContentLicense.hasLicense() || PCMLicense.hasLicense()),

    PROJECTSTATUS("ps", null),
    TASKSTATUS("ts", null),
    TASKTYPE("tt", null),
    RESTRICTEDSET("rs", null),
    RESTRICTEDSETVALUES("rv", null),
    ATTRIBUTECATEGORY("ac", null),
    LIST("li", null),
    LISTVALUE("lv", null),
    CASCADINGLISTCONFIG("cl", null),
    ATTRIBUTES("at", null),
    USERS("u", "00000_0000000006"),
    GROUPS("g", null),
    COMPANIES("co", null),

    SAVEDSEARCH("s", null),
    DASHBOARDS("ds", null),
    MENUS("m", null),
    TEMPLATE("tp", null),
    DASHBOARDSCRIPTS("sm", null),
    ;

    // These characters are used when linking an id to a data object type (at most two characters).
    private final String identifyingChars;

    // Indicates the name of the index where this type of objects are saved
    private final String indexName;

    // Object types this type is redirected to; when null the type redirects to itself.
    private final List<RFDataObjectTypeEnum> redirectedTo;

    /**
     * Set only by the four-argument constructor; its Boolean result is unboxed in
     * isCrawlingEnabled, so a null result would throw NullPointerException there.
     */
    private final Function<IndexCrawlConfig, Boolean> isCrawlingEnabledFunc;

    RFDataObjectTypeEnum(final String identifyingChars, final String indexName) {
        // A longer code throws while the enum class initializes, which leaves every constant
        // unusable.
        if (identifyingChars.length() > 2) {
            throw new IllegalArgumentException("Not supported yet.");
        }
        this.identifyingChars = identifyingChars;
        this.indexName = indexName;
        this.redirectedTo = null;
        this.isCrawlingEnabledFunc = null;
    }

    RFDataObjectTypeEnum(final String identifyingChars, final String indexName, final List<RFDataObjectTypeEnum> redirectedTo) {
        if (identifyingChars.length() > 2) {
            throw new IllegalArgumentException("Not supported yet.");
        }
        this.identifyingChars = identifyingChars;
        this.indexName = indexName;
        this.redirectedTo = redirectedTo;
        this.isCrawlingEnabledFunc = null;
    }

    RFDataObjectTypeEnum(final String identifyingChars,
                         final String indexName,
                         final List<RFDataObjectTypeEnum> redirectedTo,
                         final Function<IndexCrawlConfig, Boolean> isCrawlingEnabled) {
        if (identifyingChars.length() > 2) {
            throw new IllegalArgumentException("Not supported yet.");
        }
        this.identifyingChars = identifyingChars;
        this.indexName = indexName;
        this.redirectedTo = redirectedTo;
        this.isCrawlingEnabledFunc = isCrawlingEnabled;
    }

    public String getIdentifyingChars() {
        return this.identifyingChars;
    }

    public String getIndexName() {
        return indexName;
    }

    public String toTypedId(final String id) {
        return TypedIdEncoding.toTypedId(this, id);
    }

    public List<RFDataObjectTypeEnum> getRedirectedTo() {
        // Without a redirect list the type stands for itself, so TASKS gives a one-element list
        // holding TASKS. Every list returned here is fixed-size.
        if (redirectedTo != null) {
            return redirectedTo;
        }
        return Collections.singletonList(this);
    }

    // Returns true when no crawling condition is configured for this object type.
    public boolean isCrawlingEnabled(IndexCrawlConfig config) {
        // Only PAGECONTENT sets a condition, so it is the only type that consults the config.
        if (this.isCrawlingEnabledFunc == null) {
            return true;
        }
        return this.isCrawlingEnabledFunc.apply(config);
    }

    @Nullable
    public static String getNameForIndexName(final String indexName) {
        // Scans in declaration order and returns the first match. Types without an index are
        // skipped, and a null or unknown name returns null.
        for (RFDataObjectTypeEnum type : RFDataObjectTypeEnum.values()) {
            if (type.getIndexName() != null && type.getIndexName().equals(indexName)) {
                return type.name();
            }
        }

        return null;
    }
}
