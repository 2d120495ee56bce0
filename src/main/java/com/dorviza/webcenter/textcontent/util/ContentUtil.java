/*
 * Static helpers for text contents: copying template settings onto a content, converting between
 * simple text, rich-text markup, CHILI structured text and Excel rich strings, and comparing
 * artwork text with library text for reuse. Most comparisons first reduce markup to plain text
 * through RCKFormatter parsing and a simple-text export profile. They then optionally trim,
 * lowercase or collapse whitespace, and fall back to a structural Body comparison only when the
 * plain texts already agree. The smart-name helpers decode smart text with the standard encoding
 * to compare it or rebuild it part by part. The remaining members build or read save-action JSON
 * with org.json and Gson, and the class keeps no state between calls.
 */
package com.dorviza.webcenter.textcontent.util;

import com.dorviza.util.StringUtils;
import com.dorviza.wcr.ssoapi.instance.SSOPasswordRecheckType;
import com.dorviza.webcenter.pcm.rck.PCMFormatter;
import com.dorviza.webcenter.pcm.rck.RCKFormatter;
import com.dorviza.webcenter.pcm.rck.data.Body;
import com.dorviza.webcenter.pcm.rck.parser.CHILIXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.SimpleTextExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XSSFRichTextProfile;
import com.dorviza.webcenter.pcm.rck.util.RCKSmartNameUtils;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.smartnames.SmartNameDictionary;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.smartnames.SmartNameStringPart;
import com.dorviza.webcenter.src.documentreference.ReferenceDocExpiryInfo;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.textcontent.ChiliTextType;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentApprovalType;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.ContentLayoutType;
import com.dorviza.webcenter.textcontent.ContentMergeReuseEnum;
import com.dorviza.webcenter.textcontent.ContentState;
import com.dorviza.webcenter.textcontent.ContentTextType;
import com.dorviza.webcenter.textcontent.SingleTextContent;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TextContent;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.dorviza.webcenter.textcontent.TextData;
import com.dorviza.webcenter.textcontent.TextDataResolvedSmartObject;
import com.dorviza.webcenter.textcontent.TextDataSmartName;
import com.dorviza.webcenter.textcontent.save.ContentSaveAction;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;

/**
 * Holds only static methods and one constant, so no instance is needed and nothing carries over
 * from one call to the next.
 */
public class ContentUtil {

    /**
     * Non-breaking space U+00A0; the comparison helpers turn it into an ordinary space before
     * trimming, because String.trim only removes characters up to U+0020 and would leave it in
     * place.
     */
    private static final String NBSP_UNICODE = "\u00A0";

    /**
     * Copies the selected settings of the template onto the source content in place. A key in
     * contentPropertyMap is skipped only when it maps to Boolean.TRUE; a missing key or false
     * means copy, so a null or empty map copies every setting. If either content is null, nothing
     * is changed.
     */
    public static void applyContentTemplate(final Content templateContentDocument, Content sourceContentDocument,
                                            Map<String, Boolean> contentPropertyMap, final Pattern smartInheritWhiteListPattern) {

        if (null == templateContentDocument) {
            return;
        }
        if (null == sourceContentDocument) {
            return;
        }

        // A null map becomes empty, which doCopyValue reads as copying every property.
        if (null == contentPropertyMap) {
            contentPropertyMap = new HashMap<>();
        }

        if (doCopyValue(contentPropertyMap.get("approvaltype"))) {
            sourceContentDocument.setApprovalType(templateContentDocument
                    .getApprovalType());
        }
        if (doCopyValue(contentPropertyMap.get("type"))) {
            sourceContentDocument.updateType(templateContentDocument.getType());
        }
        if (doCopyValue(contentPropertyMap.get("invariant"))) {
            // A failure to set the invariant flag is not passed on. For the invariant error tag
            // the source falls back to variant; any other WebCenterRemoteException is swallowed
            // and the remaining properties are still copied.
            try {
                sourceContentDocument.setInvariant(templateContentDocument.isInvariant());
            } catch (WebCenterRemoteException e) {
                // Fall back to a variant content when the invariant flag cannot be set.
                if (ContentErrorTags.CONTENT_INVARIANT_ERROR.equals(e)) {
                    sourceContentDocument.setInvariant(false);
                }
            }
        }
        // Copied only when both contents are single-text contents; for other kinds the setting is
        // left alone even if the map asks for it.
        if (doCopyValue(contentPropertyMap.get("allowsinglesmarttext"))
                && sourceContentDocument instanceof SingleTextContent
                && templateContentDocument instanceof SingleTextContent) {

            sourceContentDocument.updateAllowSingleSmartText(templateContentDocument
                    .isAllowSingleSmartTextEnabled());
        }
        // The two inherit sub-settings are examined only when allowInheritContent itself is
        // copied, so mapping allowInheritContent to true also skips inheritonlysmarttext and
        // inheritContentFrom.
        if (doCopyValue(contentPropertyMap.get("allowInheritContent"))) {
            sourceContentDocument.setAllowInheritContent(templateContentDocument.isAllowInheritContentEnabled());
            if (doCopyValue(contentPropertyMap.get("inheritonlysmarttext"))) {
                sourceContentDocument.updateInheritOnlySmartText(templateContentDocument.isInheritOnlySmartTextEnabled(), smartInheritWhiteListPattern);
            }
            if (doCopyValue(contentPropertyMap.get("inheritContentFrom"))) {
                sourceContentDocument.setInheritContentFrom(templateContentDocument.getInheritContentFrom());
            }
        }
        // The type test reads the template, not the source. Search source and auto-suggest are
        // therefore copied whenever the template is a smart-name content, whether or not the type
        // was copied above.
        if (templateContentDocument.getType().equals(ContentTextType.SMARTNAME)) {
            if (doCopyValue(contentPropertyMap.get("searchsource"))) {
                sourceContentDocument.setSearchSource(templateContentDocument.getSearchSource());
            }
            if (doCopyValue(contentPropertyMap.get("autosuggest"))) {
                sourceContentDocument.setAutoSuggest(templateContentDocument.isAutoSuggestEnabled());
            }
        }
        // Replaces rather than merges: the source list is cleared first, so permissions present
        // only on the source are lost.
        if (doCopyValue(contentPropertyMap.get("permission"))) {
            sourceContentDocument.getPermission().clear();
            sourceContentDocument.getPermission().addAll(templateContentDocument.getPermission());
        }
        if (doCopyValue(contentPropertyMap.get("maxchars"))) {
            copyTextContentCharacterLimit(templateContentDocument, sourceContentDocument);
        }
        if (doCopyValue(contentPropertyMap.get("layout"))) {
            copyTableContentLayout(templateContentDocument, sourceContentDocument);
        }
    }

