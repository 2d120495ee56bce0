/*
 * Holds the InDesign placeholders that result from applying content. Barcode failures can later
 * mark these placeholders. Call setPlaceholders with a modifiable list before
 * setBarcodeErrorMessages, because that method removes entries from the same list and appends to
 * it.
 */
package com.dorviza.webcenter.indesign;

import com.dorviza.webcenter.textcontent.BarcodeItem;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ApplyContentResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<InDesignPlaceholder> placeholders;

    /**
     * @return the placeholders
     */
    public List<InDesignPlaceholder> getPlaceholders() {
        return placeholders;
    }

    /**
     * @param placeholders the placeholders to set
     */
    public void setPlaceholders(List<InDesignPlaceholder> placeholders) {
        this.placeholders = placeholders;
    }

    /**
     * Reads only the "failedBarcodes" entry. Each failed item's tag is matched to a placeholder
     * name, and a match is removed and then re-added at the end of the list, wrapped with the
     * item's status. Tags with no matching placeholder are skipped.
     */
    public void setBarcodeErrorMessages(Map<String, List<BarcodeItem>> resultMap) {
        if (!resultMap.isEmpty() && resultMap.containsKey("failedBarcodes")) {
            List<BarcodeItem> failedBarcodeList = resultMap.get("failedBarcodes");

            // Indexes the placeholders by name for the lookups; duplicate names make
            // Collectors.toMap throw IllegalStateException.
            Map<String, InDesignPlaceholder> placeholderMap = placeholders.stream()
                    .collect(Collectors.toMap(
                            InDesignPlaceholder::getName,
                            placeholder -> placeholder
                    ));
            for (BarcodeItem failedBarcode : failedBarcodeList) {
                InDesignPlaceholder placeHolder = placeholderMap.get(failedBarcode.getTag());
                if (placeHolder != null) {
                    placeholders.remove(placeHolder);
                    placeholders.add(new InDesignPlaceholderWithError(placeHolder, failedBarcode.getStatus()));
                }
            }
        }
    }

}
