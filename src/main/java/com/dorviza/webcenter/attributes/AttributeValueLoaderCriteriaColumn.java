package com.dorviza.webcenter.attributes;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

/**
 * Represents a filterParameter in {@link AttributeValueLoaderCriteria} that can map to different columns depending on the type of loader
 */
public class AttributeValueLoaderCriteriaColumn {
    private final String valueColumn;
    private final String parentColumn;
    private final String mapColumn;

    /**
     * creates a criteria option that can map to the value column or on the parent column
     */
    public static AttributeValueLoaderCriteriaColumn ofValueOrParent(String valueColumn, String parentColumn) {
        // Only one of parentColumn and mapColumn is ever set by the factories.
        return new AttributeValueLoaderCriteriaColumn(valueColumn, parentColumn, null);
    }

    /**
     * creates a criteria option that can map to the value column or on the mapping column
     */
    public static AttributeValueLoaderCriteriaColumn ofValueOrMap(String valueColumn, String mapColumn) {
        return new AttributeValueLoaderCriteriaColumn(valueColumn, null, mapColumn);
    }

    private AttributeValueLoaderCriteriaColumn(String valueColumn, String parentColumn, String mapColumn) {
        this.valueColumn = valueColumn;
        this.parentColumn = parentColumn;
        this.mapColumn = mapColumn;
    }

    /**
     * Map the column name onto the value table
     * @param valueTable value table
     * @return column with table prefix
     */
    public String valueColumn(String valueTable) {
        return valueTable + "." + valueColumn;
    }

    /**
     * Map the column name onto the parent table, or else the map table, when loading by category
     * @param parentTable parent table
     * @param mapTable map table
     * @return column with table prefix
     */
    public String usingCategoryColumn(String parentTable, String mapTable) {
        // The parent column takes precedence; a column built with neither fails in category mode.
        if (parentColumn != null) {
            return parentTable + "." + parentColumn;
        } else if (mapColumn != null){
            return mapTable + "." + mapColumn;
        }
        throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "No parent and map column provided when using column criteria in loadUsingCategory mode");
    }

    boolean isParentColumn() {
        return parentColumn != null;
    }

    /**
     * Callers should check isParentColumn first, otherwise the result ends in null.
     */
    String parentColumn(String parentTable) {
        return parentTable + "." + parentColumn;
    }

    boolean isMapColumn() {
        return mapColumn != null;
    }

    /**
     * Callers should check isMapColumn first, otherwise the result ends in null.
     */
    String mapColumn(String mapTable) {
        return mapTable + "." + mapColumn;
    }
}