    /**
     * Does nothing unless both contents are single-text contents, so a maxchars request between
     * other kinds is silently ignored.
     */
    private static void copyTextContentCharacterLimit(final Content templateContentDocument, Content sourceContentDocument) {
        if (sourceContentDocument instanceof SingleTextContent && templateContentDocument instanceof SingleTextContent) {
            final TextContent sourceTemplateTextContent = (TextContent) templateContentDocument;
            final TextContent sourceTextContent = (TextContent) sourceContentDocument;
            sourceTextContent.setMaxChars(sourceTemplateTextContent.getMaxChars());
        }
    }

    /**
     * Copies the layout type and the layout together; nothing happens unless both contents are
     * table contents.
     */
    private static void copyTableContentLayout(final Content templateContentDocument, Content sourceContentDocument) {
        if (sourceContentDocument instanceof TableContent && templateContentDocument instanceof TableContent) {
            final TableContent sourceTemplateTableContent = (TableContent) templateContentDocument;
            final TableContent sourceTableContent = (TableContent) sourceContentDocument;
            sourceTableContent.setLayoutType(sourceTemplateTableContent.getLayoutType());
            sourceTableContent.setLayout(sourceTemplateTableContent.getLayout());
        }
    }

    /**
     * Turns a pipe-separated delimiter list into one regex alternation that matches any of the
     * delimiters literally. Each entry is wrapped with Pattern.quote, the entry written as
     * backslash-n becomes the regex \r?\n so both line endings match, and empty entries are
     * dropped. Returns an empty string when checkForValue rejects the input.
     */
    public static String getEscapedDelimiterString(String delimiters) {
        // |||,_|_,@,_ @_||_@,**
        if (!StringUtils.checkForValue(delimiters)) {
            return "";
        }
        String[] delimitersArray = null;
        StringBuffer delimiterbuffer = null;
        List<String> newList = null;
        boolean hasPipe = false;

        // A triple pipe stands for a literal pipe delimiter: it is collapsed to one separator and
        // a quoted pipe is emitted first. Example: |||;|, becomes |;|, which splits into an empty
        // entry, ; and , and yields \Q|\E|\Q;\E|\Q,\E.
        if (delimiters.indexOf("|||") >= 0) {
            delimiters = delimiters.replace("|||", "|");
            hasPipe = true;
        }
        // String.split drops trailing empty entries, and the loop skips the remaining empty ones,
        // such as the entry before a leading pipe.
        delimitersArray = delimiters.split("\\|");
        List<String> delimitersList = Arrays.asList(delimitersArray);
        newList = new ArrayList<>(delimitersList);
        delimiterbuffer = new StringBuffer();
        if (hasPipe) {
            delimiterbuffer = delimiterbuffer.append(Pattern.quote("|") + "|");
        }
        for (String delimiter : newList) {
            if (delimiter.length() > 0) {
                // The Java literal here is the two characters backslash and n as typed in the
                // setting, not a real newline character.
                if (delimiter.equals("\\n")) {
                    delimiterbuffer = delimiterbuffer.append("\\r?\\n");
                }
                else {
                    delimiterbuffer = delimiterbuffer.append(Pattern.quote(delimiter));
                }
                delimiterbuffer = delimiterbuffer.append("|");
            }
        }
        // Cuts off the bar appended after the last entry. At least one entry or the pipe must have
        // been appended, since the length minus one would otherwise be negative.
        return delimiterbuffer.substring(0, delimiterbuffer.length() - 1);
    }

    /**
     * Parses the markup into a Body and exports plain text with a simple-text profile; the
     * emptiness, comparison, Chili and hashing helpers below all go through this method.
     */
    public static String convertRichToSimpleText(String richText) {
        SimpleTextExportProfile simpleTextExportProfile = new SimpleTextExportProfile(true);
        return RCKFormatter.parse(richText).toSimpleText(simpleTextExportProfile);
    }

	/**
	 * Same parse-and-export path as convertRichToSimpleText but with a differently configured
	 * profile, so its output may differ and the two are not interchangeable for comparisons.
	 */
	public static String convertRichToSimpleTextForReuse(String richText) {
		SimpleTextExportProfile simpleTextExportProfile = new SimpleTextExportProfile(true, "", "", true);
		return RCKFormatter.parse(richText).toSimpleText(simpleTextExportProfile);
	}

    public static String convertSimpleToRichText(String simpleText) {
        // Defaults to wrapping the paragraph in a body element.
        return convertSimpleToRichText(simpleText, false);
    }

