/*
 * Cleans user-supplied HTML with OWASP policy factories at several levels of strictness. The
 * discussion level uses the base builder plus links, images, filtered class names and tables
 * flattened to div and span. The history-details level keeps only cursor, block and inline
 * formatting elements, with no attributes. The rich-text level adds CSS, links, images and full
 * table markup. The plain-text level allows no elements at all. Preprocessors wrap the parser's
 * event receiver so they can add text before tag events reach the policy. AddSpacingToTags puts
 * separators at element boundaries so stripped text does not run together. QuotesToPlainText
 * frames quoted-message divs with translated start and end markers for notifications.
 */
package com.dorviza.webcenter.security;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang.StringEscapeUtils;
import org.owasp.html.AttributePolicy;
import org.owasp.html.CssSchema;
import org.owasp.html.ElementPolicy;
import org.owasp.html.HtmlPolicyBuilder;
import org.owasp.html.HtmlStreamEventProcessor;
import org.owasp.html.HtmlStreamEventReceiver;
import org.owasp.html.HtmlStreamEventReceiverWrapper;
import org.owasp.html.PolicyFactory;
import org.owasp.html.Sanitizers;

public class HTMLSanitizer {

    /**
     * Property names handed to CssSchema.withProperties by the base builder, so style declarations
     * naming any other property are removed. The rich-text policy adds CSS_WHITELIST_EXTENSIONS on
     * top of this set.
     */
    static final ImmutableSet<String> CSS_WHITELIST = ImmutableSet.of("background-color",
            "color",
            "font-size",
            "font-weight",
            "list-style",
            "list-style-image",
            "list-style-position",
            "list-style-type",
            "rgb()",
            "rgba()",
            "vertical-align",
            "direction");

    static final ImmutableSet<String> CSS_WHITELIST_EXTENSIONS = ImmutableSet.of("text-decoration", "text-align", "font-family", "padding-left",
            "width", "border-collapse", "border-color", "border-style");

