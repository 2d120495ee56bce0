/*
 * Base for search providers that use the generic database searcher. It keeps the type id, base
 * page name and title given at construction. configAPI, fields and searcherConfigMap are left for
 * a subclass's init to fill, and until then their getters return null. By default, search shows
 * and sorts by db_name, there is no default facet and keyword adaptation does nothing.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearcherTypeEnum;
import com.dorviza.webcenter.search.model.SearchSetupInformation;

import java.util.Map;

public abstract class SearchInformationProviderOnDatabase implements SearchInformationProvider {
    /**
     * Set by subclasses during init; null before that.
     */
    protected SearchConfigAPI configAPI;
    protected final String typeID;
    protected final String basePageName;
    protected final String pageTitle;
    protected SearchFields fields;
    /**
     * Subclasses put keys such as searcherprop_tablename here. getSearcherConfig returns this same
     * map, not a copy.
     */
    protected Map<String, String> searcherConfigMap;

    public SearchInformationProviderOnDatabase(String typeID, String basePageName, String pageTitle) {
        this.typeID = typeID;
        this.basePageName = basePageName;
        this.pageTitle = pageTitle;
    }

    public String getTypeID() {
        return this.typeID;
    }

    public String getBasePageName() {
        return this.basePageName;
    }

    public String getTitle() {
        return this.pageTitle;
    }

    public SearchFields getFields() {
        return this.fields;
    }

    public String getDefaultSelectedFacetId() {
        return null;
    }

    /**
     * Empty, so a keyword setup passes through unchanged unless a subclass overrides this method.
     */
    public void adaptAsKeywordSearch(SearchSetupInformation keywordsetup, String keywords) {
    }

    public SearchConfigAPI getConfigApi() {
        return this.configAPI;
    }

    /**
     * Each call returns a new setup, so callers can change it without affecting later calls.
     */
    public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
        SearchSetupInformation setup = new SearchSetupInformation(this.getTypeID());
        setup.addDisplayColumn("db_name");
        setup.addSorting("db_name");
        return setup;
    }

    public Map<String, String> getSearcherConfig() {
        return this.searcherConfigMap;
    }

    public SearcherTypeEnum getSearcherType() {
        return SearcherTypeEnum.DATABASEGENERIC;
    }
}