    /**
     * XML-escapes the text first so characters such as < and & stay text, turns each line break,
     * with or without a preceding carriage return, into <br/>, and wraps everything in one
     * paragraph. Example: a<b, CR LF, c gives <body><p>a&lt;b<br/>c</p></body> before
     * cleanTextDataString runs.
     */
    public static String convertSimpleToRichText(String simpleText, boolean excludeBody) {
        String richTextString = StringEscapeUtils.escapeXml(simpleText);
        richTextString = richTextString.replaceAll("\\r?\\n{1}", "<br/>");
        richTextString = "<p>" + richTextString + "</p>";
        if (!excludeBody) {
            richTextString = "<body>" + richTextString + "</body>";
        }
        richTextString = RCKFormatter.cleanTextDataString(richTextString, false, false);
        return richTextString;
    }

    /**
     * Normalises a text that carries no visible content to an empty string, using the rules of
     * isEmpty.
     */
    public static String handleTextForEmpty(String textDataString, String contentTextType) {
        if (isEmpty(textDataString, contentTextType)) {
            return "";
        }
        return textDataString;
    }

    /**
     * Any type name that does not resolve to SIMPLE is checked after conversion to plain text.
     * Markup without text, such as an empty paragraph, therefore counts as empty.
     */
    public static Boolean isEmpty(String textDataString, String contentTextType) {
        Boolean result = (!StringUtils.checkForValue(textDataString));
        if (result) {
            return result;
        }
        if (ContentTextType.SIMPLE != ContentTextType.getEnumFor(contentTextType)) {
            result = !StringUtils.checkForValue(convertRichToSimpleText(textDataString));
        }
        return result;
    }

    /**
     * Builds a value-to-number map from attributes named LOCALE_ followed only by digits and
     * having a non-empty value. Example: LOCALE_12 with value en gives en -> 12. Other attributes
     * are ignored, and when two locale attributes share a value the later one wins.
     */
    public static Map<String, String> initLocaleInfoMapAttr(Vector<? extends BaseAttrValue> attrValueList) {
        Map<String, String> localeInfoMap = new TreeMap<String, String>();
        for (BaseAttrValue attrValue : attrValueList) {
            String name = attrValue.getAttribute().getName();
            String value = attrValue.getValueAsString();
            Pattern pattern = Pattern.compile("(LOCALE_)[0-9]+");
            Matcher matcher = pattern.matcher(name);
            if (matcher.matches() && StringUtils.checkForValue(value)) {
                localeInfoMap.put(value, name.replace("LOCALE_", ""));
            }
        }
        return localeInfoMap;
    }

    /**
     * Inverse of initLocaleInfoMapAttr: the same attributes give number -> value, for example 12
     * -> en. The keys are sorted as strings, so 10 comes before 2.
     */
    public static Map<String, String> getLocalelangMap(Vector<? extends BaseAttrValue> attrValueList) {
        Map<String, String> localeInfoMap = new TreeMap<String, String>();
        for (BaseAttrValue attrValue : attrValueList) {
            String name = attrValue.getAttribute().getName();
            String value = attrValue.getValueAsString();
            Pattern pattern = Pattern.compile("(LOCALE_)[0-9]+");
            Matcher matcher = pattern.matcher(name);
            if (matcher.matches() && StringUtils.checkForValue(value)) {
                localeInfoMap.put(name.replace("LOCALE_", ""), value);
            }
        }
        return localeInfoMap;
    }

    /**
     * Checks that the content has exactly one master element with text. The text returned with
     * NO_ERROR is the normalised form from convertRichToSimple (trimmed, lowercased, whitespace
     * optionally collapsed), suited to equality tests rather than display.
     */
    public static Pair<ContentMergeReuseEnum, String> validateMasterElement(final TextContent content,
                                                                            final boolean isIgnoreWhiteSpace) {
        List<TextContentElement> masterLangElements = content.getMasterElements();
        if (masterLangElements.isEmpty()) {
            return new Pair<ContentMergeReuseEnum, String>(ContentMergeReuseEnum.NO_MASTER_TEXT, null);
        }
        if (masterLangElements.size() > 1) {
            return new Pair<ContentMergeReuseEnum, String>(ContentMergeReuseEnum.MULTIPLE_MASTER_TEXT, null);
        }
        if (masterLangElements.size() == 1) {
            TextContentElement langElement = masterLangElements.iterator().next();
            String contentText = convertRichToSimple(langElement, isIgnoreWhiteSpace);
            if (!StringUtils.checkForValue(contentText)) {
                return new Pair<ContentMergeReuseEnum, String>(ContentMergeReuseEnum.NO_MASTER_TEXT, null);
            }
            return new Pair<ContentMergeReuseEnum, String>(ContentMergeReuseEnum.NO_ERROR, contentText);
        }
        return new Pair<ContentMergeReuseEnum, String>(ContentMergeReuseEnum.UNKNOWN_ERROR, null);
    }

    /**
     * Markup is converted only when the parent content is rich text or smart name; other types use
     * the stored string as is. Example with isIgnoreWhiteSpace: "  Hello\n\tWorld " becomes "hello
     * world".
     */
    private static String convertRichToSimple(final TextContentElement langElement, final boolean isIgnoreWhiteSpace) {
        String contentText = "";
        if (langElement.getParentContent().getType() == ContentTextType.RICHTEXT
                || langElement.getParentContent().getType() == ContentTextType.SMARTNAME) {
            contentText = convertRichToSimpleText(langElement.getTextData()
                    .getTextDataString()).trim();
        }
        else {
            contentText = langElement.getTextData().getTextDataString().trim();
        }
        contentText = contentText.toLowerCase();
        if (isIgnoreWhiteSpace) {
            contentText = contentText.replaceAll("\\s+", " ");
        }
        return contentText;
    }