    /**
     * Elements whose closing tag gets a separator in plain-text output. For example,
     * "<p>a</p><p>b</p>" becomes "a b " and is trimmed to "a b"; with newlines kept it becomes
     * "a\r\nb".
     */
    static final ImmutableSet<String> BLOCK_LEVEL_ELEMENTS = ImmutableSet.of("p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "ul", "ol", "li", "blockquote");

    // Some tags close themselves in the parser.
    // Conceptually they are one tag, but events will contain a closing tag without starting tag event firing.
    static final ImmutableSet<String> DIRECTLY_CLOSED_BLOCK_LEVEL_ELEMENTS = ImmutableSet.of("br");

    /**
     * The only class names that allowCSSClasses keeps; every other class token is dropped.
     */
    public static final ImmutableSet<String> ALLOWED_CSS_CLASSES =
        ImmutableSet.of("quotedMessage", "quotedHeader", "quotedContent", "message-timestamp", "mention");

    /**
     * Discussion content uses the default policy with no preprocessors.
     */
    public static String sanitizeHTMLForDiscussions(String unsafeHTML ) {
        return sanitizeHTML(unsafeHTML);
    }

    /**
     * Details go through the history-details policy. It allows no attributes, so styles, classes
     * and any link targets are stripped.
     */
    public static String sanitizeHTMLForDetails(String unsafeHTML) {
        return sanitizeHTMLForHistoryDetails(unsafeHTML);
    }

    /**
     * A lenient version of {@link #sanitizeHTML} for rich text attributes.
     *
     * @param unsafeHTML
     *            the html to sanitize
     * @return sanitized HTML
     */
    public static String sanitizeHTMLForRichTextAttribute(String unsafeHTML) {
        // Accepts everything as long as its safe
        PolicyFactory basePolicy =
            getBasePolicyBuilder()
                    // additional CSS properties for rich text
                    .allowStyling(CssSchema.withProperties(CSS_WHITELIST_EXTENSIONS))
                    // allow to keep those tags
                    .allowElements("hr")
                    .allowAttributes("dir", "lang", "title", "tabindex", "data-*", "class", "role").globally()
                    .toFactory();

        // Combining with and means a tag or attribute survives if any of the combined policies
        // allows it. Links, images and tables are therefore handled by the lenient factories
        // below, not by the base builder.
        PolicyFactory policy = basePolicy
                .and(lenientLinkPolicy())
                .and(lenientImagesPolicy())
                .and(lenientTablePolicy());
        return policy.sanitize(unsafeHTML);
    }

    /**
     * Default discussion policy. Class values are further narrowed by allowCSSClasses, and tables
     * are rewritten into divs and spans by tableRewritingPolicy. Any preprocessors are installed
     * on the base builder only.
     */
    private static String sanitizeHTML(String unsafeHTML, HtmlStreamEventProcessor... preprocessors) {

        PolicyFactory basePolicy = getBasePolicyBuilder(preprocessors).toFactory();

        PolicyFactory policy = basePolicy
                // Allows http(s) and mailto links
                .and(Sanitizers.LINKS)
                .and(Sanitizers.IMAGES)
                .and(allowCSSClasses())
                .and(tableRewritingPolicy());

        return policy.sanitize(unsafeHTML);
    }

    /**
     * Shared by the discussion and rich-text policies. With no preprocessors the varargs array is
     * empty and the loop does nothing. contenteditable is matched ignoring case, so "TRUE" is
     * kept, while a value such as "plaintext" removes the attribute.
     */
    private static HtmlPolicyBuilder getBasePolicyBuilder(HtmlStreamEventProcessor... preprocessors) {
        HtmlPolicyBuilder policyBuilder = new HtmlPolicyBuilder();

        for (HtmlStreamEventProcessor pp : preprocessors) {
            policyBuilder.withPreprocessor(pp);
        }

        return policyBuilder
                // allows the cursor element
                .allowElements("cursor")
                // Common block elements
                .allowCommonBlockElements()
                // Common inline formatting elements
                .allowCommonInlineFormattingElements()
                // allowed CSS properties
                .allowStyling(CssSchema.withProperties(CSS_WHITELIST))
                // font tag attributes
                .allowAttributes("color", "face").onElements("font")
                // for mentions support
                .allowAttributes("data-mention-type", "data-mention-id", "data-mention-delegate-id", "timestamp").onElements("span")
                // Common global attributes
                .allowAttributes("dir", "role", "class", "lang", "title", "tabindex", "data-*").globally()
                .allowAttributes("contenteditable").matching(true, "true", "false").globally();
    }

    /**
     * The same preprocessor hook as the base builder, but no attribute rules, so every attribute
     * on the allowed elements is removed. The only caller passes no preprocessors.
     */
    private static String sanitizeHTMLForHistoryDetails(String unsafeHTML, HtmlStreamEventProcessor... preprocessors) {
        HtmlPolicyBuilder policyBuilder = new HtmlPolicyBuilder();

        for (HtmlStreamEventProcessor pp : preprocessors) {
            policyBuilder.withPreprocessor(pp);
        }

        PolicyFactory policy = policyBuilder
                // allows the cursor element
                .allowElements("cursor")
                // Common block elements
                .allowCommonBlockElements()
                // Common inline formatting elements
                .allowCommonInlineFormattingElements().toFactory();

        // Accepts everything as long as it is safe
        return policy.sanitize(unsafeHTML);
    }

    /**
     * Defaults: separators are single spaces and HTML entities stay encoded.
     */
    public static String sanitizeHTMLToPlainText(String text) {
        return sanitizeHTMLToPlainText(text, false);
    }

    public static String sanitizeHTMLToPlainText(String text, boolean keepNewLines) {
        return sanitizeHTMLToPlainText(text, keepNewLines, false);
    }

    /**
     * The builder allows no elements, so every tag is dropped and only text passes through.
     * AddSpacingToTags adds "\r\n" or a space at block boundaries before the tags disappear. The
     * sanitizer's output escapes text, so "a & b" comes out as "a &amp; b" unless
     * decodeHTMLEntities unescapes it again. The final trim removes the separator left after the
     * last block.
     */
    public static String sanitizeHTMLToPlainText(String text, boolean keepNewLines, boolean decodeHTMLEntities, HtmlStreamEventProcessor... preprocessors) {
        HtmlPolicyBuilder policyBuilder = new HtmlPolicyBuilder().withPreprocessor(new HtmlStreamEventProcessor() {
            @Override
            public HtmlStreamEventReceiver wrap(HtmlStreamEventReceiver sink) {
                return new AddSpacingToTags(BLOCK_LEVEL_ELEMENTS, DIRECTLY_CLOSED_BLOCK_LEVEL_ELEMENTS, keepNewLines ? "\r\n" : " ", sink);
            }
        });

        for (HtmlStreamEventProcessor pp : preprocessors) {
            policyBuilder.withPreprocessor(pp);
        }

        PolicyFactory policy = policyBuilder.toFactory();

        String sanitized = policy.sanitize(text);
        if (decodeHTMLEntities) {
            sanitized = StringEscapeUtils.unescapeHtml(sanitized);
        }

        return sanitized.trim();
    }

    /**
     * convertToPlainText is unboxed, so it must not be null. The plain-text path keeps newlines
     * and decodes entities. The HTML path uses the discussion policy. Both paths run
     * QuotesToPlainText, so quote markers appear in either output.
     */
    public static String sanitizeDiscussionMessageForNotifications(String message, Boolean convertToPlainText, final String translatedStartQuoteStr, final String translatedEndQuoteStr) {

        HtmlStreamEventProcessor preprocessor = new HtmlStreamEventProcessor() {
            @Override
            public HtmlStreamEventReceiver wrap(HtmlStreamEventReceiver sink) {
                return new QuotesToPlainText(sink, translatedStartQuoteStr, translatedEndQuoteStr);
            }
        };

        if (convertToPlainText) {
            return sanitizeHTMLToPlainText(message, true, true, preprocessor);
        } else {
            return sanitizeHTML(message, preprocessor);
        }
    }

    /**
     * Receiver wrapper that sends separator text to the underlying receiver before forwarding tag
     * events. tags must be non-null, because closeTag reads it unchecked. directlyClosedTags may
     * be null, as in tableRewritingPolicy, which turns off the open-tag check.
     */
    static class AddSpacingToTags extends HtmlStreamEventReceiverWrapper {

        Set<String> tags;
        Set<String> directlyClosedTags;
        String spacingCharacter;

        AddSpacingToTags(Set<String> tags, Set<String> directlyClosedTags, String spacingCharacter,
                HtmlStreamEventReceiver underlying) {
            super(underlying);
            this.tags = tags;
            this.directlyClosedTags = directlyClosedTags;
            this.spacingCharacter = spacingCharacter;
        }

        @Override
        public void openTag(String elementName, List<String> attribs) {
            // Special case where some tags are closed instantly.
            // So conceptually they are one tag, but events will contain a closing tag without starting tag event firing.
            if (directlyClosedTags != null && directlyClosedTags.contains(elementName)) {
                text(spacingCharacter);
            }

            underlying.openTag(elementName, attribs);
        }

        @Override
        public void closeTag(String elementName) {
            // The separator is written before the close event, so it ends up inside the closing
            // element, such as inside a span for a table cell.
            if (tags.contains(elementName)) {
                text(spacingCharacter);
            }

            underlying.closeTag(elementName);
        }
    }

    /**
     * Filters class values token by token, keeps their order, and rejoins the survivors with
     * single spaces. For example, "quotedMessage foo mention" becomes "quotedMessage mention".
     * Empty tokens from repeated spaces never match, and if no token survives the result is null,
     * which drops the attribute.
     */
    public static PolicyFactory allowCSSClasses() {
        return new HtmlPolicyBuilder().allowAttributes("class").matching(new AttributePolicy() {
            @Override
            public String apply(String elementName, String attributeName, String value) {
                if (attributeName.equals("class")) {
                    String[] classNames = value.split(" ");
                    String finalClass = null;
                    for (String name : classNames) {
                        if (ALLOWED_CSS_CLASSES.contains(name)) {
                            if (finalClass == null) {
                                finalClass = name;
                            } else {
                                finalClass += " " + name;
                            }
                        }
                    }

                    return finalClass;
                }

                return null;
            }
        }).globally()
                .toFactory();
    }

    /**
     * table and tr are renamed to div, and td and th to span. A space is added before each cell
     * closes, so cells holding "a" and "b" read "a b " and not "ab" once flattened.
     */
    public static PolicyFactory tableRewritingPolicy() {
        return new HtmlPolicyBuilder().withPreprocessor(new HtmlStreamEventProcessor() {
            @Override
            public HtmlStreamEventReceiver wrap(HtmlStreamEventReceiver sink) {

                return new AddSpacingToTags(ImmutableSet.of("th", "td"), null, " ", sink);
            }
        }).allowElements(new ElementPolicy() {
            @Override
            public String apply(String elementName, List<String> attrs) {
                return "div";
            }
        }, "table", "tr")
                .allowElements(new ElementPolicy() {
                    @Override
                    public String apply(String elementName, List<String> attrs) {
                        return "span";
                    }
                }, "td", "th")
                .toFactory();
    }

    /**
     * Keeps the full table structure with presentational attributes, and adds rel on links.
     * allowTextIn("table") keeps text that sits directly inside a table element.
     */
    private static PolicyFactory lenientTablePolicy() {
        HtmlPolicyBuilder builder = (new HtmlPolicyBuilder())
                .allowStandardUrlProtocols()
                .allowElements("table", "tr", "td", "th", "colgroup", "caption", "col", "thead", "tbody", "tfoot")
                .allowAttributes("summary", "align", "bgcolor", "border", "cellpadding", "cellspacing", "width", "height", "marginheight", "marginwidth", "scrolling", "frame", "rules").onElements("table")
                .allowAttributes("align", "valign", "bgcolor", "width", "height", "colspan", "rowspan").onElements("tr", "td", "th")
                .allowAttributes("span", "width").onElements("colgroup", "col")
                .allowAttributes("rel").onElements("a")
                .allowTextIn("table");

        return builder.toFactory();
    }

    /**
     * Allows anchors with a wide set of attributes but only standard URL protocols.
     * requireRelNofollowOnLinks adds rel="nofollow" to links.
     */
    private static PolicyFactory lenientLinkPolicy() {
        return new HtmlPolicyBuilder()
                .allowStandardUrlProtocols()
                .allowElements("a")
                .allowAttributes("href", "title", "target", "rev", "name", "shape", "coords", "tabindex", "accesskey",
                        "type", "download", "alink", "vlink", "ref", "nohref").onElements("a")
                .requireRelNofollowOnLinks()
                .toFactory();

    }

    /**
     * Accepts non-negative digit strings and cuts a decimal at its first dot: "12.5" and "12.x"
     * both give "12". An empty value, a leading dot, a sign or any other non-digit before a dot
     * returns null, which drops the attribute.
     */
    private static final AttributePolicy INTEGER = (elementName, attributeName, value) -> {
        int n = value.length();
        if (n == 0) {
            return null;
        }

        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            if (ch == '.') {
                if (i == 0) {
                    return null;
                }
                return value.substring(0, i);
            }
            if ('0' > ch || ch > '9') {
                return null;
            }
        }
        return value;
    };

