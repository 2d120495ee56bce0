/*
 * Holds everything a search produces in one serializable object: the SearchResults, display rows
 * keyed by string, drop-down entry lists keyed by string, extra field values, an SDK status
 * triplet and an error message. Rows and extra field values have no setters, so callers fill them
 * through the live maps their getters return. resolve walks both of those maps and asks each
 * RFDataValue, and each cell's metadata, to resolve function values of the given type with the
 * given resolver.
 */
package com.dorviza.webcenter.search.results;

import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntry;
import com.dorviza.webcenter.search.model.dataobjects.FunctionValue;
import com.dorviza.webcenter.search.model.dataobjects.RFDataCell;
import com.dorviza.webcenter.search.model.dataobjects.RFDataRow;
import com.dorviza.webcenter.search.model.dataobjects.RFDataValue;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.search.SearchResults;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container for the results of a search.
 */
public class SearchResultsData implements Serializable {
    private static final long serialVersionUID = -8666598662529166001L;

    /**
     * This map is handed out directly by getRowDisplayInformationList; that is the only way rows
     * get in, and resolve reads them from here.
     */
    private Map<String, RFDataRow> rowDisplayInformationList = new HashMap<>();
    private SearchResults searchResults;
    private Map<String, List<SearchFieldDropdownEntry>> valueListData;
    private SearchResultsAdditionalFieldData additionalFieldData;
    private String error;
    public enum SDKReturnType
    {
        OK,
        ERROR
    }
    /**
     * Stays null until setSdkSearchResultsXmlBlob is called, so readers of
     * getSdkSearchResultsXmlBlob must allow for null; the first element is OK or ERROR.
     */
    private Triplet<SDKReturnType, String, List<Pair<String, String>>> sdkSearchData;

    /**
     * Empty containers for results, value lists and extra data let the getters and resolve be used
     * before any setter runs; the SDK triplet and the error start as null.
     */
    public SearchResultsData() {
        sdkSearchData = null;
        searchResults = new SearchResults();
        valueListData = new HashMap<>();
        additionalFieldData = new SearchResultsAdditionalFieldData();
    }

    public void setSearchResults(final SearchResults searchResults) {
        this.searchResults = searchResults;
    }

    public SearchResults getSearchResults() {
        return searchResults;
    }

    public void setValueListData(final Map<String, List<SearchFieldDropdownEntry>> valueListData) {
        this.valueListData = valueListData;
    }

    public Map<String, List<SearchFieldDropdownEntry>> getValueListData() {
        return valueListData;
    }

    public Map<String, RFDataRow> getRowDisplayInformationList() {
        return rowDisplayInformationList;
    }

    public SearchResultsAdditionalFieldData getAdditionalFieldData() {
        return additionalFieldData;
    }

    /**
     * Shortcut to the map held inside additionalFieldData; writes to it change this object's extra
     * data.
     */
    public Map<String, RFDataValue> getAdditionalFieldDataMap() {
        return additionalFieldData.getAdditionalFieldDataMap();
    }

    public void setSdkSearchResultsXmlBlob(Triplet<SDKReturnType, String, List<Pair<String, String>>> sdkSearchData) {
        this.sdkSearchData = sdkSearchData;
    }

    public Triplet<SDKReturnType, String, List<Pair<String, String>>> getSdkSearchResultsXmlBlob() {
        return sdkSearchData;
    }

    /**
     * Iterate through all places in the results data where function values can
     * be nested inside of regular values and resolve them so they are no longer
     * functions.
     */
    public <T extends FunctionValue> void resolve(
            Class<T> type,
            RFDataValue.FunctionValueResolver<T> resolver) {

        // For each cell, every value in its list is resolved and then its metadata; HashMap
        // iteration visits rows and cells in no fixed order.
        for (Map.Entry<String, RFDataRow> row : getRowDisplayInformationList().entrySet()) {
            for (Map.Entry<String, RFDataCell> cell : row.getValue().getDataCells().entrySet()) {
                for (RFDataValue value : cell.getValue().getValues()) {
                    value.resolve(type, resolver);
                }
                cell.getValue().getMetaData().resolve(type, resolver);
            }
        }

        // Extra field values sit outside the rows, so they need their own pass.
        for (Map.Entry<String, RFDataValue> entry : getAdditionalFieldDataMap().entrySet()) {
            entry.getValue().resolve(type, resolver);
        }
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