    /**
     * Produces one pair per translation element, in the content's order. A filled element reports
     * NO_ERROR with its language code, not its text, and an empty one reports NO_TRANSLATION_TEXT;
     * a content without translations gives an empty list.
     */
    public static List<Pair<ContentMergeReuseEnum, String>> validateTransElement(final TextContent content,
                                                                                 final boolean isIgnoreWhiteSpace) {
        List<Pair<ContentMergeReuseEnum, String>> resultsList = new ArrayList<Pair<ContentMergeReuseEnum, String>>();
        List<TextContentElement> transLangElements = content.getTranslationElements();
        if (!transLangElements.isEmpty()) {
            for (TextContentElement langElement : transLangElements) {
                String contentText = convertRichToSimple(langElement, isIgnoreWhiteSpace);
                Pair<ContentMergeReuseEnum, String> elementPair = null;
                if (!StringUtils.checkForValue(contentText)) {
                    elementPair =
                            new Pair<ContentMergeReuseEnum, String>(
                                    ContentMergeReuseEnum.NO_TRANSLATION_TEXT, null);
                }
                else {
                    elementPair = new Pair<ContentMergeReuseEnum, String>(ContentMergeReuseEnum.NO_ERROR
                                    , langElement.getLanguage());
                }
                resultsList.add(elementPair);
            }
        }
        return resultsList;
    }

    /**
     * Decides whether a library content can be reused for an artwork content. The artwork master
     * text is compared with the library element of the same language, first as plain text and
     * then, unless rich-text differences are ignored, by structure. Translations are compared only
     * after the master matches, and results rank INCONSISTENT_LIBRARY_TRANSLATION above
     * UPDATE_LIB_CONTENT above NO_ERROR.
     */
    public static ContentMergeReuseEnum processMatchingContentFromLibrary(
            final TextContent libraryTextContent
            , final TextContent artworkTextContent, final boolean isIgnoreCase
            , final boolean isIgnoreWhiteSpace, final boolean isOnlyCheckOnMasterLang
            , final boolean isIgnoreRichTextDiff) {

        boolean hasInconsistentLanguage = false;

        boolean isLibraryContentRequireUpdate = false;

        boolean isSameMasterText = false;
        String masterText;

        // Master text is retrieved from the artwork content
        TextContentElement masterElement = artworkTextContent
                .getMasterElements().get(0);

        // The first master element of the artwork is taken without a size check, so the artwork
        // needs at least one. isIgnoreWhiteSpace also acts as the trim flag of getSimpleText, so
        // without it leading and trailing spaces count in the comparison.
        masterText = getSimpleText(artworkTextContent, masterElement, isIgnoreWhiteSpace);

        // An empty artwork master text leaves isSameMasterText false, so the translation loop is
        // skipped and the result is NO_ERROR.
        if (StringUtils.checkForValue(masterText)) {

            // The library element is chosen by the artwork master's language, whichever element
            // the library itself marks as master.
            TextContentElement libraryContentLanguageElement = libraryTextContent
                    .getElementForLanguage(masterElement.getLanguage());

            String libraryContentText = getSimpleText(libraryTextContent, libraryContentLanguageElement, isIgnoreWhiteSpace);
            if (isIgnoreWhiteSpace) {
                masterText = masterText.replaceAll("\\s+", " ");
                libraryContentText = libraryContentText.replaceAll("\\s+",
                        " ");
            }
            isSameMasterText = isIgnoreCase ? libraryContentText.equalsIgnoreCase(masterText)
                    : libraryContentText.equals(masterText);

            // The structural check runs only when the plain texts already match, so it can only
            // turn a match into a mismatch.
            if (isSameMasterText && !isIgnoreRichTextDiff) {
                isSameMasterText = compareRichText(libraryContentLanguageElement.getTextData().getTextDataString(),
                        masterElement.getTextData().getTextDataString(), isIgnoreCase, isIgnoreWhiteSpace);
            }
            // Only an element flagged as master can reject the match here; otherwise a mismatch
            // just skips the translation loop and ends in NO_ERROR.
            if (masterElement.isMaster() && !isSameMasterText) {
                return ContentMergeReuseEnum.NO_MATCH;
            }

        }
        if (isSameMasterText) {
            for (TextContentElement artworkContentLanguageElement : artworkTextContent
                    .getTranslationElements()) {
                String artworkContentText = "";

                boolean isSameText = false;
                artworkContentText = getSimpleText(artworkTextContent, artworkContentLanguageElement, isIgnoreWhiteSpace);
                // Empty artwork translations are skipped and never affect the outcome.
                if (StringUtils.checkForValue(artworkContentText)) {
                    TextContentElement libraryContentLanguageElement = libraryTextContent
                            .getElementForLanguage(artworkContentLanguageElement.getLanguage());
                    // A language missing from the library does not fail the match; it marks the
                    // library for update and moves on to the next translation.
                    if (null == libraryContentLanguageElement) {
                        isLibraryContentRequireUpdate = true;
                        continue;
                    }
                    String libraryContentText = "";

                    libraryContentText = getSimpleText(libraryTextContent, libraryContentLanguageElement, isIgnoreWhiteSpace);
                    if (isIgnoreWhiteSpace) {
                        artworkContentText = artworkContentText.replaceAll("\\s+", " ");
                        libraryContentText = libraryContentText.replaceAll("\\s+", " ");
                    }

                    isSameText = isIgnoreCase ? libraryContentText.equalsIgnoreCase(
                            artworkContentText) : libraryContentText
                            .equals(artworkContentText);
                    if (isSameText && !isIgnoreRichTextDiff) {
                        isSameText = compareRichText(libraryContentLanguageElement.getTextData().getTextDataString(),
                                artworkContentLanguageElement.getTextData().getTextDataString(), isIgnoreCase, isIgnoreWhiteSpace);
                    }
                    // When the library already has text for this language and all languages are
                    // checked, a difference marks a conflicting translation and stops the loop.
                    // Otherwise, with empty library text or only the master language checked, a
                    // difference only asks for a library update. Example: library fr Bonjour
                    // against artwork fr Salut gives INCONSISTENT_LIBRARY_TRANSLATION; an empty
                    // library fr text gives UPDATE_LIB_CONTENT.
                    if (StringUtils.checkForValue(libraryContentText)
                            && !isOnlyCheckOnMasterLang) {
                        if (!isSameText) {
                            hasInconsistentLanguage = true;
                            break;
                        }
                    }
                    else if (!isSameText) {
                        isLibraryContentRequireUpdate = true;
                    }
                }
            }
        }
        if (hasInconsistentLanguage) {
            return ContentMergeReuseEnum.INCONSISTENT_LIBRARY_TRANSLATION;
        }
        else if (isLibraryContentRequireUpdate) {
            return ContentMergeReuseEnum.UPDATE_LIB_CONTENT;
        }
        else {
            return ContentMergeReuseEnum.NO_ERROR;
        }
    }

