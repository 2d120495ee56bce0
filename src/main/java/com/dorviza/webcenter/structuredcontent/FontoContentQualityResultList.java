/*
 * Finds whole-word, case-insensitive occurrences of key values in a text and turns each one into a
 * result holding its position and the keys that share that value. The constructor does all the
 * work. Keys are grouped by lower-cased value. Repeated passes then find the next occurrence of
 * every word still in play and drop words that have no more occurrences, until none remain. Only
 * the results list is serialized to JSON; the text, keys and pattern cache are marked ignored.
 */
package com.dorviza.webcenter.structuredcontent;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class FontoContentQualityResultList {

    @JsonIgnore
    private static final ObjectMapper objectMapper = new ObjectMapper();

    private final List<FontoContentQualityResult> results;

    @JsonIgnore
    private final String textToSearch;

    @JsonIgnore
    private final List<StructuredContentKey> possibleKeys;

    /**
     * Compiled word-boundary patterns keyed by lower-cased word, reused because every pass needs
     * the same patterns twice per word.
     */
    @JsonIgnore
    private final Map<String, Pattern> patternCache = new HashMap<>();

    public FontoContentQualityResultList( String textToSearch, List<StructuredContentKey> possibleKeys ) {
        this.results = new ArrayList<>();
        this.textToSearch = textToSearch;
        this.possibleKeys = possibleKeys;

        buildFCQResultList();
    }

    public List<FontoContentQualityResult> getResults(){
        return results;
    }

    /**
     * Pass n yields the (n+1)-th occurrence of each remaining word, so results are ordered by
     * pass, not by position in the text. With "ab" occurring twice, pass 0 and pass 1 each add one
     * result, and pass 2 removes the word, which empties the map and ends the loop.
     */
    private void buildFCQResultList(){
        Map<String,List<StructuredContentKey>> searchWordMap = getSearchWordMap();
        int iteration = 0;

        while(!searchWordMap.isEmpty()){
            List<FontoContentQualityResult> fcqResults = getFCQResults(searchWordMap,iteration++);

            results.addAll(fcqResults);
        }
    }

    /**
     * Keys whose name starts with "image" or "figure" are never searched. Values equal apart from
     * case share one entry; for example, "Pump" and "pump" both map to "pump" and produce a single
     * result per occurrence.
     */
    private Map<String,List<StructuredContentKey>> getSearchWordMap(){
        return possibleKeys.stream()
            .filter(key -> {
                String keyName = key.getKeyName();
                return !keyName.startsWith("image") && !keyName.startsWith("figure");
            })
            .collect(Collectors.groupingBy(key->key.getValue().toLowerCase(), Collectors.toCollection(ArrayList::new)));
    }

    private List<FontoContentQualityResult> getFCQResults(Map<String,List<StructuredContentKey>> searchWordMap,int iteration){
        List<FontoContentQualityResult> fcqResultList = new ArrayList<>();
        List<String> toBeRemovedWords = new ArrayList<>();

        searchWordMap.entrySet()
            .stream()
            .forEach(entry->{
                String wordToSearch = entry.getKey();
                int length = wordToSearch.length();

                // Matching runs on the lower-cased text because the map keys are lower-cased.
                String textToSearchLowerCase = textToSearch.toLowerCase();

                int searchFromIndex = 0;
                Matcher skipMatcher = getCachedWordBoundaryPattern(wordToSearch).matcher(textToSearchLowerCase);
                //calculate index from where to search using iteration
                for(int i=0; i < iteration; i++){
                    // Skips past the earlier whole-word occurrences, e.g. word "ab" in "ab ab" on
                    // pass 2 starts at 0+2, then 3+2=5. If no further occurrence exists this
                    // becomes the text length, so the word is treated as not found.
                    searchFromIndex = skipMatcher.find(searchFromIndex) ? skipMatcher.end() : textToSearchLowerCase.length();
                }

                int indexOfWordInText = -1;

                if(searchFromIndex < textToSearchLowerCase.length()) {
                    // search from next index in the string
                    Matcher matcher = getCachedWordBoundaryPattern(wordToSearch).matcher(textToSearchLowerCase);
                    matcher.region(searchFromIndex, textToSearchLowerCase.length());
                    if( matcher.find() )
                        indexOfWordInText = matcher.start();
                }

                if(indexOfWordInText >= 0){
                    // Cut from the original text so the result keeps the text's own casing, using
                    // the position found in the lower-cased copy.
                    String matchingText = textToSearch.substring(indexOfWordInText, indexOfWordInText + length);

                    FontoContentQualityResult result = createFCQResult(entry.getValue(), indexOfWordInText, length, matchingText);

                    fcqResultList.add(result);
                }else{
                    toBeRemovedWords.add(wordToSearch);
                }
            });

        // Removed only after the stream finishes, since removing keys while iterating the entry
        // set would break the iteration.
        searchWordMap.keySet().removeAll(toBeRemovedWords);

        return fcqResultList;
    }

    private Pattern getCachedWordBoundaryPattern(String word){
        // The word is quoted so dots, brackets and similar characters in a key value match
        // literally, and the \b anchors stop "cat" from matching inside "concat".
        return patternCache.computeIfAbsent(word,w->Pattern.compile("\\b" + Pattern.quote(w) + "\\b"));
    }

    public FontoContentQualityResult createFCQResult(List<StructuredContentKey> keys, int startIndex, int length, String matchingText) {
        FontoContentQualityResult result = new FontoContentQualityResult();
        FontoContentQualityResult.Range range = new FontoContentQualityResult.Range();
        range.setLength(length);
        range.setStartIndex(startIndex);
        result.setRange(range);

        FontoContentQualityResult.Metadata metadata = new FontoContentQualityResult.Metadata();
        // Maps each key name to its value; the values differ at most in case, since the keys were
        // grouped by lower-cased value.
        Map<String, String> keyValues = keys.stream()
                .collect(Collectors.toMap(StructuredContentKey::getKeyName, StructuredContentKey::getValue));

        metadata.setKeys(keyValues);
        metadata.setMatchingText(matchingText);
        result.setMetadata(metadata);

        return result;
    }

    public String toJSON() throws JsonProcessingException {
        // Jackson writes the results through getResults and leaves out the ignored fields.
        return objectMapper.writeValueAsString(this);
    }
}