    /**
     * src may also use data URLs. border, height and width appear in both attribute rules, so
     * their values also pass through INTEGER; width="100.5" is kept as "100".
     */
    private static PolicyFactory lenientImagesPolicy() {
        return new HtmlPolicyBuilder()
                .allowUrlProtocols("http", "https", "data")
                .allowElements("img")
                .allowAttributes("alt", "src", "align", "border", "height", "hspace", "ismap", "longdesc",
                        "usemap", "vspace", "width", "noshade", "noresize", "face").onElements("img")

                .allowAttributes("border", "height", "width").matching(INTEGER).onElements("img")
                .toFactory();
    }

    /**
     * Tracks nesting while inside a quote. Each div opened after a quotedMessage div pushes its
     * attribute list, so a close event can be matched to its opening. quoteStarted goes back to
     * false once the outermost quote div has closed.
     */
    static class QuotesToPlainText extends HtmlStreamEventReceiverWrapper {
        Stack<List<String>> stack = new Stack<List<String>>();
        boolean quoteStarted = false;
        String translatedStartQuoteStr;
        String translatedEndQuoteStr;

        QuotesToPlainText(HtmlStreamEventReceiver underlying, String translatedStartQuoteStr, String translatedEndQuoteStr) {
            super(underlying);
            this.translatedStartQuoteStr = translatedStartQuoteStr;
            this.translatedEndQuoteStr = translatedEndQuoteStr;
        }