    /**
     * Two-stage comparison: a plain-text check with non-breaking spaces turned into spaces and the
     * result trimmed, then, only if that matches, a parse of both markups and Body.visualEquals.
     * The target comes first in the parameters, but visualEquals is called on the source body with
     * the target as argument.
     */
    public static boolean compareRichText(String targetTextContent, String sourceTextContent,
                                          final boolean isIgnoreCase, boolean isIgnoreWhiteSpace) {

        String sourceSimpleText = ContentUtil.convertRichToSimpleText(sourceTextContent);
        String targetSimpleText = ContentUtil.convertRichToSimpleText(targetTextContent);

        sourceSimpleText = sourceSimpleText.replace(NBSP_UNICODE, " ").trim();
        targetSimpleText = targetSimpleText.replace(NBSP_UNICODE, " ").trim();

        if (isIgnoreWhiteSpace) {
            sourceSimpleText = sourceSimpleText.replaceAll("\\s+", " ");
            targetSimpleText = targetSimpleText.replaceAll("\\s+", " ");
        }

        boolean isSametText = isIgnoreCase ? sourceSimpleText.equalsIgnoreCase(targetSimpleText)
                : sourceSimpleText.equals(targetSimpleText);

        if (!isSametText) {
            return false;
        }

        // Rich text is compared only when the simple texts match.

        if (isIgnoreWhiteSpace) {
            // With whitespace ignored, the markup itself goes through fixRichTextSpaces and has
            // its non-breaking spaces replaced before parsing, mirroring the plain-text step
            // above.
            targetTextContent = PCMFormatter.fixRichTextSpaces(targetTextContent);
            sourceTextContent = PCMFormatter.fixRichTextSpaces(sourceTextContent);

            targetTextContent = targetTextContent.replace(NBSP_UNICODE, " ").trim();
            sourceTextContent = sourceTextContent.replace(NBSP_UNICODE, " ").trim();
        }

        Body targetBody = RCKFormatter.parse(targetTextContent);

        Body sourceBody = RCKFormatter.parse(sourceTextContent);

        return sourceBody.visualEquals(targetBody, isIgnoreCase);
    }

    /**
     * Same as the second stage of compareRichText, without the plain-text shortcut. It returns the
     * detail lists from Body.visualEqualsData instead of a boolean, with the source body as
     * receiver.
     */
    public static List<List<String>> compareRichTextData(String targetTextContent, String sourceTextContent
            , final boolean isIgnoreCase, boolean isIgnoreWhiteSpace) {
        if (isIgnoreWhiteSpace) {
            targetTextContent = PCMFormatter.fixRichTextSpaces(targetTextContent);
            sourceTextContent = PCMFormatter.fixRichTextSpaces(sourceTextContent);

            targetTextContent = targetTextContent.replace(NBSP_UNICODE, " ").trim();
            sourceTextContent = sourceTextContent.replace(NBSP_UNICODE, " ").trim();
        }

        Body targetBody = RCKFormatter.parse(targetTextContent);

        Body sourceBody = RCKFormatter.parse(sourceTextContent);

        return sourceBody.visualEqualsData(targetBody, isIgnoreCase);
    }

