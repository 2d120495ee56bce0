/*
 * Builds a Body tree from SAX events for HTML-style markup. Block tags (p, lists, headers, table
 * parts) become containers appended to the nearest enclosing container, while inline tags (b, i,
 * span and the like) only add character styles. The parents stack holds one entry per open handled
 * element, so each end tag pops what its start tag pushed. Characters collect in a pending
 * StyledTextFragment that is flushed into the current container whenever a container starts or
 * ends. Separate deques carry data-outputclass and data-ruletag values from body, div and list
 * scopes down to nested containers, and figureWithImage with divLevel turns images into figure
 * images inside a div whose class begins with "fig ".
 */
package com.dorviza.webcenter.pcm.rck.parser;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.pcm.rck.RCKConstants;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.pcm.rck.data.Body;
import com.dorviza.webcenter.pcm.rck.data.CharacterStyling;
import com.dorviza.webcenter.pcm.rck.data.CustomStyleRules;
import com.dorviza.webcenter.pcm.rck.data.Header;
import com.dorviza.webcenter.pcm.rck.data.InlineImage;
import com.dorviza.webcenter.pcm.rck.data.InlineImageFigure;
import com.dorviza.webcenter.pcm.rck.data.InlineTag;
import com.dorviza.webcenter.pcm.rck.data.Listing;
import com.dorviza.webcenter.pcm.rck.data.ListingEntry;
import com.dorviza.webcenter.pcm.rck.data.Paragraph;
import com.dorviza.webcenter.pcm.rck.data.RichContent;
import com.dorviza.webcenter.pcm.rck.data.RichContentContainer;
import com.dorviza.webcenter.pcm.rck.data.StyleType;
import com.dorviza.webcenter.pcm.rck.data.StyledCharacter;
import com.dorviza.webcenter.pcm.rck.data.StyledTextFragment;
import com.dorviza.webcenter.pcm.rck.data.Table;
import com.dorviza.webcenter.pcm.rck.data.TableBody;
import com.dorviza.webcenter.pcm.rck.data.TableCell;
import com.dorviza.webcenter.pcm.rck.data.TableFooter;
import com.dorviza.webcenter.pcm.rck.data.TableHeader;
import com.dorviza.webcenter.pcm.rck.data.TableHeaderCell;
import com.dorviza.webcenter.pcm.rck.data.TableRow;
import com.dorviza.webcenter.pcm.rck.parser.data.LineBreak;
import com.dorviza.webcenter.pcm.rck.parser.data.StyleRange;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RckXmlHandler extends DefaultHandler {
    /**
     * Stack of open elements with the innermost at the head. The constructor seeds it with the
     * Body entry, which the body end tag pops. Every other handled start tag except div, img and
     * cursor pushes exactly one entry, and its end tag removes it.
     */
    private Deque<XmlElement> parents;
    private final Body body;
    /**
     * Text, line breaks, images and cursor tags gathered since the last flush; null or empty means
     * nothing is pending.
     */
    private StyledTextFragment textFragment;
    private static final Logger log = LogMgr.getLogger(RckXmlHandler.class);
    /**
     * Depth of nested divs counted from the innermost figure div, which is level 1; it is used to
     * tell when figure mode ends.
     */
    private int divLevel;
    /**
     * Per-scope data-outputclass values of open body, list, list item and div elements. They are
     * appended at the tail and removed with pollLast when lists, items and divs end, while the
     * body entry stays. An empty string marks a missing value so that removals stay paired.
     */
    private Deque<String> divOutputclasses;
    private Deque<String> divRuleTags;
    /**
     * Joined outer output classes captured as a div closes, including that div's own value,
     * applied to text flushed under a container that has no parent.
     */
    private String previousOuterclasses;
    private String previousRuleTags;
    /**
     * True while inside a div whose class starts with "fig "; images created then are
     * InlineImageFigure instances.
     */
    private boolean figureWithImage;

    private static final String BODY_TAG = "body";
    private static final String PARAGRAPH_TAG = "p";
    private static final String UNORDERED_LIST_TAG = "ul";
    private static final String ORDERED_LIST_TAG = "ol";
    private static final String LIST_ITEM_TAG = "li";
    private static final String HEADER1_TAG = "h1";
    private static final String HEADER2_TAG = "h2";
    private static final String HEADER3_TAG = "h3";
    private static final String HEADER4_TAG = "h4";
    private static final String HEADER5_TAG = "h5";
    private static final String HEADER6_TAG = "h6";
    private static final String TABLE_TAG = "table";
    private static final String TABLE_HEAD_TAG = "thead";
    private static final String TABLE_BODY_TAG = "tbody";
    private static final String TABLE_FOOT_TAG = "tfoot";
    private static final String TABLE_ROW_TAG = "tr";
    private static final String TABLE_CELL_TAG = "td";
    private static final String TABLE_CELL_HEADER_TAG = "th";
    private static final String BR_TAG = "br";
    private static final String IMG_TAG = "img";
    private static final String BOLD_TAG = "b";
    private static final String STRONG_TAG = "strong";
    private static final String ITALIC_TAG = "i";
    private static final String EM_TAG = "em";
    private static final String UNDERLINE_TAG = "u";
    private static final String STRIKE_TAG = "strike";
    private static final String STRIKE_S_TAG = "s";
    private static final String SUB_TAG = "sub";
    private static final String SUPER_TAG = "super";
    private static final String SUP_TAG = "sup";
    private static final String SPAN_TAG = "span";
    private static final String DIV_TAG = "div";
    private static final String CURSOR_TAG = "cursor";

    private static final String CLASS_ATTR = "class";
    private static final String DATA_OUTPUTCLASS_ATTR = "data-outputclass";
    private static final String DATA_RULETAG_ATTR = "data-ruletag";
    private static final String STYLE_ATTR = "style";

    public RckXmlHandler() {
        this.parents = new ArrayDeque<>();
        this.divLevel = 0;
        this.divOutputclasses = new ArrayDeque<>();
        this.divRuleTags = new ArrayDeque<>();
        this.previousOuterclasses = "";
        this.previousRuleTags = "";
        this.figureWithImage = false;
        body = new Body();
        // The body entry lets getCurrentParent and the text flush work before any block tag opens.
        parents.push(new XmlElement(body));
    }

    public Body getBody() {
        return body;
    }

    /**
     * Walks the stack from the innermost entry outward and returns the first one holding a
     * container, skipping style ranges and line breaks; it falls back to the body.
     */
    private RichContentContainer<? extends RichContent> getCurrentParent() {
        for (XmlElement parent : parents) {
            if (parent.getRichContentContainer() != null) {
                return parent.getRichContentContainer();
            }
        }

        // this should not happen
        return body;
    }

    /**
     * Merges the style types of every open element, innermost first, so text inside <b><i> carries
     * both BOLD and ITALIC; entries without a style range add nothing.
     */
    private CharacterStyling getCurrentCharacterStyling() {
        List<StyleType> styles = new ArrayList<>();
        parents.forEach(p -> styles.addAll(p.getCharacterStyleTypes()));
        return new CharacterStyling(styles);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Tags are matched on the lowercased qName, so <P> and <p> are handled alike.
        String tagName = qName.toLowerCase();
        switch (tagName) {
            case BODY_TAG:
                // The body tag pushes no stack entry; it only records an outer class and rule tag
                // that later containers inherit.
                this.addOuterOutputclass(attributes);
                this.addOuterRuleTag(attributes);
                break;
            case PARAGRAPH_TAG:
                this.startValidXmlContainer(new Paragraph(), attributes);
                break;
            case UNORDERED_LIST_TAG:
                this.startValidXmlContainer(new Listing(false), attributes);
                // The list's own values are added after startValidXmlContainer, so they reach its
                // children but are not prefixed a second time onto the list itself.
                this.addOuterOutputclass(attributes);
                this.addOuterRuleTag(attributes);
                break;
            case ORDERED_LIST_TAG:
                this.startValidXmlContainer(new Listing(true), attributes);
                this.addOuterOutputclass(attributes);
                this.addOuterRuleTag(attributes);
                break;
            case LIST_ITEM_TAG:
                this.startValidXmlContainer(new ListingEntry(), attributes);
                this.addOuterOutputclass(attributes);
                this.addOuterRuleTag(attributes);
                break;
            case HEADER1_TAG:
                this.startValidXmlContainer(new Header(Header.Type.H1), attributes);
                break;
            case HEADER2_TAG:
                this.startValidXmlContainer(new Header(Header.Type.H2), attributes);
                break;
            case HEADER3_TAG:
                this.startValidXmlContainer(new Header(Header.Type.H3), attributes);
                break;
            case HEADER4_TAG:
                this.startValidXmlContainer(new Header(Header.Type.H4), attributes);
                break;
            case HEADER5_TAG:
                this.startValidXmlContainer(new Header(Header.Type.H5), attributes);
                break;
            case HEADER6_TAG:
                this.startValidXmlContainer(new Header(Header.Type.H6), attributes);
                break;
            case TABLE_TAG:
                Table table;
                table = new Table();
                this.startValidXmlContainer(table, attributes);
                // Column widths are taken from the data-col-widths attribute
                String tableCellWidths = attributes.getValue("data-col-widths");
                // A missing attribute passes null to setCellWidths.
                table.setCellWidths(tableCellWidths);
                break;
            case TABLE_HEAD_TAG:
                this.startValidXmlContainer(new TableHeader(), attributes);
                break;
            case TABLE_BODY_TAG:
                this.startValidXmlContainer(new TableBody(), attributes);
                break;
            case TABLE_FOOT_TAG:
                this.startValidXmlContainer(new TableFooter(), attributes);
                break;
            case TABLE_ROW_TAG:
                this.startValidXmlContainer(new TableRow(), attributes);
                break;
            case TABLE_CELL_TAG:
                String colSpanStr = attributes.getValue("colspan");
                String rowSpanStr = attributes.getValue("rowspan");
                // colspan and rowspan are handed over unparsed and are null when absent;
                // data-width is set before the cell is pushed.
                TableCell cell = new TableCell(colSpanStr, rowSpanStr, false, false);
                cell.setCellWidth(attributes.getValue("data-width"));
                this.startValidXmlContainer(cell, attributes);
                break;
            case TABLE_CELL_HEADER_TAG:
                // Similar to above
                colSpanStr = attributes.getValue("colspan");
                rowSpanStr = attributes.getValue("rowspan");
                TableHeaderCell headerCell = new TableHeaderCell(colSpanStr, rowSpanStr,
                        false, false);
                headerCell.setCellWidth(attributes.getValue("data-width"));
                this.startValidXmlContainer(headerCell, attributes);
                break;
            case BR_TAG:
                if (textFragment == null) {
                    textFragment = new StyledTextFragment();
                }
                // Whitespace just before a line break is dropped, so "a " followed by <br/> yields
                // "a" and a newline.
                if (textFragment.isLastCharWhiteSpace()) {
                    textFragment.trimTralingWhiteSpace();
                }
                // The newline is stored as a styled character in the pending fragment rather than
                // as a separate container.
                StyledCharacter newline = new StyledCharacter('\n', this.getCurrentCharacterStyling());
                textFragment.append(newline);
                // A LineBreak entry is pushed only so that the br end tag, handled with the
                // style-range ends, has something to pop; it adds no styles.
                parents.push(new XmlElement(new LineBreak()));
                break;
            case IMG_TAG:
                if (textFragment == null) {
                    textFragment = new StyledTextFragment();
                }
                // Images are appended inline to the pending fragment and push no stack entry, so
                // the img end tag falls through to the default branch and is only logged.
                InlineImage image = null;
                if(figureWithImage) {
                    image = new InlineImageFigure(getImageAttributes(attributes));
                } else {
                    image = new InlineImage(getImageAttributes(attributes));
                }
                textFragment.append(image);
                break;
            case BOLD_TAG:
            case STRONG_TAG:
                this.startValidXmlStyleRange(new StyleRange(StyleType.BOLD), attributes);
                break;
            case ITALIC_TAG:
            case EM_TAG:
                this.startValidXmlStyleRange(new StyleRange(StyleType.ITALIC), attributes);
                break;
            case UNDERLINE_TAG:
                this.startValidXmlStyleRange(new StyleRange(StyleType.UNDERLINE), attributes);
                break;
            case STRIKE_TAG:
                this.startValidXmlStyleRange(new StyleRange(StyleType.STRIKE), attributes);
                break;
            case STRIKE_S_TAG:
                this.startValidXmlStyleRange(new StyleRange(StyleType.STRIKE), attributes);
                break;
            case SUB_TAG:
                this.startValidXmlStyleRange(new StyleRange(StyleType.SUB), attributes);
                break;
            case SUPER_TAG:
            case SUP_TAG:
                this.startValidXmlStyleRange(new StyleRange(StyleType.SUPER), attributes);
                break;
            case SPAN_TAG:
                // A span pushes a range even when it carries no styles, so its end tag pops the
                // matching entry.
                this.startValidXmlStyleRange(new StyleRange(), attributes);
                break;
            case DIV_TAG:
                String classStr = attributes.getValue(CLASS_ATTR);
                // A div whose class starts with "fig " (trailing space included) enters figure
                // mode and restarts the count, so this div ends up at level 1.
                if(StringUtils.checkForValue(classStr) && classStr.startsWith("fig ")) {
                    figureWithImage = true;
                    divLevel = 0;
                }
                this.divLevel += 1;
                // Divs push no container; they only contribute outer classes and rule tags to the
                // containers nested inside them.
                this.addOuterOutputclass(attributes);
                this.addOuterRuleTag(attributes);
                break;
            case CURSOR_TAG:
                if (textFragment == null) {
                    textFragment = new StyledTextFragment();
                }
                // The cursor becomes an InlineTag in the text flow and, like img, pushes nothing.
                textFragment.append(new InlineTag("cursor"));
                break;
            default:
                // Unknown start tags push nothing and unknown end tags pop nothing, so the stack
                // stays balanced.
                log.info(() -> "Encountered unexpected start tag \"" + tagName + "\".");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tagName = qName.toLowerCase();
        switch (tagName) {
            // Body shares this path: its end pops the Body entry pushed by the constructor.
            case BODY_TAG:
            case PARAGRAPH_TAG:
            case HEADER1_TAG:
            case HEADER2_TAG:
            case HEADER3_TAG:
            case HEADER4_TAG:
            case HEADER5_TAG:
            case HEADER6_TAG:
            case TABLE_TAG:
            case TABLE_HEAD_TAG:
            case TABLE_BODY_TAG:
            case TABLE_FOOT_TAG:
            case TABLE_ROW_TAG:
            case TABLE_CELL_TAG:
            case TABLE_CELL_HEADER_TAG:
                this.endValidXmlContainer();
                break;
            case UNORDERED_LIST_TAG:
            case ORDERED_LIST_TAG:
            case LIST_ITEM_TAG:
                this.endValidXmlContainer();
                // Removes the value added at the list or item start; pollLast matches the tail add
                // in addOuterOutputclass.
                this.divOutputclasses.pollLast();
                this.divRuleTags.pollLast();
                break;
            case BR_TAG:
            case BOLD_TAG:
            case STRONG_TAG:
            case ITALIC_TAG:
            case EM_TAG:
            case UNDERLINE_TAG:
            case STRIKE_TAG:
            case STRIKE_S_TAG:
            case SUB_TAG:
            case SUPER_TAG:
            case SUP_TAG:
            case SPAN_TAG:
                // br shares this path because its start tag pushed a LineBreak entry.
                this.endValidXmlStyleRange();
                break;
            case DIV_TAG:
                // For <div class="fig a"><div><img/></div></div> the levels are 1 and then 2. The
                // inner end sees 2 and drops to 1, and the outer end sees 1 and clears figure
                // mode.
                if(figureWithImage && divLevel == 1) {
                    figureWithImage = false;
                }
                this.divLevel -= 1;
                // The joined classes are read before pollLast, so previousOuterclasses still
                // includes the closing div's own value.
                this.previousOuterclasses = this.outerOutputclasses();
                this.divOutputclasses.pollLast();
                this.previousRuleTags = this.outerRuleTags();
                this.divRuleTags.pollLast();
                break;
            default:
                log.info(() -> "Encountered unexpected end tag \"" + tagName + "\".");
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        // Only the slice [start, start+length) belongs to this event; when a text run arrives over
        // several calls, the pending fragment keeps growing across them.
        chars = Arrays.copyOfRange(chars, start, start + length);
        // Styling is computed once per call because the stack does not change during it.
        CharacterStyling styling = this.getCurrentCharacterStyling();
        if (this.textFragment == null) {
            this.textFragment = new StyledTextFragment();
        }

        for (char c : chars) {
            // Characters matched by WHITESPACE_PATTERN are normalized to a space, and others pass
            // unchanged.
            String character = RCKConstants.WHITESPACE_PATTERN.matcher(String.valueOf(c)).replaceAll(" ");
            StyledCharacter styledChar = new StyledCharacter(character.charAt(0), styling);
            if (StyledCharacter.isWhiteSpace(styledChar)) {
                // Collapses whitespace: a space is kept only after a non-space character, and
                // never at the start of a fragment or right after a line break. For example, "  a
                // b" becomes "a b".
                if (!textFragment.isLastCharWhiteSpace() && !textFragment.hasTrailingLineBreak() && textFragment.size() > 0) {
                    textFragment.append(styledChar);
                }
            } else {
                textFragment.append(styledChar);
            }
        }
    }

    private void startValidXmlContainer(RichContentContainer<? extends RichContent> container, Attributes attributes) {
        // Outer values are read before the push, so the new container's own classes are not yet
        // part of them.
        String outerclasses = this.outerOutputclasses();
        String outerRuleTags = this.outerRuleTags();
        RichContentContainer<? extends RichContent> parent = this.getCurrentParent();

        // Text collected before a block opens, such as loose text before a <p>, is appended to the
        // enclosing container first, which keeps document order.
        if (textFragment != null && textFragment.size() > 0) {
            parent.append(textFragment);
            if (StringUtils.checkForValue(outerclasses)) {
                textFragment.getParent().setOutputclasses(outerclasses);
            }
            textFragment = null;
        }

        // The container is attached to its parent right away, so content appended later while it
        // is on the stack ends up inside it.
        parent.append(container);

        String styleString = attributes.getValue(STYLE_ATTR);
        ParsedStyles parseResult = parseStyleString(styleString);
        List<StyleType> attrStyling = parseResult.styleTypes;

        XmlElement element;
        // The entry gets a StyleRange only when the style attribute yields character styles, and
        // getCurrentCharacterStyling then applies them to all text inside.
        if (!attrStyling.isEmpty()) {
            element = new XmlElement(container, new StyleRange(attrStyling));
        } else {
            element = new XmlElement(container);
        }

        // Other properties such as width may be passed in the style attribute,
        // so set them on the cell directly if TableCell or TableHeaderCell
        if (container instanceof TableCell) {
            ((TableCell) container).setStyles(parseResult.genericDetails);
        }
        // User defined css class
        parents.push(element);
        // The container's own data-outputclass is set first, and outer classes from enclosing
        // scopes are then prefixed, except on table parts. Example: outer "note wide" with own "x"
        // gives "note wide x".
        container.setOutputclasses(attributes.getValue(DATA_OUTPUTCLASS_ATTR));
        if (StringUtils.checkForValue(outerclasses) && !this.isTableElement(container)) {
            container.setOutputclasses((outerclasses + " " + StringUtils.trimValue(container.getOutputclasses()).orElse("")).trim());
        }
        
        // Rule tags are combined the same way, but table parts receive them too.
        container.setRuletags(attributes.getValue(DATA_RULETAG_ATTR));
        if (StringUtils.checkForValue(outerRuleTags)) {
            container.setRuletags((outerRuleTags + " " + StringUtils.trimValue(container.getRuletags()).orElse("")).trim());
        }
    }

    /**
     * Inline tags push one StyleRange entry. Styles from the style attribute and a
     * data-outputclass style are merged into the tag's own style, so all enclosed text carries
     * them.
     */
    private void startValidXmlStyleRange(StyleRange styleRange, Attributes attributes) {
        ParsedStyles parsedResult = parseStyleString(attributes.getValue(STYLE_ATTR));
        List<StyleType> attrStyling = parsedResult.styleTypes();
        
        if (!attrStyling.isEmpty()) {
            styleRange.addCharacterStyleTypes(attrStyling);
        }
        String outputclasses = attributes.getValue(DATA_OUTPUTCLASS_ATTR);
        if (StringUtils.checkForValue(outputclasses)) {
            StyleType outputclassStyleType = StyleType.outputclassStyle(outputclasses);
            styleRange.addCharacterStyleTypes(Collections.singletonList(outputclassStyleType));
        }
        parents.push(new XmlElement(styleRange));
    }

    private void endValidXmlContainer() {
        // The pending text belongs to the container being closed, which is still the nearest
        // container on the stack, so the flush must happen before the pop.
        if (textFragment != null && textFragment.size() > 0) {
            RichContentContainer<? extends RichContent> parent = this.getCurrentParent();
            parent.append(textFragment);
            // The closing div's class set is applied to the fragment's parent only when the
            // receiving container has no parent of its own.
            if (parent.getParent() == null && StringUtils.checkForValue(previousOuterclasses)) {
                textFragment.getParent().setOutputclasses(previousOuterclasses);
            }
            textFragment = null;
        }
        // In well-formed XML all inner entries are already popped, so the top entry is the closing
        // container's own.
        parents.pop();
    }

    private void endValidXmlStyleRange() {
        // Pops the style range or line break pushed by the matching start tag.
        parents.pop();
    }

    // Helper class to return multiple values
    private record ParsedStyles(List<StyleType> styleTypes, Map<String, String> genericDetails) {
    }

    /**
     * Splits the attribute on ';' and each lowercased rule on ':'. A rule needs exactly one colon
     * and a non-empty key and value. Pairs that CustomStyleRules.simplify maps become character
     * styles, other allowlisted pairs go to the generic map, and the rest are dropped without a
     * log. Example: "a:b;;c" logs warnings for the empty rule and for "c". A null or blank string
     * yields two empty collections.
     */
    private ParsedStyles parseStyleString(String styleString) {
        List<StyleType> types = new ArrayList<>();
        Map<String, String> genericDetails = new HashMap<>();

        if (styleString != null && styleString.trim().length() != 0) {
            String[] rules = styleString.split(";");
            for (String rule : rules) {
                String[] keyValue = rule.toLowerCase().split(":");
                if (keyValue.length == 2) {
                    String key = keyValue[0].trim();
                    String value = keyValue[1].trim();

                    if (key.length() > 0 && value.length() > 0) {
                        StyleType simplified = CustomStyleRules.simplify(key, value);
                        if (simplified != null) {
                            types.add(simplified);
                        } else if (CustomStyleRules.isAllowed(key, value)){ // Consider allowlisted styles as generic details and add it to map
                            genericDetails.put(key, value);
                        }
                    } else {
                        log.warning(() -> "Unsupported custom style key: \"" + key + "\" value: \"" + value + "\".");
                    }
                } else {
                    log.warning(() -> "Unsupported custom style \"" + rule + "\".");
                }
            }
            return new ParsedStyles(types, genericDetails);
        }
        return new ParsedStyles(types, genericDetails);
    }

    /**
     * Copies a fixed set of attributes, storing absent ones as null values; "inline" is added only
     * when data-inline has a value.
     */
    private Map<String, String> getImageAttributes(Attributes attributes) {
        Map<String, String> supportedAttributes = new HashMap<>();
        supportedAttributes.put("src", attributes.getValue("src"));
        supportedAttributes.put("class", attributes.getValue(CLASS_ATTR));
        supportedAttributes.put("data-smartobjectid", attributes.getValue("data-smartobjectid"));
        supportedAttributes.put("data-fromdocversion", attributes.getValue("data-fromdocversion"));
        supportedAttributes.put("data-todocversion", attributes.getValue("data-todocversion"));
        supportedAttributes.put("data-fromlang", attributes.getValue("data-fromlang"));
        supportedAttributes.put("data-filename", attributes.getValue("data-filename"));
        supportedAttributes.put("docversionid", attributes.getValue("docversionid"));
        supportedAttributes.put("name", attributes.getValue("name"));
        supportedAttributes.put("docid", attributes.getValue("docid"));

        String inline = attributes.getValue("data-inline");
        if (StringUtils.checkForValue(inline)) {
            supportedAttributes.put("inline", inline);
        }

        return supportedAttributes;
    }

    /**
     * Joins the non-empty scope values from outermost to innermost, since entries are added at the
     * tail; ["a", "", "b c"] gives "a b c".
     */
    private String outerOutputclasses() {
        return this.divOutputclasses.stream()
                .filter(item -> StringUtils.checkForValue(item))
                .collect(Collectors.joining(" "));
    }

    private String outerRuleTags() {
        return this.divRuleTags.stream()
                .filter(item -> StringUtils.checkForValue(item))
                .collect(Collectors.joining(" "));
    }

    /**
     * Always adds one entry, using an empty string when the attribute is missing, so the matching
     * pollLast removes this scope's value and not an outer one.
     */
    private void addOuterOutputclass(Attributes attributes) {
        String outputclassStr = attributes.getValue(DATA_OUTPUTCLASS_ATTR);
        this.divOutputclasses.add((StringUtils.checkForValue(outputclassStr)) ? outputclassStr : "");
    }

    private void addOuterRuleTag(Attributes attributes) {
        String ruleTagStr = attributes.getValue(DATA_RULETAG_ATTR);
        this.divRuleTags.add((StringUtils.checkForValue(ruleTagStr)) ? ruleTagStr : "");
    }
    
    /**
     * Decides by simple class name: TableHeader, TableBody, TableFooter, TableRow, TableCell and
     * TableHeaderCell match, while a subclass with another name would not.
     */
    private boolean isTableElement(RichContentContainer<? extends RichContent> container) {
        String className = container.getClass().getSimpleName();
        // Parts of a table (head, body, rows, cells), but not the table itself
        return className.startsWith("Table") && !className.equals("Table");
    }
}
