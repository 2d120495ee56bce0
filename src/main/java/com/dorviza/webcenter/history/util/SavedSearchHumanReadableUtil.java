/*
 * Turns a saved-search type value into a display label. Values in ID format are looked up as
 * document types, other non-empty values as saved-search types, and anything unmatched yields
 * "N/A".
 */
package com.dorviza.webcenter.history.util;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.enums.DocumentTypes;
import com.dorviza.webcenter.enums.SavedSearchType;
import com.dorviza.webcenter.src.util.IdGenerator;

public class SavedSearchHumanReadableUtil {

    public static String getSearchTypeLabel(String typeVal) {
        String label = "N/A";
        // An ID-format value that matches no document type stays "N/A" and is never tried against
        // the saved-search types.
        if (IdGenerator.isIDFormat(typeVal)) {
            label = DocumentTypes.find(typeVal)
                .map(DocumentTypes::getTypeName)
                .orElse("N/A");
        } else if (StringUtils.checkForValue(typeVal)) {
            label = SavedSearchType.valueOfType(typeVal)
                .map(SavedSearchType::getLabel).orElse("N/A");
        }
        return label;
    }
}