    /**
     * Splits the rich text on the given delimiters.
     *
     * @param sourceTextContent valid rich text string
     * @param newDelimiterList delimiters to split on
     * @return List of rich text strings
     */
    public static List<String> splitRichText(final String sourceTextContent, List<String> newDelimiterList) {
        // Any exception from the breakdown, checked or not, is rethrown as a
        // WebCenterRemoteException tagged UNKNOWN_EXCEPTION that carries the original exception.
        try {
            return RCKSmartNameUtils.breakdown(sourceTextContent, newDelimiterList);
        } catch (Exception ex) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, ex);
        }
    }

    /**
     * CHILI structured XML is produced only for rich-text or smart-name contents whose
     * variableType names STRUCTUREDTEXT in any letter case; a null or other variableType falls
     * back to plain text. Simple contents keep their stored text after fixSimpleTextSpaces. Unlike
     * getSimpleText, trimming here leaves non-breaking spaces in place.
     */
    public static String getChiliText(final Content content, final TextContentElement langElement,
                                      final boolean trimText, final String variableType) throws Exception {
        String contentText = "";
        if ((content.getType() == ContentTextType.RICHTEXT || content.getType() == ContentTextType.SMARTNAME)
                && ChiliTextType.STRUCTUREDTEXT.toString().equalsIgnoreCase(variableType)) {
            contentText = convertRichtextToChiliStructuredText(langElement.getTextData()
                    .getTextDataString());
        }
        else {
            if (content.getType() == ContentTextType.RICHTEXT || content.getType() == ContentTextType.SMARTNAME) {
                contentText = convertRichToSimpleText(langElement.getTextData()
                        .getTextDataString());
            }
            else {
                contentText = langElement.getTextData().getTextDataString();
                contentText = PCMFormatter.fixSimpleTextSpaces(contentText);
            }
        }
        if (trimText) {
            contentText = contentText.trim();
        }
        return contentText;
    }

    /**
     * Returns the element's text as plain text for any content type. With trimText, non-breaking
     * spaces are replaced by ordinary spaces throughout the text, not only at the ends, before
     * trimming.
     */
    public static String getSimpleText(final Content content, final TextContentElement langElement,
            final boolean trimText) {
        String contentText = "";
        if ((content.getType() == ContentTextType.RICHTEXT || content.getType() == ContentTextType.SMARTNAME)) {
            contentText = convertRichToSimpleText(langElement.getTextData()
                    .getTextDataString());
        }
        else {
            contentText = langElement.getTextData().getTextDataString();
            contentText = PCMFormatter.fixSimpleTextSpaces(contentText);
        }

        if (trimText) {
            contentText = contentText.replaceAll("\\u00a0", " ").trim();
        }

        return contentText;
    }

    /**
     * Parses the XHTML into a Body and exports it with a new CHILI XML profile on each call.
     */
    public static String convertRichtextToChiliStructuredText(String xhtml) throws Exception {
        Body body = RCKFormatter.parse(xhtml);
        com.dorviza.webcenter.pcm.rck.parser.CHILIXmlExportProfile profile = new CHILIXmlExportProfile();
        return body.toCHILIXml(profile);
    }

    /**
     * The XSSF profile is constructed with the given workbook, and a new one is made on each call,
     * so nothing is shared between workbooks.
     */
    public static XSSFRichTextString convertRichtextToEXCELText(String xhtml, XSSFWorkbook workbook) {
        Body body = RCKFormatter.parse(xhtml);
        com.dorviza.webcenter.pcm.rck.parser.XSSFRichTextProfile profile = new XSSFRichTextProfile(workbook);
        return body.toXSSFRichTextString(profile);
    }

    /**
     * Deserializes a list of save actions.
     *
     * @param saveActionsJsonArray a json string that must represent a array of save actions.
     * @return a list of deserialized save actions
     */
    public static List<ContentSaveAction> deserializeSaveActions(String saveActionsJsonArray) {

        // Each call builds its own Gson with adapters for save actions, the content enums and text
        // data, so no configuration is shared between calls.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ContentSaveAction.class, new ContentSaveActionDesirializer());
        gsonBuilder.registerTypeAdapter(ContentTextType.class, new ContentTextTypeDeserialiser());
        gsonBuilder.registerTypeAdapter(ContentLayoutType.class, new ContentLayoutTypeDeserialiser());
        gsonBuilder.registerTypeAdapter(ContentApprovalType.class, new ContentApprovalDeserialiser());
        gsonBuilder.registerTypeAdapter(ContentState.class, new ContentStateDeserialiser());
        gsonBuilder.registerTypeAdapter(TextData.class, new TextDataDeserialiser());
        // Dates are read as a JSON value holding milliseconds since the epoch; a value that cannot
        // be read as a long makes getAsLong throw.
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {

            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                return new Date(json.getAsLong());
            }
        });
        Gson gson = gsonBuilder.create();

        // The anonymous TypeToken subclass keeps the generic List<ContentSaveAction> type past
        // erasure, so Gson builds ContentSaveAction elements through the registered adapter
        // instead of generic maps.
        return gson.fromJson(saveActionsJsonArray, new TypeToken<List<ContentSaveAction>>() {
        }.getType());
    }

    /**
     * Builds one approval save action for a single language element. The element key joins the
     * content id and language with an underscore, for example 42 and en give 42_en, and the new
     * state is signed-off.
     */
    public static JSONObject provideApprovalJson(TextContent content, long textDataTimeStamp, String langCode, String username, String encodedPassword) {

        JSONObject approveElementJSON = new JSONObject();

        String libraryAffectedElement = content.getContentId() + "_" + langCode;

        approveElementJSON.put(SaveActionJSONConstant.AFFECTED_TEXTCONTENT.getValue(), content.getElementType());
        approveElementJSON.put(SaveActionJSONConstant.AFFECTED_TEXTCONTENT_ELEMENT.getValue(), libraryAffectedElement);
        approveElementJSON.put(SaveActionJSONConstant.NEW_STATE.getValue(), SaveActionJSONConstant.APPROVED
                .getValue());
        approveElementJSON.put(SaveActionJSONConstant.TYPE.getValue(), SaveActionJSONConstant.APPROVAL_ACTION
                .getValue());
        // The timestamp sent is one above the given one, for example 1000 becomes 1001; the +=
        // changes only the local parameter, not the caller's value.
        approveElementJSON.put(SaveActionJSONConstant.TIMESTAMP.getValue(), textDataTimeStamp += 1);

        // Username and encoded password are added only when the content's approval signature
        // settings ask for a password recheck; with NONE they are left out of the JSON.
        if (content.getApprovalSignatureSettings().getRecheckType() != SSOPasswordRecheckType.NONE) {
            approveElementJSON.put(SaveActionJSONConstant.ENCODEDPASSWORD.getValue(), encodedPassword);
            approveElementJSON.put(SaveActionJSONConstant.USERNAME.getValue(), username);
        }

        return approveElementJSON;
    }

    /**
     * Maps each constant to the literal JSON key or action type name used in save-action JSON.
     * getValue returns that literal, for example signed-off for APPROVED, not the enum name.
     */
    public static enum SaveActionJSONConstant {

        AFFECTED_TEXTCONTENT("affectedTextContent"), LANGUAGE("language"), IS_MASTER("isMaster"), TYPE("type"),
        TIMESTAMP("timeStamp"), TEXTDATA_STRING("textDataString"), AFFECTED_TEXTCONTENT_ELEMENT(
                "affectedTextContentElement"), ON_MASTER("onMaster"), TEXT_TYPE("textType"), STATUS("status"),
        SMART_NAME("smartName"), CONTENT("content"), NEW_TEXTDATA("newTextData"),
        RESOLVE("resolve"), ID("id"), VALUE("value"), RESOLVED_SMART_OBJECTS("resolvedSmartObjects"),
        NEW_TEXTTYPE("newTextType"), OLD_TEXTTYPE("oldTextType"), ADD_ELEMENT_ACTION(
                "TextContentAddElementSaveAction"), TEXTDATA_ACTION("TextContentElementTextDataSaveAction"),
        SMARTNAME_RESOLVE_ACTION("TextContentElementSmartNameResolveAction"), CONTENT_TEXTTYPE_ACTION(
                "ContentTextTypeSaveAction"), APPROVED("signed-off"), NEW_STATE("newState"), APPROVAL_ACTION("TextContentElementApprovalSaveAction"),
        ENCODEDPASSWORD("encodedPassword"), USERNAME("username");

        private String value;

        SaveActionJSONConstant(String value) {

            this.value = value;
        }

        public String getValue() {

            return value;
        }
    }

    /**
     * Takes a {@link JSONObject} of resolved smart text, creates a
     * List<{@link TextDataResolvedSmartObject}> and sets it in textDataSmartName.
     */
    public static void updateSmartObjects(JSONObject resolvedSmartTextJson, TextDataSmartName textDataSmartName,
                                          Map<String, String> docRefIdInstMap, ReferenceDocExpiryInfo referenceDocExpiryInfo) {
        // The new list replaces whatever resolved objects textDataSmartName had; it is set once,
        // after every key has been read.
        ArrayList<TextDataResolvedSmartObject> resolvedSmartObjects = new ArrayList<>();
        for (Iterator<?> resolvedKeys = resolvedSmartTextJson.keys(); resolvedKeys.hasNext(); ) {
            String key = (String) resolvedKeys.next();
            String value = resolvedSmartTextJson.getString(key);
            // The resolve key is excluded; every other key becomes one resolved object holding its
            // string value.
            if (!key.equals("resolve")) {
                String args[] = key.split(":");
                String docVersionId = null;
                Date expiryDate = null;
                // Keys are colon-separated. Only keys whose first part is the content smart
                // reference name and that have at least three parts get a document version, found
                // by looking up the third part in docRefIdInstMap; with a null map every object
                // gets a null version and date.
                if (docRefIdInstMap != null && args.length > 2 && args[0]
                        .equals(SmartNameDictionary.CONTENT_SMART_REFERENCE.getName())) {
                    // Map the instruction id to its document version id.
                    docVersionId = docRefIdInstMap.get(args[2]);
                    // Look up the expiry date of the referenced document.
                    if (referenceDocExpiryInfo != null && referenceDocExpiryInfo
                            .getDocVersionIds().contains(docVersionId)) {
                        // An expiry date is attached only when the version id is among the known
                        // expiry entries, so an object can have a version id and still a null
                        // date.
                        expiryDate = referenceDocExpiryInfo
                                .getReferenceDocExpiryDetails(docVersionId).getExpiryDate();
                    }
                }
                resolvedSmartObjects.add(new TextDataResolvedSmartObject(key, value, docVersionId, expiryDate));
            }
        }
        textDataSmartName.setResolvedSmartObjects(resolvedSmartObjects);
    }

    /**
     * Hashes a normalised form of the text together with the language, so texts that differ only
     * in markup, letter case or whitespace runs hash alike for the same language.
     */
    public static int hashCodeForString(String content, ContentTextType contentType, String language) {
        int hash = 7;

        if (contentType == ContentTextType.RICHTEXT || contentType == ContentTextType.SMARTNAME) {
            content = convertRichToSimpleText(content)
                    .trim();
        }
        // Case is dropped and whitespace runs collapse to one space, so "Hello   World " and
        // "hello world" reach the hash as the same string.
        content = content.toLowerCase();
        content = PCMFormatter
                .fixSimpleTextSpaces(content);
        content = content.replaceAll("\\s+", " ");
        content = content.trim();
        // The result is 31 * (31 * 7 + languageHash) + contentHash; a null language contributes 0.
        hash = 31 * hash + (null == language ? 0 : language.hashCode());
        hash = 31 * hash + (null == content ? 0 : content.hashCode());

        return hash;
    }

    /**
     * Returns true when the new smart text differs from the old in a way that counts, and false
     * when they are identical or differ only in ignored parts. Parts are compared pairwise in
     * order by kind, literal text and smart name name. Content smart references also compare their
     * first two arguments, so later arguments are ignored; other smart names are compared by name
     * alone.
     */
    public static boolean compareSmartRichTextIgnoringLang(String newSmartNameString, String oldSmartNameString) {

        List<SmartNameStringPart> newSmartNameParts;
        List<SmartNameStringPart> oldSmartNameParts;
        if (newSmartNameString.equals(oldSmartNameString)) {
            return false;
        }
        // When the strings differ and the new one contains no smart name at all, it counts as
        // changed without decoding either string.
        if (!SmartNameEncoding.STANDARD.containsSmartName(newSmartNameString)) {
            return true;
        }

        newSmartNameParts = SmartNameEncoding.STANDARD.decodeSmartNameString(newSmartNameString);
        oldSmartNameParts = SmartNameEncoding.STANDARD.decodeSmartNameString(oldSmartNameString);

        if (newSmartNameParts.size() != oldSmartNameParts.size()) {
            return true;
        }

        for (int i = 0; i < newSmartNameParts.size(); i++) {
            SmartNameStringPart newPart = newSmartNameParts.get(i);
            SmartNameStringPart oldPart = oldSmartNameParts.get(i);

            if (newPart.isSmartNamePart() != oldPart.isSmartNamePart()) {
                return true;
            }
            else if (newPart.isTextPart()) {
                if (!newPart.getAsText().equals(oldPart.getAsText())) {
                    return true;
                }
            }
            else {
                SmartName newSmartName = newPart.getAsSmartName();
                SmartName oldSmartName = oldPart.getAsSmartName();
                if (!newSmartName.getName().equals(oldSmartName.getName())) {
                    return true;
                }

                // Arguments of a content smart reference are read at indexes 0 and 1 without a
                // size check, so such references must carry at least two arguments.
                if (newSmartName.getName().equals(SmartNameDictionary.CONTENT_SMART_REFERENCE.getName())) {
                    List<String> newSNArgs = newSmartName.getArguments();
                    List<String> oldSNArgs = oldSmartName.getArguments();
                    if (!newSNArgs.get(0).equals(oldSNArgs.get(0))) {
                        return true;
                    }
                    if (!newSNArgs.get(1).equals(oldSNArgs.get(1))) {
                        return true;
                    }
                }
            }

        }

        return false;
    }

    /**
     * Builds a smart text from the new smart text, reusing the matching smart
     * reference names of the old smart text.
     *
     * @param oldSmartNameString previous smart text value
     * @param newSmartNameString smart text value which might change the source
     * @return a smart text with the same smart text source but containing the
     * new text.
     */
    public static String ignoreSmartTextLangChange(String oldSmartNameString, String newSmartNameString) {
        // Old content smart references and make-smart-references are collected in order as
        // candidates for reuse; all other parts of the old text are ignored.
        List<SmartName> oldSmartTextNames = new ArrayList<>();
        List<SmartNameStringPart> oldSmartNameStringParts = SmartNameEncoding.STANDARD
                .decodeSmartNameString(oldSmartNameString);
        for (final SmartNameStringPart part : oldSmartNameStringParts) {
            if (part.isTextPart()) {
                continue;
            }
            final SmartName smartName = part.getAsSmartName();
            if (smartName.getName().equals(SmartNameDictionary.CONTENT_SMART_REFERENCE.getName())
                    || smartName.getName().equals(
                    SmartNameDictionary.CONTENT_MAKE_SMART_REFERENCE.getName())) {
                oldSmartTextNames.add(part.getAsSmartName());
            }
        }
        StringBuilder newSmartTextString = new StringBuilder();
        List<SmartNameStringPart> changedSmartNameStringParts = SmartNameEncoding.STANDARD
                .decodeSmartNameString(newSmartNameString);
        // The new text is rebuilt part by part. Literal text is escaped again, other smart names
        // are re-encoded unchanged, and each reference takes the first unused old reference with
        // the same name and first two arguments, keeping that old reference's later arguments.
        for (final SmartNameStringPart part : changedSmartNameStringParts) {
            if (part.isTextPart()) {
                newSmartTextString.append(SmartNameEncoding.STANDARD
                        .escapeString(part.getAsText()));
                continue;
            }

            final SmartName smartName = part.getAsSmartName();
            if (!smartName.getName().equals(SmartNameDictionary.CONTENT_SMART_REFERENCE.getName())
                    && !smartName.getName().equals(
                    SmartNameDictionary.CONTENT_MAKE_SMART_REFERENCE.getName())) {
                newSmartTextString.append(SmartNameEncoding.STANDARD
                        .encodeSmartNameStringSingleSmartName(smartName));
                continue;

            } else {
                boolean foundOldSmartName = false;
                for (int i = 0; i < oldSmartTextNames.size(); i++) {
                    final SmartName oldSmartName = oldSmartTextNames.get(i);
                    // If Smart Name Name is same and first and second argument is same
                    if (smartName.getName().equals(oldSmartName.getName())
                            && smartName.getArguments().get(0).equals(
                            oldSmartName.getArguments().get(0))
                            && smartName.getArguments().get(1).equals(
                            oldSmartName.getArguments().get(1))) {
                        newSmartTextString.append(SmartNameEncoding.STANDARD
                                .encodeSmartNameStringSingleSmartName(oldSmartName));
                        // The matched old name is removed so it cannot be reused for a later
                        // duplicate.
                        oldSmartTextNames.remove(i);
                        foundOldSmartName = true;
                        break;
                    }
                }
                if (foundOldSmartName) {
                    // If have found a matching smart text name no need to add
                    // to smart text string
                    continue;
                }
                // With no old match, only the argument at index 2 is removed, if present, before
                // encoding; this changes the decoded argument list of the new smart name. Example:
                // old ref(a,b,x) with new ref(a,b,y) and ref(c,d,z) gives ref(a,b,x) followed by
                // ref(c,d).
                if (smartName.getArguments().size() > 2) {
                    smartName.getArguments().remove(2);
                }
                newSmartTextString
                        .append(SmartNameEncoding.STANDARD
                                .encodeSmartNameStringSingleSmartName(smartName));
            }

        }
        return newSmartTextString.toString();
    }

    /**
     * A property is copied unless its map entry is Boolean.TRUE. Null and false both mean copy, so
     * true marks a property whose current value stays on the source.
     */
    private static boolean doCopyValue(Boolean value) {

        return value == null || !value;
    }

}