        @Override
        public void openTag(String elementName, List<String> attribs) {
            if (elementName.equals("div")) {
                // attribs alternates attribute names and values, so this matches only when some
                // attribute value equals "quotedMessage" exactly. class="quotedMessage" matches;
                // class="quotedMessage x" does not.
                if (attribs.contains("quotedMessage")) {
                    // With a translated start string of "Quote", this writes "--Quote--\n" before
                    // the div.
                    text("--" + translatedStartQuoteStr + "--\n");
                    quoteStarted = true;
                }

                if (attribs.contains("quotedContent")) {
                    text("\n");
                }
                // Save stack only while processing quote
                if (quoteStarted) {
                    // Duplicate List to prevent object modification in the future
                    ArrayList<String> attribsCopy = new ArrayList<String>();
                    attribsCopy.addAll(attribs);
                    stack.push(attribsCopy);
                }
            }
            underlying.openTag(elementName, attribs);
        }

        @Override
        public void closeTag(String elementName) {
            // A div closed outside any quote, or when the stack is empty, is only forwarded. An
            // end marker is written only when the popped entry was a quotedMessage div, so each
            // nested quote gets its own end marker.
            if (quoteStarted && elementName.equals("div") && !stack.isEmpty()) {
                List<String> attribs = stack.pop();
                if(attribs.contains("quotedMessage")){
                    text("--" + translatedEndQuoteStr + "--\n");
                }
                if(stack.isEmpty()){
                    quoteStarted = false;
                }
            }
            underlying.closeTag(elementName);
        }
    }
}
