/*
 * Identifies saved search kinds by a stored type code and a display label, and resolves a code
 * back to its constant.
 */
package com.dorviza.webcenter.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public enum SavedSearchType {
    PROJECT("project_search", "Project"),
    DOCUMENT("every_doc_type_search", "Document"),
    GRAPHIC_DOCUMENT("graphic_doc_type_search", "Graphic Document"),
    TEXT_DOCUMENT("text_doc_type_search", "Text Document"),
    GRAPHIC_IMAGE("graphicimage_doc_type_search", "Graphic and Images"),
    TASK("wctask_search", "Task and Approval"),
    USER("user_search", "User");

    private final String type;
    private final String label;

    SavedSearchType(String code, String label) {
        this.type = code;
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }
    
    /**
     * Built once when the class loads; toMap would throw IllegalStateException if two constants
     * shared a code, so codes must stay unique.
     */
    private static final Map<String, SavedSearchType> valueCache = Arrays.stream(values())
    		.collect(Collectors.toMap(SavedSearchType::getType, e -> e));
    
    /**
     * Exact, case-sensitive match on the code: 'user_search' gives USER, while 'User' gives empty.
     */
    public static Optional<SavedSearchType> valueOfType(String ssType){
    	return Optional.ofNullable(valueCache.get(ssType));
    }

}
