package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.textcontent.DeltaTextElement.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Text content representation that can be compared.
 *
 */
public class ComparableTextContentEntry extends ComparableContentEntry implements
        Iterable<Entry<String, String>> {

    /**
     * The element type of this entry.
     */
    private String elementType;

    /**
     * The map of language -> translation.
     */
    private Map<String, String> langContentMap = new HashMap<String, String>();

    /**
     * The map of language -> state.
     */
    private Map<String, ContentState> langStatusMap = new HashMap<String, ContentState>();

    /**
     * Creates a {@link ComparableTextContentEntry} from a {@link ContentStorage} (xml)
     * representation of a text content. Sets all fields and creates all needed
     * strings and maps.
     *
     * @param contentStorage The xml representation of a text content.
     * @param docRefId The document version ID the entry belongs to.
     * @param docRefName The document version name the entry belongs to.
     * @param instanceSequence The sequence of the source instance.
     * @param order The order of the text unit.
     */
    public ComparableTextContentEntry(ContentStorage contentStorage,
            String docRefId, String docRefName, String instanceSequence,
            int order, Map<String, BaseAttrValue> referenceProperties,
            Map<String, String> requiredAttributes) {

        // The document version id comes from the storage itself, while docRefId and docRefName
        // come from the caller and may refer to a different document.
        super(contentStorage.getDocVersionId(), docRefId, "text", docRefName,
                instanceSequence, order, referenceProperties, requiredAttributes);

        this.elementType = contentStorage.getElementType();

        // Each element is keyed by its language, so a later element with the same language
        // overwrites both the text and the state of an earlier one; the two maps always end up
        // with the same key set.
        for (TextContentElement e : contentStorage.getElement()) {
            this.langContentMap.put(e.getLanguage(), e.getTextData()
                    .getTextDataString());
            this.langStatusMap.put(e.getLanguage(), e.getState());
        }

    }

    /**
     * Creates a {@link ComparableTextContentEntry} from a content id and a map of
     * language -> translation. All languages start in the draft state.
     *
     * @param contentId        The id of the (xml) representation of a text content.
     * @param langContentStrings   The translation data for this entry
     * @param elementType      The element type of this entry.
     * @param instanceSequence The sequence of the source instance.
     * @param order            The order of the text unit.
     */
    public ComparableTextContentEntry(String contentId,
                                        Map<String, String> langContentStrings,
                                        String elementType,
                                        String instanceSequence,
                                        int order) {

        // Entries built this way carry no document reference, name, reference properties or
        // required attributes; they are passed as null.
        super(contentId, null, "text", null, instanceSequence, order, null,
                null);

        this.elementType = elementType;
        // The caller's map is kept, not copied, so later changes to it show through getText,
        // getLangCodes and the iterator, but not in langStatusMap, which is filled only once
        // below.
        this.langContentMap = langContentStrings;

        // Every language present at construction starts as DRAFT; languages added to the shared
        // map afterwards have no state and getState returns null for them.
        for (String language : this.langContentMap.keySet()) {
            this.langStatusMap.put(language, ContentState.DRAFT);
        }
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public String getText(String language) {
        return langContentMap.get(language);
    }

    public ContentState getState(String language) {
        return langStatusMap.get(language);
    }

    /**
     * Get the set of all languages supported by the entry.
     *
     * @return The set of all languages supported.
     */

    public Set<String> getLangCodes() {
        // This is the live key set of the content map, not a copy, so removing from it removes
        // that language's text from the entry.
        return this.langContentMap.keySet();
    }

    /**
     * Get an iterator for all language-content pairs.
     *
     * @return The iterator.
     *
     */
    @Override
    public Iterator<Entry<String, String>> iterator() {
        // Iterates the live content map; Iterator.remove drops the text but leaves the language's
        // state in langStatusMap.
        return this.langContentMap.entrySet().iterator();
    }

    /**
     * Returns this entry as a list of {@link DeltaTextElement}.
     * <p/>
     * Each entry in the returned list is a delta which either represents a new
     * element that has been created, or a element that has been removed in an
     * overall compare.
     *
     * @return The entry represented as a list of delta elements.
     */
    public List<DeltaTextElement> asDeltaTextElements(Type type) {

        List<DeltaTextElement> deltas = new ArrayList<DeltaTextElement>();

        for (Entry<String, String> langContent : this.langContentMap.entrySet()) {

            // REMOVED puts the text and state in the last two (old-side) slots, and ADDED puts
            // them in the first two (new-side) slots; any other type adds nothing, so the result
            // is empty.
            if (type == Type.REMOVED) {
                deltas.add(new DeltaTextElement(langContent.getKey(),
                        Type.REMOVED, null, null, langContent.getValue(), this
                        .langStatusMap.get(langContent.getKey())));
            } else if (type == Type.ADDED) {
                deltas.add(new DeltaTextElement(langContent.getKey(),
                        Type.ADDED, langContent.getValue(), this.langStatusMap
                        .get(langContent.getKey()), null, null));
            }
        }

        return deltas;
    }

    /**
     * Returns a list of delta entities that represent the difference between
     * this complex delta and another complex delta.
     *
     * @param that The complex delta to compare with.
     * @return The list of deltas between this and that complex delta.
     */
    public List<DeltaTextElement> compareTextElements(
            ComparableTextContentEntry that) {

        List<DeltaTextElement> deltas = new ArrayList<DeltaTextElement>();

        // create the union of languages

        HashSet<String> langCodes = new HashSet<String>();
        // The union covers languages present in only one entry, so each language gets exactly one
        // delta even if one side lacks it.
        langCodes.addAll(this.getLangCodes());
        langCodes.addAll(that.getLangCodes());

        // calculate the diffs

        for (String langCode : langCodes) {
            // Iteration order over the HashSet is unspecified, so the order of the returned deltas
            // is not stable between calls.
            deltas.add(new DeltaTextElement(langCode, this, that));
        }

        return deltas;
    }

}
